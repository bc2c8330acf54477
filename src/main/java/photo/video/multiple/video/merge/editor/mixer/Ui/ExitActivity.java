/*
 * Exit screen that fetches a list of other apps from a server, shows them in a grid in random
 * order, and asks the user to confirm before leaving. onCreate checks connectivity and starts
 * FetchAppsTask. The task's background thread calls loadApps, which posts this app's package name
 * and parses the JSON reply into remoteApps. It then shuffles those apps into randomApps and posts
 * message 0 to the handler, which builds the grid on the main thread through showAppGrid. Pressing
 * back opens the exit dialog, while the stay button returns to MainActivity.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.multiple.video.merge.editor.mixer.MainActivity;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.SplashActivity;
import photo.video.multiple.video.merge.editor.mixer.model.AppInfo;
import rate.dialog.app.helper.RateDialog;

public class ExitActivity extends AppCompatActivity {
    String serverUrl;
    GridView appGrid;
    String serverResponse;
    String packageName;
    ArrayList<AppInfo> remoteApps = new ArrayList<>();
    ExitActivity.ViewHolder viewHolder;
    ArrayList<AppInfo> randomApps = new ArrayList<>();
    ArrayList<Integer> shuffledIndexes;
    Bundle savedState;
    TextView stayButton;
    private Dialog alertDialog;
    private TextView messageText;
    private TextView okButton;
    private Dialog exitDialog;
    private TextView yesButton;
    private TextView noButton;
    Context context;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread and
     * may touch views. Message 0 shows the grid only when randomApps holds at least one app.
     * Message 99, sent when the background work throws, matches no case and is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (randomApps.size() > 0) {
                        showAppGrid(randomApps);
                    }
            }
        }
    };
    private TextView rateButton;

    private void loadApps() {
        // An empty URL skips the request entirely, so remoteApps stays empty and no grid is shown.
        if (serverUrl.equals("")) {
            return;
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Relaxes the calling thread's StrictMode policy so the blocking HTTP call below is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpPost httpPost = new HttpPost(serverUrl);
        try {
            // The form body carries a single field, packagename, set to this app's package name;
            // the capacity of 3 is only an initial size.
            ArrayList nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (IOException ioe) {
            // If the form entity cannot be built, the load is abandoned before any request is
            // sent.
            ioe.toString();
            return;
        }
        try {
            // A failed request is swallowed here and leaves serverResponse unchanged. Only
            // JSONException is caught below, so any other exception from parsing reaches
            // FetchAppsTask's catch.
            serverResponse = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            e.toString();
        }
        try {
            // Expects an object whose data array holds objects with AppName, PkgName and AppIcon
            // strings. A missing key throws JSONException, which stops the loop but keeps the apps
            // already added.
            JSONObject jsonObject = new JSONObject(serverResponse);
            JSONArray appArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appObject = appArray.getJSONObject(i);
                String appName = appObject.getString("AppName");
                String pkgName = appObject.getString("PkgName");
                String appIcon = appObject.getString("AppIcon");
                packageName = getApplicationContext().getPackageName().trim();
                // Skips the entry for this app itself, so it never appears in its own list; only
                // the local package name is trimmed.
                if (!pkgName.equals(packageName)) {
                    AppInfo app = new AppInfo();
                    app.setName(appName);
                    app.setPackageName(pkgName);
                    app.setIcon(appIcon);
                    remoteApps.add(app);
                    // Called after every addition with the whole list accumulated so far, not only
                    // the new entry.
                    AppInfo.saveAll(remoteApps);
                }
            }
        } catch (JSONException je) {
            je.toString();
        }
    }

    /**
     * Single-button dialog used for the no-internet message. messageText is shared with
     * showExitDialog, and each dialog sets it from its own layout.
     */
    private void showAlert(String msg) {
        alertDialog = new Dialog(this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);
        messageText = alertDialog.findViewById(R.id.tv_text);
        okButton = alertDialog.findViewById(R.id.tv_ok);
        messageText.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The rounded background is applied after show(), once the window has been set up.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Binds the given list to the grid and makes each cell open a confirmation that leads to that
     * app's store listing.
     */
    private void showAppGrid(final ArrayList<AppInfo> items) {
        if (items.size() >= 0) {
            appGrid = findViewById(R.id.gvAppList);
            ExitActivity.AppAdapter adapter = new ExitActivity.AppAdapter(this, R.layout.video_exit_playstore_item, items);
            appGrid.setAdapter(adapter);

            appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                                                   android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ExitActivity.this, R.style.CustomDialogTheme);
                                                   builder.setTitle(items.get(position).getName())
                                                           .setMessage("Do you want to open " + items.get(position).getName() + " in Google Play Store?")
                                                           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                               @Override
                                                               public void onClick(DialogInterface dialog, int which) {
                                                                   try {
                                                                       // Tries the market: scheme first, which needs an
                                                                       // installed store app to handle it.
                                                                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + items.get(position).getPackageName()));
                                                                       startActivity(intent);
                                                                   } catch (ActivityNotFoundException anfe) {
                                                                       // If no activity handles market:, the same package
                                                                       // id is opened as a web details page instead.
                                                                       Intent intent = new Intent(
                                                                               Intent.ACTION_VIEW,
                                                                               Uri.parse("http://play.google.com/store/apps/details?id=" + items.get(position).getPackageName()));
                                                                       startActivity(intent);
                                                                       dialog.dismiss();
                                                                   }
                                                               }
                                                           })
                                                           .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                               @Override
                                                               public void onClick(DialogInterface dialog, int which) {
                                                                   dialog.dismiss();
                                                               }
                                                           })
                                                           .show();
                                               }
                                           }
            );
        }
    }

    /**
     * Exit confirmation with three actions: Yes ends the app, No closes the dialog and Rate opens
     * RateDialog.
     */
    private void showExitDialog(String msg) {
        exitDialog = new Dialog(this);
        exitDialog.setCancelable(true);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.setContentView(R.layout.dialog_exit_alert);
        messageText = exitDialog.findViewById(R.id.tv_text);
        messageText.setText(msg);
        yesButton = exitDialog.findViewById(R.id.tv_yes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background and then kills the current process, so the
                // calls after killProcess normally never run.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
            }
        });
        noButton = exitDialog.findViewById(R.id.tv_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        rateButton = exitDialog.findViewById(R.id.tv_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the Bundle saved in onCreate, which is null on a fresh start, then closes
                // the exit dialog.
                RateDialog.show(ExitActivity.this, savedState);
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    /**
     * Replaces the default back behaviour, so back never finishes this screen directly and always
     * asks first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog("Do you want to exit application?");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        savedState = savedInstanceState;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_exit_playstore);

        // context must be set before FetchAppsTask starts, because loadApps reads the package name
        // through it.
        context = this;
        // The server address comes from SplashActivity; an empty result disables the fetch in
        // loadApps.
        serverUrl = SplashActivity.stringPhotoJNIExit();

        stayButton = findViewById(R.id.btnNo);
        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stay starts MainActivity and finishes this screen, so the exit screen is not
                // left on the back stack.
                Intent intent = new Intent(ExitActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The fetch starts only when a network is up; otherwise only the no-internet dialog
        // appears and the grid stays empty.
        if (isNetworkAvailable()) {
            new FetchAppsTask().execute();
        } else {
          showAlert(getString(R.string.text_no_internet));
        }
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and also
     * reports both available and connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        boolean isAvailable = false;
        if (connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Adapter that draws each AppInfo as a row with its icon and name, reusing rows handed back by
     * the GridView.
     */
    private class AppAdapter extends ArrayAdapter<AppInfo> {
        Context context;
        int layoutId;
        ArrayList<AppInfo> items = new ArrayList<>();

        public AppAdapter(Context context, int layoutId, ArrayList<AppInfo> items) {
            super(context, layoutId, items);
            this.layoutId = layoutId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The context must be an Activity for this cast; ExitActivity always passes
                // itself.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                // A fresh row gets a holder stored in its tag, so a recycled row skips the
                // findViewById lookups. The holder goes through the outer viewHolder field and is
                // used at once within the same call.
                viewHolder = new ViewHolder();
                viewHolder.icon = row.findViewById(R.id.imglogo);
                viewHolder.name = row.findViewById(R.id.txtname);
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }
            AppInfo app = items.get(position);
            // The icon string from the server is handed to Glide, which loads it asynchronously
            // into the row's image.
            Glide.with(ExitActivity.this).load(app.getIcon()).into(viewHolder.icon);
            viewHolder.name.setText(app.getName());
            return row;
        }
    }

    /**
     * Caches a row's icon and label views; it is attached to each row through setTag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Does the network load and shuffle off the main thread and reports back through the handler,
     * not through onPostExecute.
     */
    private class FetchAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void[] params) {
            try {
                loadApps();
                if (remoteApps.size() > 0) {
                    Random random = new Random();
                    randomApps = new ArrayList<>(remoteApps.size());
                    shuffledIndexes = new ArrayList<>(remoteApps.size());
                    // Copy the apps in random order, each index used once
                    int i = 0;
                    // The loop ends only once every index from 0 to n-1 has been drawn, and
                    // repeated draws are simply retried. For example, with n = 3 and draws 1, 1,
                    // 0, 2, randomApps becomes app1, app0, app2 after the repeated 1 is skipped.
                    while (i < remoteApps.size()) {
                        int index = random.nextInt(remoteApps.size());
                        if (shuffledIndexes.contains(index)) {
                            shuffledIndexes.contains(index);
                        } else {
                            shuffledIndexes.add(index);
                            AppInfo app = remoteApps.get(index);
                            randomApps.add(app);
                            i++;
                        }
                    }
                }
                // Message 0 is posted even when no apps loaded; the handler then checks the size
                // and shows nothing.
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception exc) {
                // Any exception from loading or shuffling posts 99, which the handler ignores, so
                // the screen stays without a grid.
                handler.sendMessage(handler.obtainMessage(99));
            }
            return null;
        }

        /**
         * The grid is built through the handler message, so this hook and onPreExecute add nothing
         * to the base behaviour.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
