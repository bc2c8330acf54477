/*
 * Shows the policy page in a zoomable WebView when a connection is present, and a toast otherwise.
 * The page address comes from a native method on SplashActivity. Calling that method initialises
 * SplashActivity, and its static block loads the native library first.
 */
package photo.video.multiple.video.merge.editor.mixer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyActivity extends AppCompatActivity
{
	protected WebView webView;
    ImageView backButton;

    private String policyUrl;
    /**
     * True only with an active network that reports itself available and connected. With no
     * network, getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting() &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy);

        // Without a connection the webView field is never assigned, so refreshWebView must only
        // run on this branch.
        if(isNetworkAvailable())
        {
            webView = findViewById(R.id.webView);

            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            // Wide viewport together with overview mode fits the page width to the screen when it
            // loads.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            //To show Zoom In and Zoom Out
            webView.getSettings().setBuiltInZoomControls(true);

            refreshWebView(webView);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection...", Toast.LENGTH_LONG).show();
        }

        backButton=findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
            {
				onBackPressed();
			}
		});
	}

	/**
	 * Loads into the webView field rather than its argument, so onCreate must have assigned that
	 * field first.
	 */
	public void refreshWebView(View view)
    {
        policyUrl = SplashActivity.stringPhotoJNIPrivacy();
		webView.loadUrl(policyUrl);
	}
}
