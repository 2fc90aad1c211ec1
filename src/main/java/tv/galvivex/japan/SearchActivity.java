/*
 * Searches channels and programmes for a keyword and lists both result sets. handleIntent is
 * called from onCreate and again from onNewIntent; it reads the query, cancels any search still
 * running, clears both containers and starts a GetData task that posts a search request. When the
 * response arrives, GetData fills channelscontainer with channel rows, each with a favourite
 * toggle saved to shared preferences and a tap action that opens ProgrammeListActivity. It fills
 * programmecontainer with programme rows that show elapsed airtime and open ProgrammeActivity. Ad
 * setup and the StaticData.pages counter follow the same pattern as the schedule screen.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import java.text.DateFormat;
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

/**
 * task holds the running search so that a later intent can cancel it. pd is that search's loading
 * dialog and pa is the interstitial's dialog.
 */
public class SearchActivity extends AppCompatActivity {

    String query;
    LinearLayout channelscontainer, programmecontainer;
    TextView ndChannels, ndProgrammes;

    ProgressDialog pd, pa;
    GetData task;
    InterstitialAd FBInterstitialAd;

    Tracker mTracker;

    GalvivexAds page_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_search);

        channelscontainer = (LinearLayout) findViewById(R.id.channelscontainer);
        programmecontainer = (LinearLayout) findViewById(R.id.programmecontainer);
        ndChannels = (TextView) findViewById(R.id.ndChannels);
        ndProgrammes = (TextView) findViewById(R.id.ndProgrammes);

        // Must come after the views are looked up, because handleIntent clears the containers and
        // resets the notices.
        handleIntent(getIntent());

        //ADS
        StaticData.pages++;

        // pages was raised just above and is lowered in onDestroy. It therefore counts live pages,
        // including this one, when GalvivexAds reads it.
        if (Methods.hasInternet(this)) {
            page_ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages, getApplicationContext());

            //INTERSTITIAL ADS
            if (page_ads.interstitial_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                // The interstitial gets its own dialog, pa, so it does not interfere with pd,
                // which each search replaces.
                pa = ProgressDialog.show(this, "Loading", "Loading");
                Interstitial ads = new Interstitial(page_ads, this, getApplicationContext(),
                        getString(R.string.apps_id), false, pa);
                ads.show();
            }

            if (page_ads.native_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                // The native network is the opposite of the interstitial's: AdMob becomes Facebook
                // and Facebook becomes AdMob. Any other interstitial type keeps the configured
                // native type.
                int native_type = page_ads.native_type;
                if(page_ads.interstitial_type == StaticData.ADS_TYPE.ADMOB.getID()){
                    native_type = StaticData.ADS_TYPE.FACEBOOK.getID();
                } else if(page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()){
                    native_type = StaticData.ADS_TYPE.ADMOB.getID();
                }

                RelativeLayout nativecontainer = (RelativeLayout) findViewById(R.id.nativecontainer);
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
        // handleIntent always sets pd before this point, so this closes the dialog of the latest
        // search. pages is lowered to balance the increment in onCreate.
        pd.dismiss();
        StaticData.pages--;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new tracker and a screen-view hit are sent on each resume, so returning to the results
        // counts as another view.
        mTracker = GoogleAnalytics.getInstance(this)
                .newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (SearchActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Paired with IronSource.onPause in onPause so the SDK follows this activity's lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back. True is returned for every item, so none reaches default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new intent is delivered to this existing instance. The new query replaces
        // the current results instead of adding to them.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The keyword comes from the "query" extra and may be null if that extra is absent. It is
        // sent to the server as given.
        query = intent.getStringExtra("query");
        // Each call replaces the search before it: a task still loading is cancelled, so its
        // onPostExecute never runs, its dialog is closed, and the old rows go.
        if (task != null) task.cancel(false);
        if (pd != null) pd.cancel();
        channelscontainer.removeAllViews();
        programmecontainer.removeAllViews();
        // Both empty notices are shown again, so a search that finds nothing for one of the lists
        // still shows that list's notice.
        ndChannels.setVisibility(View.VISIBLE);
        ndProgrammes.setVisibility(View.VISIBLE);
        pd = ProgressDialog.show(this, "Loading", "Load Data");
        // A fresh task is created each time because an AsyncTask instance can be executed only
        // once.
        task = new GetData();
        task.execute();
    }

    /**
     * Sends kind search with a keyword. onPostExecute fills the two lists from the channels and
     * programmes fields of a single response.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Names and values are matched by index, so entries must be added to both lists in the
            // same order.
            ArrayList<String> param_name = new ArrayList<>();
            ArrayList<String> param_value = new ArrayList<>();

            param_name.add("kind");
            param_value.add("search");
            param_name.add("server_key");
            param_value.add(ServerData.server_key);
            param_name.add("apps_id");
            param_value.add(getString(R.string.apps_id));

            param_name.add("keyword");
            param_value.add(query);

            return Methods.doPOSTToServer(
                    new ServerData(getApplicationContext()).server_get, param_name, param_value);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject json = new JSONObject(result);
                String json_code = json.getString("json_code");
                // channels and programmes each hold either a JSON array as text or the literal "no
                // data". Both are read only when json_code is "1"; otherwise the two notices stay
                // visible.
                if (json_code.equals("1")) {
                    String ch = json.getString("channels");

                    if (!ch.equals("no data")) {
                        ndChannels.setVisibility(View.GONE);
                        JSONArray channel_result = new JSONArray(ch);

                        for (int i = 0; i < channel_result.length(); i++) {
                            JSONObject channel = channel_result.getJSONObject(i);

                            // cni is what opens the channel's schedule. chid, a different field,
                            // is the key stored in the favourites list.
                            final String cni = channel.getString("channel_nameid");

                            LayoutInflater li = getLayoutInflater();
                            View menu = li.inflate(R.layout.list_channel, channelscontainer, false);

                            TextView txtChannel = (TextView) menu.findViewById(R.id.txtChannel);
                            txtChannel.setText(channel.getString("channel_name"));

                            TextView txtFrom = (TextView) menu.findViewById(R.id.txtFrom);
                            txtFrom.setText(channel.getString("channel_siteurl"));

                            TextView txtOnAir = (TextView) menu.findViewById(R.id.txtOnAir);

                            final String chid = channel.getString("channel_id");

                            final ImageView imgBookmarks = (ImageView) menu.findViewById(R.id.imgBookmark);
                            // The filled heart is shown up front only for channels already in
                            // StaticData.favorites. Other channels keep the layout's default icon.
                            if(StaticData.favorites.contains(chid)){
                                imgBookmarks.setImageDrawable(getDrawable(R.mipmap.ic_favorite_full_gt));
                            }
                            imgBookmarks.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler assumes an add at first. If chid is already
                                    // present it removes it instead, so each tap flips the state
                                    // and picks the matching icon and toast text.
                                    int id_img = R.mipmap.ic_favorite_full_gt; String result = "Added to Favorites";
                                    if(StaticData.favorites.contains(chid)){
                                        StaticData.favorites.remove(chid);
                                        id_img = R.mipmap.ic_favorite_line_gt; result = "Removed from Favorites";
                                    } else {
                                        StaticData.favorites.add(chid);
                                    }

                                    // The list is joined with commas and no trailing separator, so
                                    // ids 3 and 7 give "3,7". The whole string replaces the
                                    // favorites key in the tvguide preferences.
                                    StaticData.favorites.trimToSize();
                                    String save_to_sp_fav = "";
                                    for (int i = 0; i < StaticData.favorites.size(); i++){
                                        if(i == 0){
                                            save_to_sp_fav += StaticData.favorites.get(i);
                                        } else {
                                            save_to_sp_fav += "," + StaticData.favorites.get(i);
                                        }
                                    }

                                    SharedPreferences sp = getApplicationContext().
                                            getSharedPreferences("tvguide", Context.MODE_PRIVATE);

                                    SharedPreferences.Editor editor = sp.edit();

                                    editor.putString("favorites", save_to_sp_fav);
                                    // apply writes to storage in the background. The in-memory
                                    // StaticData.favorites already holds the change before the
                                    // write completes.
                                    editor.apply();

                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                    imgBookmarks.setImageDrawable(getResources().getDrawable(id_img));
                                }
                            });

                            String title = channel.getString("programme_title");
                            // getString returns "null" for a JSON null as well as for the text
                            // null. In either case the row shows a dash instead of the now-playing
                            // line.
                            if (title.equals("null")) {
                                txtOnAir.setText("-");
                            } else {
                                txtOnAir.setText("On Air : " + channel.getString("programme_title") + "\n" +
                                        channel.getString("programme_start") + " - " + channel.getString("programme_stop"));
                            }

                            ImageView imgChannel = (ImageView) menu.findViewById(R.id.imgChannel);
                            String img = channel.getString("channel_image");
                            // Glide is asked to load only when an image URL is present. Otherwise
                            // the image view keeps whatever the layout defines.
                            if (!img.equals("")) {
                                Glide.with(getApplicationContext()).load(img).into(imgChannel);
                            }
                            menu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intprogramme = new Intent(SearchActivity.this, ProgrammeListActivity.class);
                                    intprogramme.putExtra("channel_nameid", cni);
                                    startActivity(intprogramme);
                                }
                            });
                            channelscontainer.addView(menu);
                        }
                    }

                    String pr = json.getString("programmes");

                    if (!pr.equals("no data")) {
                        ndProgrammes.setVisibility(View.GONE);
                        // The raw programmes text is kept so that each row's click can hand the
                        // whole list to ProgrammeActivity.
                        final String dataToParse = pr;
                        JSONArray programme_result = new JSONArray(pr);
                        for (int i = 0; i < programme_result.length(); i++) {
                            final int index = i;
                            JSONObject programme = programme_result.getJSONObject(i);
                            programme.getInt("programme_id");

                            LayoutInflater li = getLayoutInflater();
                            // Inflated against programmecontainer for layout parameters only;
                            // addView at the end of the loop attaches it.
                            View menu = li.inflate(R.layout.list_onair, programmecontainer, false);

                            TextView txtTitle = (TextView) menu.findViewById(R.id.txtTitle);
                            txtTitle.setText(programme.getString("programme_title") + " - " + programme.getString("channel_name"));

                            TextView txtCategory = (TextView) menu.findViewById(R.id.txtCategory);
                            txtCategory.setText(programme.getString("programme_category"));

                            TextView txtStart = (TextView) menu.findViewById(R.id.txtStart);
                            TextView txtEnd = (TextView) menu.findViewById(R.id.txtEnd);

                            String time_start = programme.getString("time_start");
                            String time_stop = programme.getString("time_stop");

                            txtStart.setText(time_start);
                            txtEnd.setText(time_stop);

                            ProgressBar pbTime = (ProgressBar) menu.findViewById(R.id.pbTime);

                            // A ParseException skips only the progress bar. The rest of the row is
                            // still built and added.
                            try {
                                String p_start = programme.getString("programme_start");
                                String p_stop = programme.getString("programme_stop");

                                Date date_now = new Date();

                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));
                                // Both times are parsed in the zone named by the timezone string
                                // resource, so comparing them with the current instant measures
                                // elapsed airtime whatever zone the device uses.
                                Date date_start = format.parse(p_start);
                                Date date_end = format.parse(p_stop);

                                // For a programme from 20:00:00 to 21:00:00 viewed at 20:15:00,
                                // total is 3,600,000 ms and progress is 900,000 ms, which fills a
                                // quarter of the bar. ProgressBar clamps progress to its range, so
                                // a programme not yet started shows empty and one already over
                                // shows full.
                                Long total = date_end.getTime() - date_start.getTime();
                                Long percent_now = date_now.getTime() - date_start.getTime();

                                int t = total.intValue();
                                int p = percent_now.intValue();

                                pbTime.setMax(t);
                                pbTime.setProgress(p);

                            } catch (ParseException e) {

                            }

                            ImageView imgChannel = (ImageView) menu.findViewById(R.id.imgChannel);
                            String img = programme.getString("channel_image");
                            if (!img.equals("")) {
                                Glide.with(getApplicationContext()).load(img).into(imgChannel);
                            }

                            String isonair = programme.getString("isonair");

                            // An "onair" row gets an accent background, white title and category
                            // text, and an ON AIR line under the title. Other values keep the
                            // layout defaults.
                            if (isonair.equals("onair")) {
                                menu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorAccent));
                                txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorWhite));
                                txtCategory.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                        R.color.colorWhite));
                                txtTitle.append("\nON AIR");
                            }

                            menu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intprogramme = new Intent(SearchActivity.this,
                                            ProgrammeActivity.class);
                                    // The full array text and this row's index, for example 0 for
                                    // the first result, let the next screen rebuild the same list
                                    // and pick the tapped entry.
                                    intprogramme.putExtra("programme_list", dataToParse);
                                    intprogramme.putExtra("index", index);
                                    startActivity(intprogramme);
                                }
                            });
                            programmecontainer.addView(menu);
                        }
                    }
                }

            } catch (JSONException e) {

            } finally {
                // Runs on every path through the parse, so the loading dialog closes even when the
                // response is malformed. Rows added before a failure stay on screen.
                pd.cancel();
            }
        }
    }
}
