/*
 * Shows one programme at a time from the JSON array string in the "programme_list" extra, starting
 * at the "index" extra. A ViewPager fed by ContentAdapter pages through the entries. Each page
 * change calls setindicationbarandtitle, which refreshes the header from the entry at that
 * position: channel, underlined title, times, duration, on-air badge and elapsed-time bar. The
 * left and right text views move the pager by one page within its bounds. Like the other screens
 * it raises StaticData.pages on create, lowers it on destroy, and when online shows an
 * interstitial and a native ad.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.adapter.ContentAdapter;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.Interstitial;
import tv.galvivex.japan.ads.ShowAds;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.server.Methods;

public class ProgrammeActivity extends AppCompatActivity {

    LinearLayout maincontainer;
    ProgressDialog pa;
    TextView txtTitle;
    TextView txtIndication;
    TextView txtStart;
    TextView txtEnd;
    TextView txtDuration;
    TextView txtOnAir;
    ProgressBar pbTime;
    TextView txtLeft;
    TextView txtRight;
    ViewPager contentPager;
    SearchView searchView;
    Menu mainmenu;
    Tracker mTracker;
    /**
     * Raw JSON array string from the intent. It is parsed again on every header refresh, so it
     * must stay an array of objects with the keys read in setindicationbarandtitle.
     */
    String programme_list;
    InterstitialAd FBInterstitialAd;
    /**
     * Entry at the most recently shown position, replaced on each header refresh.
     */
    JSONObject programme;

    //ads
    GalvivexAds page_ads;

    /**
     * Starting page from the "index" extra, 0 when absent.
     */
    int index;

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
        setContentView(R.layout.activity_programme);

        //set id
        maincontainer = (LinearLayout) findViewById(R.id.maincontainer);
        txtIndication = (TextView) findViewById(R.id.txtIndication);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtOnAir = (TextView) findViewById(R.id.txtOnAir);
        contentPager = (ViewPager) findViewById(R.id.contentPager);
        pbTime = (ProgressBar) findViewById(R.id.pbTime);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtEnd = (TextView) findViewById(R.id.txtEnd);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);

        //get programme list
        programme_list = getIntent().getStringExtra("programme_list");
        index = getIntent().getIntExtra("index", 0);

        FragmentManager fm = getSupportFragmentManager();
        ContentAdapter ca = new ContentAdapter(fm, getApplicationContext(), this, programme_list);
        contentPager.setAdapter(ca);

        // setCurrentItem runs before the listener is added, so the listener does not draw the
        // first header; the explicit call after it does.
        contentPager.setCurrentItem(index);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setindicationbarandtitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setindicationbarandtitle(index);

        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page, index 0, a tap does nothing.
                if(contentPager.getCurrentItem()!=0) {
                    contentPager.setCurrentItem(contentPager.getCurrentItem() - 1);
                }
            }
        });

        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last page, count - 1, a tap does nothing: with 5 entries, a tap on page 4
                // is ignored.
                if(contentPager.getCurrentItem()!=contentPager.getAdapter().getCount()-1) {
                    contentPager.setCurrentItem(contentPager.getCurrentItem() + 1);
                }
            }
        });

        // Raised before GalvivexAds is built so the ad object counts this screen; onDestroy lowers
        // it again.
        StaticData.pages += 1;

        if(Methods.hasInternet(this)) {

            //ads
            page_ads = new GalvivexAds(StaticData.ads_config,StaticData.ads_page,StaticData.pages,getApplicationContext());

            //interstitial
            if(page_ads.interstitial_type!= StaticData.ADS_TYPE.DISABLED.getID()) {

                pa = ProgressDialog.show(ProgrammeActivity.this, "Loading", "Loading");
                Interstitial interstitial = new Interstitial(
                        page_ads,
                        ProgrammeActivity.this,
                        getApplicationContext(),
                        getString(R.string.apps_id),
                        false,
                        pa);
                interstitial.show();
            }

            //native
            if(page_ads.native_type!=StaticData.ADS_TYPE.DISABLED.getID()) {
                int native_type = page_ads.native_type;
                // The native ad uses the network the interstitial does not: ADMOB becomes FACEBOOK
                // and FACEBOOK becomes ADMOB, while other interstitial types keep the configured
                // native type.
                if(page_ads.interstitial_type== StaticData.ADS_TYPE.ADMOB.getID()){
                    native_type = StaticData.ADS_TYPE.FACEBOOK.getID();
                }else if(page_ads.interstitial_type== StaticData.ADS_TYPE.FACEBOOK.getID()){
                    native_type = StaticData.ADS_TYPE.ADMOB.getID();
                }
                RelativeLayout nativecontainer = (RelativeLayout) findViewById(R.id.nativecontainer);
                ShowAds ds = new ShowAds();
                // The last argument is false here, where OnAirActivity passes true.
                ds.new Native().show(ProgrammeActivity.this, getApplicationContext(),native_type,page_ads.facebook_native_placement, page_ads.admob_native,page_ads.admob_banner,nativecontainer,false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        StaticData.pages -= 1;
    }

    /**
     * Refreshes the header for one pager position by parsing the whole list and reading that
     * entry's fields.
     */
    void setindicationbarandtitle(int position){
        try {

            // A position outside the array throws JSONException, which is swallowed, so the header
            // keeps its previous contents.
            programme = new JSONArray(programme_list).getJSONObject(position);

            String channel = programme.getString("channel_name");
            txtIndication.setText(channel);

            String title = programme.getString("programme_title");
            // OR-ing keeps the existing paint flags, and repeating it on each refresh leaves the
            // underline bit set once.
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            txtTitle.setText(title);

            String isonair = programme.getString("isonair");
            String time_start = programme.getString("time_start");
            String time_stop = programme.getString("time_stop");
            txtStart.setText("Starts "+time_start);
            txtEnd.setText("Ends "+time_stop);

            try{
                String p_start = programme.getString("programme_start");
                String p_stop = programme.getString("programme_stop");

                Date date_now = new Date();

                //set format
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone))); //set time zone

                Date date_start = format.parse(p_start); // parse format
                Date date_stop = format.parse(p_stop); // parse format

                Long total = ((date_stop.getTime()-date_start.getTime()));
                Long percent_now = ((date_now.getTime()-date_start.getTime()));

                // Whole minutes of the programme length: 3,600,000 ms / 1000 / 60 = 60, shown as
                // "60 Mins"; any part of a minute is dropped.
                int menit = (int) (total / 1000 / 60);

                txtDuration.setText(menit+" Mins");

                // Only when isonair is exactly "onair" is the title accented, the badge shown and
                // the bar set to elapsed milliseconds. Otherwise the bar is reset to 0 of 100 so
                // the previous page's progress does not carry over.
                if(isonair.equals("onair")){
                    txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    txtOnAir.setVisibility(View.VISIBLE);
                    int t = total.intValue();
                    int p = percent_now.intValue();
                    pbTime.setMax(t);
                    pbTime.setProgress(p);
                }else{
                    txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                    txtOnAir.setVisibility(View.GONE);
                    pbTime.setMax(100);
                    pbTime.setProgress(0);
                }
            }catch (ParseException pe){

            }

        } catch (JSONException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // A new tracker is created on each resume, so every return here sends one screen-view hit
        // under this label.
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (ProgrammeActivity)");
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        mainmenu = menu;

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like Back, and true is returned for every item.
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
