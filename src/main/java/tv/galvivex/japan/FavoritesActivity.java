/*
 * Shows the user's bookmarked channels by sending the saved favorite ids to the server and
 * building one row per returned channel. onCreate shows a loading dialog and starts GetData; its
 * background step joins StaticData.favorites into a comma list and posts it, and onPostExecute on
 * the UI thread turns the JSON reply into rows in maincontainer, then closes the dialog. Each
 * row's bookmark icon toggles its id in StaticData.favorites and saves the list to
 * SharedPreferences, and tapping a row opens ProgrammeListActivity. Page ads and the shared
 * StaticData.pages counter are handled the same way as on the channel list screen.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.Interstitial;
import tv.galvivex.japan.ads.ShowAds;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class FavoritesActivity extends AppCompatActivity {
    // Recreated on each onResume, so every return to this screen sends its own screen-view hit.
    Tracker mTracker;

    ProgressDialog pd;
    Menu mainmenu;
    SearchView searchView;

    // Parent for the favorite rows; it is only appended to, and a row whose bookmark is removed
    // stays until the screen is built again.
    LinearLayout maincontainer;
    // The no-data label stays visible unless the reply has json_code "1" and a data field other
    // than "no data".
    TextView txtIndication, txtND;

    // Built only when hasInternet is true; otherwise it stays null and no ads are set up.
    GalvivexAds page_ads;
    ProgressDialog pa;
    InterstitialAd FBInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows just the custom view; the next two
        // calls add the up arrow that onOptionsItemSelected handles.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(R.layout.action_bar);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must come before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_favorites);

        maincontainer = (LinearLayout) findViewById(R.id.maincontainer);
        txtIndication = (TextView) findViewById(R.id.txtIndication);
        txtND = (TextView) findViewById(R.id.txtND);

        // The dialog is shown before the task starts and is cancelled in GetData.onPostExecute,
        // or dismissed in onDestroy. The request runs even when hasInternet below is false.
        pd = ProgressDialog.show(FavoritesActivity.this, "Loading", "Load Data");
        new GetData().execute();

        // ads
        StaticData.pages++;

        // StaticData.pages was already incremented, so GalvivexAds receives a count that includes
        // this page. onDestroy decrements it again.
        if (Methods.hasInternet(FavoritesActivity.this)) {
            // ads
            page_ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages, getApplicationContext());

            // The second dialog, pa, opens only for an interstitial that is not DISABLED and is
            // handed to Interstitial with the page config.
            if (page_ads.interstitial_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                pa = ProgressDialog.show(FavoritesActivity.this, "Loading", "Loading");

                new Interstitial(page_ads, FavoritesActivity.this, getApplicationContext(), getString(R.string.apps_id), false, pa).show();
            }

            if (page_ads.native_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                // ============================================ for ads native
                int native_type = page_ads.native_type;
                // The native ad uses the other network from the interstitial: ADMOB gives FACEBOOK
                // and FACEBOOK gives ADMOB. Any other interstitial type keeps the configured
                // native_type.
                if (page_ads.interstitial_type == StaticData.ADS_TYPE.ADMOB.getID()) {
                    native_type = StaticData.ADS_TYPE.FACEBOOK.getID();
                } else if (page_ads.interstitial_type == StaticData.ADS_TYPE.FACEBOOK.getID()) {
                    native_type = StaticData.ADS_TYPE.ADMOB.getID();
                }

                RelativeLayout nativecontainer = (RelativeLayout) findViewById(R.id.nativecontainer);

                (new ShowAds()).new Native().show(FavoritesActivity.this, getApplicationContext(), native_type, page_ads.facebook_native_placement,
                        page_ads.admob_native, page_ads.admob_banner, nativecontainer, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();

        // Pairs with the increment in onCreate, which runs with or without internet, so the shared
        // count drops by one per closed screen.
        StaticData.pages--;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for google analytics
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // The screen name joins the app name with the fixed label "(FavoritesActivity)".
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (FavoritesActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // ============================================ for ads interstitial ironsource
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // ============================================ for ads interstitial ironsource
        IronSource.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mainmenu = menu;

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The SearchView takes the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow has an action; true is returned for every item, so others also count
        // as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    // doInBackground reads the favorites and sends the request off the UI thread; onPostExecute
    // builds the views on the UI thread.
    public class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Joins the favorite ids with commas and no leading comma; for example, ids "12" and
            // "40" give "12,40". With no favorites the value is "", and the reply then decides
            // whether any rows appear.
            String save_to_sp_fav = "";
            for (int i = 0; i < StaticData.favorites.size(); i++) {
                if (save_to_sp_fav.equals("")) {
                    save_to_sp_fav = save_to_sp_fav + StaticData.favorites.get(i);
                } else {
                    save_to_sp_fav = save_to_sp_fav + "," + StaticData.favorites.get(i);
                }
            }

            // Parallel lists: the name at index i pairs with the value at index i, so both must be
            // added in the same order.
            ArrayList<String> param_name = new ArrayList<>();
            ArrayList<String> param_value = new ArrayList<>();

            param_name.add("kind");
            param_value.add("favorites");
            param_name.add("server_key");
            param_value.add(ServerData.server_key);
            param_name.add("apps_id");
            param_value.add(getString(R.string.apps_id));
            param_name.add("value");
            // The server receives the whole favorites set as one comma-separated value parameter.
            param_value.add(save_to_sp_fav);

            String result = Methods.doPOSTToServer(new ServerData(getApplicationContext()).server_get, param_name, param_value);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A JSONException, such as a bad body or a missing key, is swallowed; rows already
            // added stay, and finally still closes the dialog.
            try {
                JSONObject json = new JSONObject(result);
                String json_code = json.getString("json_code");


                // Only json_code "1" renders rows.
                if (json_code.equals("1")) {
                    String data = json.getString("data");
                    if (!data.equals("no data")) {
                        txtND.setVisibility(View.GONE);

                        // The channel array comes as a JSON string inside data, so it is parsed a
                        // second time here.
                        JSONArray channel_result = new JSONArray(data);
                        for (int i = 0; i < channel_result.length(); i++) {
                            JSONObject channel = channel_result.getJSONObject(i);

                            // Declared final because the click listeners below capture them.
                            final String cni = channel.getString("channel_nameid");
                            final String chid = channel.getString("channel_id");

                            LayoutInflater li = getLayoutInflater();
                            // The row takes maincontainer's layout params but is attached only by
                            // addView at the end of the loop.
                            View menu = li.inflate(R.layout.list_channel, maincontainer, false);

                            TextView txtChannel = (TextView) menu.findViewById(R.id.txtChannel);
                            txtChannel.setText(channel.getString("channel_name"));

                            TextView txtFrom = (TextView) menu.findViewById(R.id.txtFrom);
                            txtFrom.setText(channel.getString("channel_siteurl"));

                            TextView txtOnAir = (TextView) menu.findViewById(R.id.txtOnAir);

                            final ImageView imgBookmarks = (ImageView) menu.findViewById(R.id.imgBookmark);
                            // Rows from this screen are normally favorites, but the full icon is
                            // still set only after checking the list.
                            if (StaticData.favorites.contains(chid)) {
                                imgBookmarks.setImageDrawable(getDrawable(R.mipmap.ic_favorite_full_gt));
                            }
                            imgBookmarks.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id_img = R.mipmap.ic_favorite_full_gt;
                                    String result = "Added to Favorites";
                                    // Membership is checked at click time, so a second tap re-adds
                                    // an id that was just removed.
                                    if (StaticData.favorites.contains(chid)) {
                                        StaticData.favorites.remove(chid);
                                        id_img = R.mipmap.ic_favorite_line_gt;
                                        result = "Removed from Favorites";
                                    } else {
                                        StaticData.favorites.add(chid);
                                    }

                                    // Uses the index to place commas, so the first id has none;
                                    // for example, ids "7", "12" and "40" give "7,12,40".
                                    String save_to_sp_fav = "";
                                    for (int i = 0; i < StaticData.favorites.size(); i++) {
                                        if (i == 0) {
                                            save_to_sp_fav = save_to_sp_fav + StaticData.favorites.get(i);
                                        } else {
                                            save_to_sp_fav = save_to_sp_fav + "," + StaticData.favorites.get(i);
                                        }
                                    }
                                    // Replaces the "favorites" key in the "tvguide" preferences;
                                    // apply saves asynchronously.
                                    SharedPreferences sp = getApplicationContext().getSharedPreferences("tvguide", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("favorites", save_to_sp_fav);
                                    editor.apply();

                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                    imgBookmarks.setImageDrawable(getResources().getDrawable(id_img));
                                }
                            });

                            String title = channel.getString("programme_title");
                            // org.json's getString turns a JSON null into the text "null", which
                            // marks a channel with no current programme.
                            if (title.equals("null")) {
                                txtOnAir.setText("-");
                            } else {
                                // For example, title "News" from "19:00" to "20:00" gives "On Air
                                // : News" with "19:00 - 20:00" on the next line.
                                txtOnAir.setText("On Air : " + channel.getString("programme_title")
                                        + "\n" + channel.getString("programme_start") + " - " + channel.getString("programme_stop"));
                            }

                            ImageView imgChannel = (ImageView) menu.findViewById(R.id.imgChannel);
                            String img = channel.getString("channel_image");

                            // An empty image field keeps the layout's default image.
                            if (!img.equals("")) {
                                Glide.with(getApplicationContext()).load(img).into(imgChannel);
                            }

                            menu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only channel_nameid is passed; unlike the channel list, no
                                    // channel_name extra is added.
                                    Intent intprogramme = new Intent(FavoritesActivity.this, ProgrammeListActivity.class);
                                    intprogramme.putExtra("channel_nameid", cni);
                                    startActivity(intprogramme);
                                }
                            });

                            // Rows are appended in the order the server returns them.
                            maincontainer.addView(menu);
                        }
                    }
                }
            } catch (JSONException e) {
            } finally {
                // Runs on success, a swallowed parse error or an early skip, so the loading dialog
                // always closes once the reply is handled.
                pd.cancel();
            }
        }
    }
}
