/*
 * Shows a privacy page in a WebView when the device reports a working connection, and otherwise a
 * dialog with a no-internet message. onCreate checks isNetworkAvailable first. Only on that path
 * does it look up and configure the WebView and call refreshWebView, which takes the address from
 * SplashActivity and loads it. While offline, the webView field therefore stays null.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.SplashActivity;

public class Activity_Policy extends AppCompatActivity {
    private String privacyUrl;
    protected WebView webView;
    private Dialog alertDialog;
    private TextView messageText;
    private TextView okButton;

    /**
     * Builds a centered, cancelable dialog from dialog_alert whose OK button only dismisses it;
     * the rounded background is applied after show().
     */
    private void showAlertDialog (String message) {

        alertDialog = new Dialog(Activity_Policy.this);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(R.layout.dialog_alert);

        messageText = alertDialog.findViewById(R.id.tv_text);
        okButton = alertDialog.findViewById(R.id.tv_ok);

        messageText.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_white);
    }

    @Override
    public void onBackPressed ( ) {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        if (isNetworkAvailable()) {
            this.webView = findViewById(R.id.webView);
            // A plain WebViewClient keeps links the page opens inside this WebView instead of
            // handing them to another app.
            this.webView.setWebViewClient(new WebViewClient());
            // Wide viewport together with overview mode lays the page out at its own width and
            // then zooms out so it fits the screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            refreshWebView(this.webView);
        } else {
            showAlertDialog(getString(R.string.text_no_internet));
        }
    }

    /**
     * Loads into the webView field, which onCreate assigns only on its connected branch.
     */
    public void refreshWebView (View view) {
        this.privacyUrl = SplashActivity.stringPhotoJNIPrivacy();
        this.webView.loadUrl(privacyUrl);
    }

    public boolean isNetworkAvailable ( ) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network short-circuits to false before any call on it; otherwise all three
        // state checks must pass.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
