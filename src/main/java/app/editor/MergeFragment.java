/*
 * Keeps an ordered list of clips, lets the user add and remove clips, and exports them as one MP4.
 * onCreateView puts the constructor's video first in the list, wires the add button to a picker
 * activity and gives the list to the adapter. onActivityResult appends each picked clip.
 * showMergeDialog asks for an output name and builds a single ffmpeg command string from the list,
 * in list order. Every change to the list is followed by notifyDataSetChanged, so onCreateView
 * must have created the adapter before any picker result arrives.
 */
package app.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.VideoUtils;
import app.gallery.SelectedVideoAdapter;
import app.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.SelectVideoActivity;

public class MergeFragment extends Fragment {

    private ImageView addButton;
    private String videoPath;
    private RecyclerView selectedList;
    private SelectedVideoAdapter adapter;
    /**
     * Its order is the merge order. The adapter is given this same list object, so additions and
     * removals show once it is notified.
     */
    private List<VideoItem> videos = new ArrayList<>();
    /**
     * Sum in milliseconds of the clip lengths reported by VideoUtils, handed to runMergeCommand
     * with the command.
     */
    private long totalDuration;

    /**
     * The path only becomes the first clip when onCreateView runs.
     */
    public MergeFragment(String videoPath) {
        this.videoPath = videoPath;
    }

    public void showMergeDialog()
    {
        // A merge needs two clips. With only the starting video in the list, a toast is shown and
        // no dialog opens.
        if(videos.size()<2)
        {
            Toast.makeText(getContext(),"Please select at least 2 videos.",Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(R.layout.dialog_user_put_file_name);

        builder.setCancelable(true);


        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The views from setView are looked up after show(), because the dialog builds its content
        // when it is first shown.
        dialog.show();


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        ImageView ivAction = dialog.findViewById(R.id.ivAction);

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(etFileName.getText()))
                {
                    Toast.makeText(getContext(),"Please Enter file name",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Spaces become underscores, e.g. "my trip" gives "my_trip.mp4". The command below
                // is one space-joined string, so every path in it is put in double quotes.
                File videoFile = new File(VideoUtils.getVideoOutputDir(getContext()),etFileName.getText().toString().replace(" ","_") + ".mp4");

                // An existing file is not overwritten. The dialog stays open so another name can
                // be typed.
                if (videoFile.exists()) {
                    Toast.makeText(getContext(),"name already exist",Toast.LENGTH_SHORT).show();
                    return;
                }

                StringBuilder inputs = new StringBuilder();
                StringBuilder videoFilter = new StringBuilder();
                StringBuilder audioFilter = new StringBuilder();
                StringBuilder concatInputs = new StringBuilder();
                StringBuilder concatFilter = new StringBuilder();

                // Summed afresh for each export.
                totalDuration = 0;
                // Each clip i adds "-i \"path\" ", a video chain labelled [vi], an audio chain
                // [ai] and the pair [vi][ai] to the concat inputs. For example, two clips are
                // inputs 0 and 1, the silent source becomes input 2, and concat receives
                // [v0][a0][v1][a1].
                for (int i = 0; i < videos.size(); i++) {
                    totalDuration = totalDuration + VideoUtils.getDurationMillis(videos.get(i).getPath());
                    inputs.append("-i \"").append(videos.get(i).getPath()).append("\" ");
                    // Each frame is shrunk to fit inside 1080x1920 while keeping its aspect ratio,
                    // then padded to exactly that size and centred (-1:-1). It is then given
                    // square pixels, 30 fps and yuv420p, so every segment matches for concat.
                    videoFilter.append("[").append(i).append(":v]")
                            .append("scale=").append("1080").append(":").append("1920")
                            .append(":force_original_aspect_ratio=decrease,")
                            .append("pad=").append("1080").append(":").append("1920").append(":-1:-1,")
                            .append("setsar=1,fps=30,format=yuv420p[v").append(i).append("];");
                    // Audio is set to 48 kHz stereo so every segment has the same sample format
                    // for concat. A clip without sound takes the silent input that follows the
                    // clips (index videos.size()); concat pads it with silence to the clip's length.
                    audioFilter.append("[" + (hasAudio(videos.get(i).getPath()) ? i : videos.size()) + ":a]aformat=sample_rates=48000:channel_layouts=stereo[a" + i + "];");
                    concatInputs.append("[v").append(i).append("][a").append(i).append("]");
                }
                // The silent source is appended after all the clips, so its input index equals
                // videos.size(), the index the audio chains use for clips without sound. It lasts
                // 0.1 s.
                inputs.append("-t 0.1 -f lavfi -i anullsrc=channel_layout=stereo:sample_rate=48000")
                        .append(" -filter_complex ");
                // concat joins n segments, each with one video and one audio pad, into [v] and
                // [a], which are mapped to the output. +faststart places the MP4 index at the
                // front of the file. The output path is quoted like the inputs.
                concatFilter.append("concat=n=" + videos.size() + ":v=1:a=1[v][a] -map [v] -map [a] -movflags +faststart \"")
                        .append(videoFile.getAbsolutePath()).append("\"");
                // The parts are joined in this order: inputs with the -filter_complex flag, then
                // the graph (video chains, audio chains, concat pads, concat), then the maps and
                // the output.
                String command = inputs.toString() + videoFilter.toString() + audioFilter.toString() + concatInputs.toString() + concatFilter.toString();

                // The dialog is dismissed only after the command has been handed to VideoUtils.
                VideoUtils.runMergeCommand(getActivity(),totalDuration,command);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the has-audio metadata key. The result is true only for "yes", so a missing key counts
     * as no audio. The retriever is released before returning, and a failure on release is
     * ignored.
     */
    private boolean hasAudio(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            retriever.release();
        } catch (IOException e) {
        }
        return hasAudio != null && hasAudio.equals("yes");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code the add button uses when it starts the picker.
        if(resultCode==Activity.RESULT_OK && requestCode == 101){
            // A path containing a space is swapped for a copy with an underscored name (the
            // command quotes each path as well).
            if(data.getStringExtra("videoPath").contains(" ")){
                // The item's display name keeps the original file name, spaces included. Only the
                // copy's file name has underscores, and VideoUtils.copyToAppFiles decides where
                // that copy is placed.
                videos.add(new VideoItem(new File(data.getStringExtra("videoPath")).getName(),VideoUtils.copyToAppFiles(getContext(), data.getStringExtra("videoPath"),new File(data.getStringExtra("videoPath")).getName().replace(" ","_"))));
            }else {
                videos.add(new VideoItem(new File(data.getStringExtra("videoPath")).getName(),data.getStringExtra("videoPath")));
            }
            adapter.notifyDataSetChanged();

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_merger, container, false);

        addButton = v.findViewById(R.id.ivAdd);
        selectedList = v.findViewById(R.id.rvSelectedVideo);

        // The starting video takes position 0 in the merge order.
        videos.add(new VideoItem(new File(videoPath).getName(),videoPath));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                // The picker is started with a "merge" flag, and its result comes back through
                // onActivityResult with request code 101.
                intent.putExtra("merge",true);
                startActivityForResult(intent,101);
            }
        });

        adapter = new SelectedVideoAdapter(getContext(), videos, new SelectedVideoAdapter.SelectedVideoListener() {
            @Override
            public void onRemove(int position, String name,String path) {
                // The position reported by the adapter indexes this same list. Removing position 0
                // also drops the starting video from the merge.
                videos.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        selectedList.setAdapter(adapter);

        return v;
    }


}
