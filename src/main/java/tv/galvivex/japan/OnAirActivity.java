/*
 * Lists every programme now on air. onCreate shows a loading dialog and starts GetData, which
 * posts a request to the server in the background. Back on the UI thread, GetData inflates one
 * list_onair row per programme into maincontainer, with title, category, times, an elapsed-airtime
 * bar and the channel image. Tapping a row opens ProgrammeActivity with the whole JSON array
 * string and that row's index. Meanwhile onCreate raises the shared StaticData.pages counter and,
 * when online, uses GalvivexAds to show an interstitial and a native ad. onDestroy closes the
 * dialog and lowers the counter.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.Interstitial;
import tv.galvivex.japan.ads.ShowAds;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class OnAirActivity extends AppCompatActivity {

    LinearLayout maincontainer;
    /**
     * Dialog shown while GetData runs; it is cancelled in onPostExecute's finally block and
     * dismissed again in onDestroy.
     */
    ProgressDialog pd;
    /**
     * Separate dialog handed to Interstitial while the interstitial loads.
     */
    ProgressDialog pa;
    /**
     * Heading whose text is chosen by titleFromValue.
     */
    TextView txtIndication;
    /**
     * No-data view, hidden only once the server returns a data array.
     */
    TextView txtND;
    SearchView searchView;
    Menu mainmenu;
    Tracker mTracker;
    InterstitialAd FBInterstitialAd;

    //ads
    GalvivexAds page_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //root content
        setContentView(R.layout.activity_onair);

        //set id
        maincontainer = (LinearLayout) findViewById(R.id.maincontainer);
        txtIndication = (TextView) findViewById(R.id.txtIndication);
        txtND = (TextView) findViewById(R.id.txtND);

        //set dialog text
        pd = ProgressDialog.show(OnAirActivity.this, "Loading", "Load Data");

        // The request starts before the ads are set up, so data and ads load in parallel. pd must
        // already exist here because onPostExecute cancels it.
        GetData gd = new GetData();
        gd.execute();

        // Raised before GalvivexAds is built so the ad object sees this screen in the count;
        // onDestroy lowers it.
        StaticData.pages += 1;

        // Without network no ad is shown and page_ads stays null.
        if(Methods.hasInternet(this)) {

            //ads
            page_ads = new GalvivexAds(StaticData.ads_config,StaticData.ads_page,StaticData.pages,getApplicationContext());

            //interstitial
            if(page_ads.interstitial_type!= StaticData.ADS_TYPE.DISABLED.getID()) {

                pa = ProgressDialog.show(OnAirActivity.this, "Loading", "Loading");
                Interstitial interstitial = new Interstitial(
                        page_ads,
                        OnAirActivity.this,
                        getApplicationContext(),
                        getString(R.string.apps_id),
                        false,
                        pa);
                interstitial.show();

            }

            //native
            if(page_ads.native_type!=StaticData.ADS_TYPE.DISABLED.getID()) {
                // The native ad uses the other network from the interstitial: an ADMOB
                // interstitial gets a FACEBOOK native ad and a FACEBOOK interstitial gets an ADMOB
                // one. Any other interstitial type keeps the configured native type.
                int native_type = page_ads.native_type;
                if(page_ads.interstitial_type== StaticData.ADS_TYPE.ADMOB.getID()){
                    native_type = StaticData.ADS_TYPE.FACEBOOK.getID();
                }else if(page_ads.interstitial_type== StaticData.ADS_TYPE.FACEBOOK.getID()){
                    native_type = StaticData.ADS_TYPE.ADMOB.getID();
                }
                RelativeLayout nativecontainer = (RelativeLayout) findViewById(R.id.nativecontainer);
                ShowAds ds = new ShowAds();
                // The last argument is true here, while ProgrammeActivity passes false for the
                // same call.
                ds.new Native().show(OnAirActivity.this, getApplicationContext(),native_type,page_ads.facebook_native_placement, page_ads.admob_native,page_ads.admob_banner,nativecontainer,true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();

        StaticData.pages -= 1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // The screen view is sent under the label ChannelListActivity, so analytics reports list
        // this screen by that name.
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (ChannelListActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //ironsource
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //ironsource
        IronSource.onPause(this);
    }

    /**
     * Fetches all on-air programmes. doInBackground sends form parameters as two parallel lists,
     * where the i-th name pairs with the i-th value, and returns the raw response string;
     * onPostExecute builds the rows on the UI thread.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Names and values must be added in matching order and count, since they are paired by
            // position.
            ArrayList<String> param_name = new ArrayList<String>();
            ArrayList<String> param_value = new ArrayList<String>();

            param_name.add("kind");
            param_value.add("onair_all");

            param_name.add("server_key");
            param_value.add(ServerData.server_key);

            param_name.add("apps_id");
            param_value.add(getString(R.string.apps_id));

            param_name.add("type");
            param_value.add("2");

            // The target address is the server_get field of a freshly built ServerData.
            return Methods.doPOSTToServer(new ServerData(getApplicationContext()).server_get, param_name, param_value);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A null or non-JSON response throws JSONException, which is swallowed below, so
                // the list stays empty while the dialog still closes.
                JSONObject json = new JSONObject(result);

                String json_code = json.getString("json_code");

                // Rows are built only when json_code is "1" and data is not the literal "no data";
                // in any other case nothing is added and txtND stays visible.
                if (json_code.equals("1")) {

                    String data = json.getString("data");

                    if (!data.equals("no data")) {
                        txtND.setVisibility(View.GONE);

                        // The untouched array string is kept so each row's click can pass the full
                        // list to ProgrammeActivity, which parses it again.
                        final String dataToParse = data;
                        JSONArray programme_result = new JSONArray(data);

                        for (int i = 0; i < programme_result.length(); i++) {
                            // Copied into a final local so each row's click listener captures its
                            // own position.
                            final int index = i;
                            final JSONObject programme = programme_result.getJSONObject(i);

                            LayoutInflater li = getLayoutInflater();
                            // The row is inflated with maincontainer as parent for layout
                            // parameters but not attached; addView at the end of the loop attaches
                            // it.
                            View menu = li.inflate(R.layout.list_onair, maincontainer, false);

                            //progress bar
                            final ProgressBar pbTime = (ProgressBar) menu.findViewById(R.id.pbTime);

                            //title
                            TextView txtTitle = (TextView) menu.findViewById(R.id.txtTitle);
                            // Shown as "title - channel", for example "News - Channel 1".
                            txtTitle.setText(programme.getString("programme_title")+ " - " + programme.getString("channel_name"));

                            //category
                            TextView txtCategory = (TextView) menu.findViewById(R.id.txtCategory);
                            txtCategory.setText(programme.getString("programme_category"));

                            TextView txtStart = (TextView) menu.findViewById(R.id.txtStart);
                            TextView txtEnd = (TextView) menu.findViewById(R.id.txtEnd);

                            // The short time_start and time_stop strings are only displayed; the
                            // full programme_start and programme_stop timestamps below drive the
                            // bar.
                            String time_start = programme.getString("time_start");
                            String time_stop = programme.getString("time_stop");

                            txtStart.setText(time_start);
                            txtEnd.setText(time_stop);

                            try{
                                String p_start = programme.getString("programme_start");
                                String p_stop = programme.getString("programme_stop");

                                Date date_now = new Date();

                                //set format
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                // Server timestamps are read in the zone named by the timezone
                                // string resource, so they line up with the device's current
                                // instant.
                                format.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone))); //set time zone

                                Date date_start = format.parse(p_start); // parse format
                                Date date_stop = format.parse(p_stop); // parse format

                                // Max is the programme length and progress is the time since it
                                // began, both in milliseconds. For 20:00 to 21:00, max is
                                // 3,600,000, and at 20:15 progress is 900,000, filling a quarter
                                // of the bar.
                                Long total = ((date_stop.getTime()-date_start.getTime()));
                                Long percent_now = ((date_now.getTime()-date_start.getTime()));

                                int t = total.intValue();
                                int p = percent_now.intValue();

                                // ProgressBar clamps progress into 0..max, so a time before the
                                // start shows an empty bar and one after the end shows a full bar.
                                pbTime.setMax(t);
                                pbTime.setProgress(p);
                            }catch (ParseException pe){

                            }

                            ImageView imgChannel = (ImageView) menu.findViewById(R.id.imgChannel);
                            String img = programme.getString("channel_image");

                            // The image is loaded only for a non-empty address; otherwise the
                            // ImageView keeps what the layout gives it.
                            if(!img.equals("")){
                                Glide.with(getApplicationContext()).load(img).into(imgChannel);
                            }

                            menu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the detail pager at this row's position, using the
                                    // same array the rows were built from.
                                    Intent intprogramme = new Intent(OnAirActivity.this, ProgrammeActivity.class);
                                    intprogramme.putExtra("programme_list",dataToParse);
                                    intprogramme.putExtra("index",index);
                                    startActivity(intprogramme);
                                }
                            });

                            maincontainer.addView(menu);
                        }
                    }
                }
            } catch (JSONException e) {
            } finally {
                // The dialog is closed on every exit path, whether parsing finished or threw.
                pd.cancel();
            }
        }
    }

    /**
     * Maps values 1 to 7 onto seven channel-letter headings. Any other value, including 0 or a
     * negative number, falls back to the A-B-C-D heading.
     */
    public void titleFromValue(int value) {
        switch (value) {
            case 1:
                txtIndication.setText("On Air - Channels A-B-C-D");
                break;
            case 2:
                txtIndication.setText("On Air - Channels E-F-G-H");
                break;
            case 3:
                txtIndication.setText("On Air - Channels I-J-K-L");
                break;
            case 4:
                txtIndication.setText("On Air - Channels M-N-O-P");
                break;
            case 5:
                txtIndication.setText("On Air - Channels Q-R-S-T");
                break;
            case 6:
                txtIndication.setText("On Air - Channels U-V-W-X");
                break;
            case 7:
                txtIndication.setText("On Air - Channels Y-Z-0-9");
                break;
            default:
                txtIndication.setText("On Air - Channels A-B-C-D");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        mainmenu = menu;

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The main menu must contain a search item backed by an android.widget.SearchView for this
        // cast to succeed.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back, and true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
}
