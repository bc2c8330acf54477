/*
 * Lists the videos in the app's output directory, shows them through VideoListAdapter and handles
 * sharing and deleting them. onCreateView rebuilds the path list from disk each time the view is
 * created. It hands that same list to the adapter, so the delete handler can change the list and
 * then notify the adapter. A small native ad is requested only when the list is non-empty, and its
 * container is hidden whenever the list becomes empty. The loaded ad is released in onDestroy.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.attrs.VideoUtils;
import app.gallery.VideoListAdapter;
import com.google.android.gms.ads.VideoOptions;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.SplashActivity;

public class VideoListFragment extends Fragment {
    private RecyclerView videoList;
    private ImageView emptyView;
    private VideoListAdapter adapter;
    /**
     * The same list instance the adapter displays, so its contents are changed in place and never
     * replaced.
     */
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Holds the open delete confirmation, so the Yes and No handlers can dismiss the dialog that
     * belongs to them.
     */
    private Dialog deleteDialog;
    LinearLayout nativeAdContainer;
    NativeAd nativeAd;

    /**
     * Runs only when the list is non-empty. The loaded ad is kept in nativeAd so that onDestroy can
     * call destroy() on it.
     */
    private void loadNativeAd() {
        // The initialization callback is empty, and the ad request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), SplashActivity.nativeAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        // The ad layout is inflated without a parent and only then added to the
                        // container.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_small_ad, null);
                        populateAdView(ad, adView);
                        // Clearing the container first means a later load replaces the shown ad
                        // instead of stacking a second one beside it.
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder().
                setStartMuted(false).build();
        // The AdChoices icon sits in the top-right corner, and video ads start with sound.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setVideoOptions(videoOptions).build());
        AdLoader loader = builder.withAdListener(new AdListener() {
        })
                .build();

        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view to the NativeAdView before filling it in, then attaches the ad last.
     * The headline is set without a null check, while every other asset is checked first.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing, so check before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing body or call to action is made INVISIBLE, so it keeps its space. A missing
            // icon, store or advertiser is set to GONE, so the layout closes up around it.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attach the native ad to its populated view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Returns a new list of absolute paths and leaves the videoPaths field untouched. The list is
     * empty if the output path is not a directory.
     */
    public List<String> listVideoPaths() {
        List<String> videoPaths = new ArrayList<>();
        File outputDir = new File(VideoUtils.getVideoOutputDir(getContext()));
        if (outputDir.isDirectory()) {
            File[] files = outputDir.listFiles();
            if (files.length > 0) {
                // The loop walks the array backwards, so listFiles returning [a, b, c] gives the
                // paths [c, b, a].
                for (int i = files.length - 1; i >= 0; i--) {
                    videoPaths.add(files[i].getAbsolutePath());
                }
            }
        }
        return videoPaths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoList = view.findViewById(R.id.rvVideoCreation);
        emptyView = view.findViewById(R.id.ivVideoNoCreation);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);

        // Refilled, not added to, when the view is made again.
        videoPaths.clear();
        videoPaths.addAll(listVideoPaths());
        // No ad is requested when there are no videos, and only the empty-state image is shown.
        if (videoPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadNativeAd();
            nativeAdContainer.setVisibility(View.VISIBLE);
        }

        // Share and delete actions come back from the adapter through this listener, with the
        // row's path and, for delete, its position.
        adapter = new VideoListAdapter(getContext(), videoPaths, new VideoListAdapter.VideoActionListener() {
            @Override
            public void onShare(String path) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");

                // FileProvider turns the file into a content URI under the given authority. That
                // authority must match a provider declared for the app.
                share.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getContext(),
                                "photo.video.multiple.video.merge.editor.mixer.provider",
                                new File(path)));
                startActivity(Intent.createChooser(share, "Share"));
            }

            @Override
            public void onDelete(int position, String path) {
                deleteDialog = new Dialog(getContext());
                deleteDialog.setContentView(R.layout.dialog_delete);
                deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be cancelled, so it closes only through its own buttons.
                deleteDialog.setCancelable(false);
                deleteDialog.show();

                ImageView ivYes = deleteDialog.findViewById(R.id.ivYes);
                ImageView ivNo = deleteDialog.findViewById(R.id.ivNo);


                ivYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File videoFile = new File(path);
                        // The row is removed and the dialog closed only when the file existed and
                        // was deleted. If either step fails, nothing changes and the dialog stays
                        // open.
                        if (videoFile.exists() && videoFile.delete()) {
                            // Removes by the position the adapter reported, which must still match
                            // this path's index in the shared list.
                            videoPaths.remove(position);
                            adapter.notifyDataSetChanged();

                            // Deleting the last video switches to the empty state and hides the ad
                            // container.
                            if (videoPaths.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                nativeAdContainer.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                nativeAdContainer.setVisibility(View.VISIBLE);
                            }
                            deleteDialog.dismiss();
                        }
                    }
                });

                ivNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            }
        });
        videoList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nativeAd is set only once an ad has loaded, so nothing is destroyed if no ad arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
