/*
 * Lists the audio files in the app's audio output folder, lets the user share or delete each one,
 * and shows a native ad under the list while it is not empty. onCreateView refills the shared path
 * list, toggles the empty image and ad container, and builds the adapter. Its callbacks share a
 * file through a FileProvider URI or delete it after a confirmation dialog. loadAd requests a
 * native ad and, once one loads, fills a small ad layout through populateAdView and places it in
 * the container.
 */
package app.editor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.VideoUtils;
import app.gallery.AudioListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.SplashActivity;

public class AudioListFragment extends Fragment {
  /**
   * The adapter shares this list, so index i here is row i on screen.
   */
  private List<String> audioPaths = new ArrayList<>();
  private RecyclerView audioList;
  private ImageView emptyView;
  private AudioListAdapter adapter;
  private Dialog deleteDialog;
  LinearLayout adContainer;
  NativeAd nativeAd;

  private void loadAd() {
    // Initialization is started without waiting for its callback, and the ad request follows right
    // after.
    MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
      @Override public void onInitializationComplete(InitializationStatus data) {
      }
    });
    AdLoader.Builder builder = new AdLoader.Builder(getActivity(), SplashActivity.nativeAdId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
      @Override public void onNativeAdLoaded(NativeAd loadedAd) {
        // The ad is kept in a field so that onDestroy can act on it.
        nativeAd = loadedAd;
        // Each loaded ad inflates a fresh view and replaces whatever the container held, so only
        // one ad shows.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
            .inflate(R.layout.google_small_ad, null);
        populateAdView(loadedAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);
      }
    });

    // Ad video starts with sound on, and the AdChoices mark sits at the top right.
    VideoOptions videoOptions = new VideoOptions.Builder()
        .setStartMuted(false)
        .build();
    NativeAdOptions adOptions = new NativeAdOptions.Builder()
        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
        .setVideoOptions(videoOptions)
        .build();

    builder.withNativeAdOptions(adOptions);

    AdLoader adLoader = builder.withAdListener(new AdListener() {
    }).build();
    adLoader.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Asset views are registered first and setNativeAd is called last, after every view is filled. A
   * missing body or call-to-action keeps its space (INVISIBLE), while a missing icon, store or
   * advertiser collapses (GONE).
   */
  private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setStoreView(adView.findViewById(R.id.ad_store));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

    if (nativeAd.getBody() == null) {
      adView.getBodyView()
          .setVisibility(View.INVISIBLE);
    } else {
      adView.getBodyView()
          .setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView()
          .setVisibility(View.INVISIBLE);
    } else {
      adView.getCallToActionView()
          .setVisibility(View.VISIBLE);
      ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    if (nativeAd.getIcon() == null) {
      adView.getIconView()
          .setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
          .getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getStore() == null) {
      adView.getStoreView()
          .setVisibility(View.GONE);
    } else {
      adView.getStoreView()
          .setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
    }

    if (nativeAd.getAdvertiser() == null) {
      adView.getAdvertiserView()
          .setVisibility(View.GONE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView()
          .setVisibility(View.VISIBLE);
    }
    adView.setNativeAd(nativeAd);
  }

  /**
   * Returns absolute paths in the reverse of the order listFiles gives; an empty folder, a missing
   * folder or a path that is not a directory gives an empty list.
   */
  public List<String> listAudioPaths() {
    List<String> paths = new ArrayList<>();
    File parentDir = new File(VideoUtils.getAudioOutputDir(getContext()));
    if (parentDir.isDirectory()) {
      File[] children = parentDir.listFiles();
      if (children.length > 0) {
        for (int i = children.length - 1; i >= 0; --i) {
          paths.add(children[i].getAbsolutePath());
        }
      }
    }
    return paths;
  }

  @Override public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_audio, container, false);
    audioList = view.findViewById(R.id.rvAudioCreation);
    emptyView = view.findViewById(R.id.ivAudioNoCreation);
    adContainer = view.findViewById(R.id.native_ad_container);
    // The adapter is handed this same list, so removals below show up in it. It is refilled, not
    // added to, when the view is made again.
    audioPaths.clear();
    audioPaths.addAll(listAudioPaths());

    // An ad is requested only when files are listed; an empty folder hides the container and
    // requests none.
    if (audioPaths.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      adContainer.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      loadAd();
      adContainer.setVisibility(View.VISIBLE);
    }

    // The adapter gets the same list object, which the delete callback edits in place.
    adapter = new AudioListAdapter(getContext(), audioPaths, new AudioListAdapter.AudioActionListener() {
      @Override public void onShare(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // audio folder, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(getContext(), "photo.video.multiple.video.merge.editor.mixer.provider",
                new File(path)));
        startActivity(Intent.createChooser(intent, "Share"));
      }

      @Override public void onDelete(int position, String path) {
        // A new dialog for each delete that only its buttons can close. Yes closes it only after
        // the file is actually deleted, so a failed delete leaves it open.
        deleteDialog = new Dialog(getContext());
        deleteDialog.setContentView(R.layout.dialog_audio_delete);
        deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        deleteDialog.setCancelable(false);
        deleteDialog.show();

        final ImageView yes = deleteDialog.findViewById(R.id.ivYes);
        final ImageView no = deleteDialog.findViewById(R.id.ivNo);

        yes.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            File file = new File(path);
            if (file.exists()) {
              if (file.delete()) {
                // position is the row index the adapter reported when Delete was tapped; a full
                // refresh follows because every later row shifts up by one.
                audioPaths.remove(position);
                adapter.notifyDataSetChanged();
                // Removing the last file brings back the empty image and hides the ad container.
                if (audioPaths.size() == 0) {
                  emptyView.setVisibility(View.VISIBLE);
                  adContainer.setVisibility(View.GONE);
                } else {
                  emptyView.setVisibility(View.GONE);
                  adContainer.setVisibility(View.VISIBLE);
                }
                deleteDialog.dismiss();
              }
            }
          }
        });

        no.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            deleteDialog.dismiss();
          }
        });
      }
    });
    audioList.setAdapter(adapter);
    return view;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // nativeAd stays null when no ad loaded, for example when the list was empty.
    if (nativeAd != null)
      nativeAd.destroy();
  }

}
