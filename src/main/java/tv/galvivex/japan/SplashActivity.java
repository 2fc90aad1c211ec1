/*
 * Launch screen that loads saved favorites, registers the device's push token with the server,
 * fetches the ads configuration and starts the ad SDKs, then always hands over to WelcomeActivity.
 * The work runs in the InitApps background task started from onCreate. That task fills StaticData
 * fields such as favorites, pages, ads_config, ads_page, pp_link and more_link, which later
 * screens read. The task's result code is "1" on success, "2" with no network, "3" when the server
 * check fails and "4" when registration, JSON parsing or SDK setup throws.
 */
package tv.galvivex.japan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.UnityAdsListener;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.gcm.GcmMethods;
import tv.galvivex.japan.gcm.users.MAGUser;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class SplashActivity extends AppCompatActivity {

    String apps_id;
    GcmMethods GCM;

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and the fullscreen flag are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        apps_id = new ServerData(getApplicationContext()).apps_id;
        GCM = new GcmMethods(apps_id, getApplicationContext());

        new InitApps().execute();

        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (SplashActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public class InitApps extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "1";

            // The favorites list is replaced on every launch, so entries left from an earlier run
            // in the same process are dropped.
            StaticData.favorites = new ArrayList<>();
            SharedPreferences sp = getApplicationContext().getSharedPreferences("tvguide", getApplicationContext().MODE_PRIVATE);
            String favorites = sp.getString("favorites", null);
            // A stored "12,34,56" becomes the entries "12", "34" and "56". A null or empty string
            // leaves the list empty instead of holding a single "" entry.
            if ((favorites != null) && (!favorites.equals(""))) {
                String arr[] = favorites.split(",");
                for (String f : arr) {
                    StaticData.favorites.add(f);
                }
            }


            // Each check nests the next: no network returns "2", an unreachable server returns
            // "3", and only after both pass do registration and ads loading run.
            if (Methods.hasInternet(SplashActivity.this)) {
                if (Methods.isConnectedToServer(new ServerData(getApplicationContext()).server_get, 5000)) {
                    try {
                        String token = GCM.GcmRegister();

                        // register or update this device's token on the server
                        if (!GCM.isTokenOnSP()) {
                            // The token is marked as saved only after the server sync, so a failed
                            // sync returns "4" and the next launch tries again.
                            try {
                                MAGUser user = new MAGUser(token, getApplicationContext());
                                // The server's answer picks the action: "no data" inserts a new
                                // user and "token" updates the stored token. Any other answer
                                // changes nothing on the server, yet the token is still marked
                                // saved.
                                String grant = user.isExistInDatabase(GCM.apps_id);
                                if (grant.equals("no data")) {
                                    user.insertUser(GCM.apps_id);
                                } else if (grant.equals("token")) {
                                    user.updateToken(GCM.apps_id);
                                }
                                GCM.saveTokenOnSP();
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                                return "4";
                            }
                        }

                        // WelcomeActivity builds its GalvivexAds from this same StaticData page
                        // value.
                        StaticData.pages = 1;

                        // The two lists are parallel, so the name at each index is posted with the
                        // value at the same index: kind=ads_config, then server_key and apps_id.
                        ArrayList<String> param_name = new ArrayList<>();
                        ArrayList<String> param_value = new ArrayList<>();

                        param_name.add("kind");
                        param_value.add("ads_config");

                        param_name.add("server_key");
                        param_value.add(ServerData.server_key);

                        param_name.add("apps_id");
                        param_value.add(apps_id);

                        String hasil = Methods.doPOSTToServer(new ServerData(getApplicationContext()).server_get, param_name, param_value);
                        try {
                            JSONObject RESPONSE = new JSONObject(hasil);
                            String json_code = RESPONSE.getString("json_code");
                            // Only json_code "1" updates StaticData. For any other code, or a
                            // field equal to "no data", the earlier StaticData values stay as they
                            // were.
                            if (json_code.equals("1")) {
                                String ads_config = RESPONSE.getString("ads_config");
                                String ads_page = RESPONSE.getString("ads_page");

                                if (!ads_config.equals("no data")) {
                                    // ads_config arrives as a JSON array string, and only its
                                    // first object is kept.
                                    StaticData.ads_config = new JSONArray(ads_config).getJSONObject(0);
                                }

                                if (!ads_page.equals("no data")) {
                                    StaticData.ads_page = new JSONArray(ads_page);
                                }
                            }
                        } catch (JSONException jsone) {
                            // A parse failure returns "4" at once, so the ad SDKs are not started
                            // on this launch.
                            return "4";
                        }

                        GalvivexAds ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages, getApplicationContext());

                        StaticData.pp_link = ads.pp_link;
                        StaticData.more_link = ads.more_link;
                        UnityAds.initialize(SplashActivity.this, ads.unity_id, new UnityAdsListener());
                        IronSource.init(SplashActivity.this, ads.supersonic_key, IronSource.AD_UNIT.INTERSTITIAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure, from token registration through SDK setup, becomes
                        // result "4".
                        result = "4";
                    }
                } else {
                    result = "3";
                }
            } else {
                result = "2";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // WelcomeActivity opens for every result code. finish removes the splash from the back
            // stack so Back does not return to it.
            Intent welcome = new Intent(SplashActivity.this, WelcomeActivity.class);
            startActivity(welcome);

            SplashActivity.this.finish();
        }
    }
}
