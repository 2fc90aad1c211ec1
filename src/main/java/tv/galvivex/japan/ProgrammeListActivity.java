/*
 * Shows one channel's programme schedule for today. onCreate reads the channel id and name from
 * the launching intent, opens a loading dialog and starts GetData. GetData posts a
 * programme_channel request in the background, then on the UI thread inflates one row per
 * programme into maincontainer and closes the dialog. Rows flagged as on air are highlighted, and
 * tapping any row opens ProgrammeActivity with the whole list and that row's position. onCreate
 * also counts the page in the shared StaticData.pages counter, which onDestroy lowers again, and
 * sets up interstitial and native ads from the shared ad configuration.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Fields are filled in onCreate and read later by GetData callbacks and lifecycle methods. pd is
 * the data-loading dialog and pa is the dialog given to the interstitial loader, so the two close
 * independently.
 */
public class ProgrammeListActivity extends AppCompatActivity {

    LinearLayout maincontainer;
    ProgressDialog pd;
    TextView txtIndication, txtND, txtChannel;
    String channel_name, channel_nameid;
    ProgressDialog pa;
    InterstitialAd FBInterstitialAd;

    Tracker mTracker;

    Menu mainmenu;

    GalvivexAds page_ads;

    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_programmelist);

        maincontainer = (LinearLayout) findViewById(R.id.maincontainer);
        txtIndication = (TextView) findViewById(R.id.txtIndication);
        txtND = (TextView) findViewById(R.id.txtND);
        txtChannel = (TextView) findViewById(R.id.txtChannel);

        // Either extra may be absent. channel_nameid is sent to the server as it is, and
        // channel_name only fills the header text.
        channel_nameid = getIntent().getStringExtra("channel_nameid");
        channel_name = getIntent().getStringExtra("channel_name");

        Date dNow = new Date();
        // The format's zone comes from the timezone string resource, so the "Today" label follows
        // that zone rather than the device's. The pattern gives the day, the short month name and
        // a four-digit year.
        SimpleDateFormat ft = new SimpleDateFormat("d MMM yyyy");
        ft.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));

        txtChannel.setText(channel_name);

        txtIndication.setText("Today - " + ft.format(dNow));

        // The dialog must exist before the task starts, because onPostExecute cancels pd in its
        // finally block and onDestroy dismisses it.
        pd = ProgressDialog.show(this, "Loading", "Load Data");
        new GetData().execute();

        //ADS
        StaticData.pages++;

        // pages was raised just above and is lowered in onDestroy. It therefore counts live pages,
        // including this one, at the moment GalvivexAds reads it.
        if (Methods.hasInternet(this)) {
            page_ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages, getApplicationContext());

            //INTERSTITIAL ADS
            if (page_ads.interstitial_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                // pa covers the interstitial load and is passed into Interstitial together with
                // this activity. It is kept apart from pd so the ad and the data request each have
                // their own dialog.
                pa = ProgressDialog.show(this, "Loading", "Loading");
                Interstitial ads = new Interstitial(page_ads, this, getApplicationContext(),
                        getString(R.string.apps_id), false, pa);
                ads.show();
            }

            if (page_ads.native_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                // The native ad uses the other network from the interstitial. An AdMob
                // interstitial gives a Facebook native, a Facebook interstitial gives an AdMob
                // native, and any other interstitial type keeps the configured native type.
                int native_type = page_ads.native_type;
                if(page_ads.interstitial_type == StaticData.ADS_TYPE.ADMOB.getID()){
                    native_type = StaticData.ADS_TYPE.FACEBOOK.getID();
                } else if(page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()){
                    native_type = StaticData.ADS_TYPE.ADMOB.getID();
                }

                RelativeLayout nativecontainer = (RelativeLayout) findViewById(R.id.nativecontainer);
                // Native is an inner class, so it is created through a fresh ShowAds instance. The
                // ad is placed into nativecontainer.
                ShowAds.Native ads = new ShowAds().new Native();
                ads.show(this, getApplicationContext(), native_type,
                        page_ads.facebook_native_placement, page_ads.admob_native,
                        page_ads.admob_banner, nativecontainer, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the data dialog in case the activity goes away before GetData finishes. The
        // decrement pairs with the increment in onCreate.
        pd.dismiss();
        StaticData.pages--;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A tracker is built and a screen-view hit is sent on every resume, so coming back to this
        // screen from another one counts as a new view.
        mTracker = GoogleAnalytics.getInstance(this)
                .newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (ProgrammeListActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // IronSource is told of resume here and of pause in onPause, which keeps the SDK in step
        // with this activity's lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mainmenu = menu;

        // The action-bar search widget is linked to this activity's searchable configuration
        // through SearchManager, so queries typed there are dispatched as that configuration
        // defines.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home button is handled, and it acts as a back press. True is
        // returned for every item, so no item falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Runs the schedule request off the UI thread and builds the rows on it. It reads
     * channel_nameid and writes to maincontainer, txtND and pd of the enclosing activity.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Names and values are matched by position. Each add to one list must therefore be
            // matched by an add to the other in the same order.
            ArrayList<String> param_name = new ArrayList<>();
            ArrayList<String> param_value = new ArrayList<>();

            param_name.add("kind");
            param_value.add("programme_channel");
            param_name.add("server_key");
            param_value.add(ServerData.server_key);

            param_name.add("apps_id");
            param_value.add(getString(R.string.apps_id));

            param_name.add("channel_nameid");
            param_value.add(channel_nameid);


            // The raw response text is handed unchanged to onPostExecute.
            return Methods.doPOSTToServer(
                    new ServerData(getApplicationContext()).server_get, param_name, param_value);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try{
                // Rows are built only when json_code is "1" and data is not the literal "no data".
                // In every other case txtND stays visible as the empty-list notice.
                JSONObject json = new JSONObject(result);
                String json_code = json.getString("json_code");
                if(json_code.equals("1")){
                    String data = json.getString("data");
                    if(!data.equals("no data")) {
                        txtND.setVisibility(View.GONE);
                        // The unparsed array text is kept so that each row's click can pass the
                        // whole list on.
                        final String dataToParse = data;
                        JSONArray programme_result = new JSONArray(data);

                        for (int i = 0; i<programme_result.length(); i++){
                            // The anonymous click listener needs a final copy of i, so each row
                            // keeps its own position.
                            final int index = i;

                            JSONObject programme = programme_result.getJSONObject(i);
                            LayoutInflater li = getLayoutInflater();
                            // Inflated with maincontainer as parent so layout parameters apply,
                            // but not attached yet; addView at the end of the loop attaches it.
                            View menu = li.inflate(R.layout.list_programme, maincontainer, false);

                            TextView txtProgrammeStart = (TextView) menu.findViewById(R.id.txtProgrammeStart);
                            final TextView txtTitle = (TextView) menu.findViewById(R.id.txtTitle);
                            TextView txtCategory = (TextView) menu.findViewById(R.id.txtCategory);
                            ImageView imgOnAir = (ImageView) menu.findViewById(R.id.imgOnAir);

                            txtTitle.setText(programme.getString("programme_title"));
                            txtProgrammeStart.setText(programme.getString("time_start"));
                            txtCategory.setText(programme.getString("programme_category"));
                            String isonair = programme.getString("isonair");

                            // An "onair" flag gives the row an accent background and white text,
                            // adds an On Air line under the start time and shows the on-air icon.
                            // Any other value leaves the layout defaults.
                            if(isonair.equals("onair")){
                                menu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorAccent));
                                txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorWhite));
                                txtProgrammeStart.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorWhite));
                                txtCategory.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorWhite));
                                txtProgrammeStart.append("\nOn Air");
                                imgOnAir.setVisibility(View.VISIBLE);
                            }

                            menu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intprogramme = new Intent(ProgrammeListActivity.this,
                                            ProgrammeActivity.class);
                                    // Passing the array text along with the index (for example
                                    // index 2 for the third row) lets the next screen rebuild the
                                    // same list and pick out the tapped entry.
                                    intprogramme.putExtra("programme_list", dataToParse);
                                    intprogramme.putExtra("index", index);
                                    startActivity(intprogramme);
                                }
                            });

                            maincontainer.addView(menu);
                        }
                    }
                }

            } catch (JSONException e){

            } finally {
                // Runs whether parsing finished or threw, so the loading dialog always closes. If
                // a JSONException occurs partway through, the rows already added stay on screen.
                pd.cancel();
            }
        }
    }
}
