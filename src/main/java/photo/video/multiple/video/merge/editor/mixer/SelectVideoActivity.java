/*
 * Lets the user choose a video. A background task finds the folders that hold videos, lists them,
 * and loads the first folder's videos at once; tapping a folder loads its videos into the second
 * list. A tapped video goes back to the caller as a result when the screen was started with the
 * merge extra. Otherwise it opens in VideoToolsActivity and the shared interstitial is shown. The
 * tasks pass data through the activity fields: background steps replace folderPaths and videos,
 * and the post-execute steps read them on the UI thread.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.VideoUtils;
import app.gallery.FolderListAdapter;
import app.gallery.VideoThumbAdapter;

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoActivity extends AppCompatActivity
{
    private RecyclerView folderRecyclerView,videoRecyclerView;

    /**
     * Replaced by the scan result in the background step, then read on the UI thread in
     * onPostExecute.
     */
    private List<String> folderPaths = new ArrayList<>();
    private List<VideoItem> videos = new ArrayList<>();
    /**
     * Set by each LoadVideosTask constructor on the UI thread and read later in that task's
     * background step.
     */
    private String folderPath;
    private ImageView backButton;
    private ProgressDialog progressDialog;

    /**
     * Read from the "merge" extra. It defaults to false when absent, as when MainActivity starts
     * this screen.
     */
    private boolean isMergeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);

        isMergeMode = getIntent().getBooleanExtra("merge",false);

        folderRecyclerView = findViewById(R.id.rv_folder);
        videoRecyclerView = findViewById(R.id.rv_video);

        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // AsyncTask.execute runs tasks one after another on a shared serial executor, so video
        // loads queue behind the folder scan.
        new LoadFoldersTask().execute();
    }

    /**
     * Scans folders off the UI thread behind a progress dialog that cannot be cancelled. The
     * dialog is dismissed after the first video load has started, or at once without folders.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SelectVideoActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            folderPaths = VideoUtils.getVideoFolders(SelectVideoActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            FolderListAdapter folderListAdapter = new FolderListAdapter(
                    SelectVideoActivity.this,
                    folderPaths,
                    new FolderListAdapter.FolderClickListener() {
                        @Override
                        public void onFolderClick(int position, String folderPath)
                        {
                            // Each tap starts a new load. The video list is replaced when that
                            // load finishes.
                            new LoadVideosTask(folderPath).execute();
                        }
                    });

            folderRecyclerView.setAdapter(folderListAdapter);

            // With no folders no video load starts, and the video list stays without an adapter.
            if (!folderPaths.isEmpty())
            {
                new LoadVideosTask(folderPaths.get(0)).execute();
            }

            progressDialog.dismiss();
        }
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public LoadVideosTask(String folderPath)
        {
            // Writes the activity's field, not a task field, so the background step reads the path
            // set by the most recent constructor.
            SelectVideoActivity.this.folderPath = folderPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids)
        {

            // Runs off the UI thread. The result reaches a view only in onPostExecute.
            videos = VideoUtils.listVideoFiles(folderPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            VideoThumbAdapter videoThumbAdapter = new VideoThumbAdapter(SelectVideoActivity.this, videos, new VideoThumbAdapter.VideoClickListener() {
                @Override
                public void onVideoClick(String videoPath)
                {
                    // In merge mode the chosen path goes back as an extra with RESULT_OK, and this
                    // screen closes.
                    if(isMergeMode)
                    {
                        Intent output = new Intent();
                        output.putExtra("videoPath", videoPath);
                        setResult(RESULT_OK, output);

                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(SelectVideoActivity.this, VideoToolsActivity.class);
                        intent.putExtra("videoPath", videoPath);
                        startActivity(intent);
                        // Shown after the tools screen starts, and only if App holds a loaded ad.
                        App.showInterstitialAd(SelectVideoActivity.this);
                    }


                }
            });

            // A new adapter for each load replaces the previous folder's list.
            videoRecyclerView.setAdapter(videoThumbAdapter);

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loads when the shared ad is missing, for example after one was shown and cleared on
        // dismissal, so one is ready for the next video tap. It uses the id SplashActivity stored.
        if(App.interstitialAd==null)
        {
            App.loadInterstitialAd(SelectVideoActivity.this,SplashActivity.interstitialAdId);
        }
    }
}
