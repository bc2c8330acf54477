/*
 * Lists the device's audio from the media store and lets the user cut a section of a chosen song,
 * writing that section's bytes to a new file and returning its path as the "trimSong" result.
 * onCreate calls setupViews, which shows a progress dialog and runs loadMusicFiles to fill
 * musicList and the adapter. A tap on a song reaches openCutter, which builds the cutter panel,
 * prepares a player for that song and wires the seekbar, play, select and close listeners.
 * startMs, endMs, durationText and playSelectButton are package-visible because PlayToggleListener
 * and SectionLoopTask read them while a section plays.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.adapter.MusicAdapter;
import photo.video.multiple.video.merge.editor.mixer.model.MusicItem;

public class MusicActivity extends AppCompatActivity
        implements View.OnClickListener, MusicAdapter.MusicItemClickListener {

    /**
     * End of the chosen section in milliseconds, set by the range seekbar and read by the select
     * handler and by SectionLoopTask to know when to stop the section.
     */
    long endMs;
    RecyclerView recyclerView;
    LinearLayout mainLayout;
    ArrayList<MusicItem> musicList = new ArrayList<>();
    private MusicAdapter adapter;
    private ImageView backButton, doneButton, selectButton, closeButton;
    private TextView headerView, labelView, songNameView;
    private CrystalRangeSeekbar rangeSeekbar;
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView durationView;
    private Dialog progressDialog;
    private TextView dialogText, dialogOkView;
    private LottieAnimationView loadingAnimation;
    /**
     * Held so the anonymous listeners can show toasts without naming the outer class.
     */
    private Context context = this;
    private LayoutInflater inflater;
    private View cutterView;
    ImageView playSelectButton;
    /**
     * Created in setupViews; openCutter, the select and close handlers stop it, and onDestroy
     * stops, resets and releases it.
     */
    MediaPlayer mediaPlayer;
    private PlayToggleListener playToggle;
    /**
     * Starts at -1 so the first seekbar callback always counts as a start change and seeks to the
     * section start.
     */
    private long previousStartMs = -1;
    long startMs;
    private long fileSize;
    private File audioFile;
    /**
     * Duration of the opened song as the media store's text, parsed as milliseconds wherever it is
     * used.
     */
    String durationText = "";

    /**
     * Returns a path in AppConfig.outputDirectory that no file occupies yet, or null when all 100
     * candidates exist.
     */
    private String buildUniqueOutputPath(CharSequence name, String suffix) {
        File dir = AppConfig.outputDirectory;
        dir.mkdirs();
        String dirPath = dir.getAbsolutePath();
        StringBuilder safeName = new StringBuilder();
        // Only letters and digits survive, so "Ringtone_" becomes "Ringtone".
        for (int i = 0; i < name.length(); i++)
            if (Character.isLetterOrDigit(name.charAt(i))) safeName.append(name.charAt(i));
        String base = safeName.toString();
        for (int n = 0; n < 100; n++) {
            // The first try has no number; later ones append it, giving e.g. Ringtone.mp3, then
            // Ringtone1.mp3 up to Ringtone99.mp3.
            String path = (n > 0) ? (dirPath + "/" + base + n + suffix) : (dirPath + "/" + base + suffix);
            // A path that cannot be opened for reading does not exist yet
            try {
                new RandomAccessFile(new File(path), "r").close();
            } catch (Exception e) {
                return path;
            }
        }
        return null;
    }

    /**
     * Each call creates a new dialog and replaces the progressDialog reference, so a later dismiss
     * only closes the newest one. It cannot be cancelled by back; only the OK view or the delayed
     * dismiss in loadMusicFiles closes it.
     */
    private void showProgressDialog(String message) {
        progressDialog = new Dialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setContentView(R.layout.dialog_progress);
        dialogText = progressDialog.findViewById(R.id.tv_text);
        dialogOkView = progressDialog.findViewById(R.id.tv_ok);
        loadingAnimation = progressDialog.findViewById(R.id.lottie);
        loadingAnimation.setAnimation("waves.json");
        loadingAnimation.playAnimation();
        dialogText.setMaxEms(100);
        dialogText.setText(message);
        dialogOkView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        // The rounded background is applied to the window after show.
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Order matters: the recycler view needs its layout manager before loadMusicFiles attaches the
     * adapter, and the dialog must exist before loadMusicFiles schedules its dismiss.
     */
    public void setupViews() {
        headerView = findViewById(R.id.tv_header);
        headerView.setVisibility(View.VISIBLE);
        headerView.setText("Add Music");
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        doneButton = findViewById(R.id.img_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setImageResource(R.drawable.ic_refresh);
        doneButton.setOnClickListener(this);
        mainLayout = findViewById(R.id.ll_main);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        showProgressDialog("Loading music...");
        loadMusicFiles();
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Whole seconds only, minutes not capped at 59: 65,000 ms gives 65 s, so "01:05"; 3,725,000 ms
     * gives "62:05".
     */
    public String formatTime(long timeMs) {
        if (timeMs == 0L)
            return "00:00";
        long totalSeconds = timeMs / 1000L;
        long minute = totalSeconds / 60L;
        long second = totalSeconds % 60;
        String minuteStr = minute + "";
        String secondStr = second + "";
        if (minute < 10)
            minuteStr = "0" + minute;
        if (second < 10)
            secondStr = "0" + second;
        return minuteStr + ":" + secondStr;
    }

    @Override
    public void openCutter(final int position, View view) {
        // The panel opens only while mainLayout is GONE, so taps on other songs are ignored until
        // the close button hides it again.
        if (mainLayout.getVisibility() != View.VISIBLE && mainLayout.getVisibility() == View.GONE) {
            mainLayout.setVisibility(View.VISIBLE);
            Uri currentSong = musicList.get(position).getUri();
            Log.d("current_pos", currentSong + "");
            Log.d("current_pos", position + "");
            // The panel is rebuilt from the layout on every open, so views and listeners from the
            // previous song are dropped.
            mainLayout.removeAllViews();
            mainLayout.removeView(cutterView);
            cutterView = inflater.inflate(R.layout.item_music_cutter, mainLayout, false);
            mainLayout.addView(cutterView);
            playSelectButton = cutterView.findViewById(R.id.imageViewPlaySelectSection);
            startTimeView = cutterView.findViewById(R.id.textViewStart);
            labelView = cutterView.findViewById(R.id.textView6);
            songNameView = cutterView.findViewById(R.id.tv_song_name_bottom);
            endTimeView = cutterView.findViewById(R.id.textViewEnd);
            durationView = cutterView.findViewById(R.id.textViewDurationSelectSection);
            rangeSeekbar = cutterView.findViewById(R.id.rangeSeekbar);
            selectButton = cutterView.findViewById(R.id.buttonSelectSection);
            closeButton = cutterView.findViewById(R.id.iv_close);
            mediaPlayer.stop();
            // A separate player per opened song; the close handler stops and resets it, and
            // onDestroy stops it through playToggle if it is playing.
            final MediaPlayer currentPlayer = new MediaPlayer();
            try {
                currentPlayer.setDataSource(this, currentSong);
                currentPlayer.prepare();
            } catch (IOException e1) {
                e1.printStackTrace();
                // A song the player cannot open or prepare closes the panel again.
                Toast.makeText(context, "This song can't be played", Toast.LENGTH_SHORT).show();
                currentPlayer.release();
                mainLayout.setVisibility(View.GONE);
                return;
            }
            durationText = musicList.get(position).getDuration();
            songNameView.setText(musicList.get(position).getTitle());
            durationView.setText(formatTime(Long.parseLong(durationText)));
            // The Uri came from the media store's DATA path, so its string is a file path and
            // length gives the size in bytes used for the offsets.
            audioFile = new File(currentSong.toString());
            fileSize = audioFile.length();
            rangeSeekbar.setMinValue(0.0f);
            rangeSeekbar.setMinStartValue(0.0f);
            // The seekbar spans the whole song in milliseconds, so its values can be used directly
            // as playback positions.
            rangeSeekbar.setMaxValue(Long.parseLong(durationText)).apply();
            currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    playSelectButton.setImageResource(R.drawable.ic_play);
                    // Rewinds to the section start so the player sits at startMs after reaching
                    // the end.
                    mp.seekTo((int) startMs);
                }
            });
            // The placeholder Thread is never started; interrupting it before the first play has
            // no effect. PlayToggleListener swaps in a running SectionLoopTask thread on each
            // play.
            playSelectButton.setOnClickListener(playToggle = new PlayToggleListener(MusicActivity.this, currentPlayer, new Thread()));
            selectButton.setOnClickListener(new View.OnClickListener() {

                @TargetApi(Build.VERSION_CODES.O)
                public void onClick(View v) {
                    // For a 4,000,000-byte, 240,000 ms song with a section of 30,000 to 60,000 ms,
                    // the offsets are 500,000 and 1,000,000, so 500,000 bytes are copied.
                    long startOffset = toByteOffset(startMs, Long.parseLong(durationText), fileSize);
                    long endOffset = toByteOffset(endMs, Long.parseLong(durationText), fileSize);
                    long extractSize = endOffset - startOffset;
                    String outputPath = buildUniqueOutputPath("Ringtone_", ".mp3");
                    try {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(audioFile));
                        // Moves the input to the section's first byte; the loop below then copies
                        // one byte per iteration until extractSize reaches zero.
                        bufferedInputStream.skip(startOffset);
                        File original = new File(outputPath);
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(original));
                        while (extractSize-- > 0) out.write(bufferedInputStream.read());
                        bufferedInputStream.close();
                        out.close();
                        // Both players and the section loop stop before finish, so no sound
                        // continues after the result is returned.
                        playToggle.thread.interrupt();
                        currentPlayer.stop();
                        mediaPlayer.stop();
                        Log.d("musicpath---->>>", original.getAbsolutePath() + "");
                        Intent intent = new Intent();
                        intent.putExtra("trimSong", original.getAbsolutePath());
                        // The caller receives the new file's absolute path under "trimSong".
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            });
            rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {

                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    startTimeView.setText(formatTime((long) minValue));
                    endTimeView.setText(formatTime((long) maxValue));
                    startMs = (long) minValue;
                    endMs = (long) maxValue;
                    // A changed start seeks to the new start; otherwise the end moved, and the
                    // player seeks 5 seconds before it, e.g. endMs 60,000 seeks to 55,000, so the
                    // user hears the new end.
                    if (previousStartMs != startMs) {
                        currentPlayer.seekTo((int) (startMs));
                        previousStartMs = startMs;
                    } else {
                        currentPlayer.seekTo((int) (endMs) - 5000);
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the section loop first so it does not restart the player after it is
                    // stopped.
                    playToggle.thread.interrupt();
                    currentPlayer.stop();
                    // After reset the player cannot play again; reopening the song creates a new
                    // player.
                    currentPlayer.reset();
                    mediaPlayer.stop();
                    mainLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    // Maps a position in milliseconds to a byte offset, assuming a constant bitrate
    public long toByteOffset(long ms, long durationMs, long totalBytes) {
        // The multiplication comes first to keep precision: 4,000,000 × 30,000 / 240,000 =
        // 500,000.
        return ((totalBytes * ms) / durationMs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a result for request 11 straight through as this activity's own result; an empty
        // path leaves the activity open.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            String selectedAudioFromGallery = data.getStringExtra("trimSong");
            if (!selectedAudioFromGallery.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("trimSong", selectedAudioFromGallery);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_done:
                Toast.makeText(context, "music", Toast.LENGTH_SHORT).show();
                // The list is cleared before reloading, otherwise every refresh would append each
                // song again.
                musicList.clear();
                showProgressDialog("Loading music...");
                loadMusicFiles();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        setupViews();
        // Only openCutter uses inflater, and it runs after a tap, by which point onCreate has
        // finished.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A song still playing in the cutter stops too, so leaving does not keep it playing.
        if (playToggle != null && playToggle.player.isPlaying()) {
            playToggle.thread.interrupt();
            playToggle.player.stop();
        }
        // Frees this player here; the cutter's own player is only stopped above, not released.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    public void loadMusicFiles() {
        // A null projection asks for all columns; the title, artist, duration and data columns are
        // then read by name.
        Cursor musicCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // An empty or null cursor leaves musicList empty, but the adapter is still attached and
        // the dialog still dismissed.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            do {
                String name = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String duration = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String data = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                MusicItem musicItem = new MusicItem();
                musicItem.setTitle(name);
                musicItem.setArtist(artist);
                // DATA holds a file path, which openCutter later turns back into a File for the
                // byte copy.
                musicItem.setUri(Uri.parse(data));
                musicItem.setDuration(duration);
                musicList.add(musicItem);
            } while (musicCursor.moveToNext());
        }
        if (musicCursor != null) musicCursor.close();
        // A new adapter is created on each load, so after a refresh the view shows the reloaded
        // list.
        adapter = new MusicAdapter(this, musicList, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Dismisses the loading dialog 200 ms after the list is attached, on the main thread's
        // handler.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                progressDialog.dismiss();
            }
        }, 200L);
    }
}
