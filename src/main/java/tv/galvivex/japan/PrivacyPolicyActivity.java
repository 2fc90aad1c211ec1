package tv.galvivex.japan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.galvivex.japan.data.StaticData;

/**
 * Shows the privacy policy page whose address the splash took from the server's settings.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView wvPP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        wvPP = (WebView) findViewById(R.id.wvPP);
        // Links inside the policy open in the same view.
        wvPP.setWebViewClient(new WebViewClient());
        wvPP.loadUrl(StaticData.pp_link);
    }
}
