/*
 * Runs the top-level tabbed screen. onCreate sets up a custom action bar and reads the starting
 * tab from the "value" intent extra. It then raises the shared StaticData.pages counter, builds a
 * GalvivexAds object from it, may show an interstitial behind a progress dialog, and fills the
 * ViewPager through MainMenuAdapter. onDestroy lowers the counter again, so it tracks how many of
 * these ad-counting screens are alive. onResume sends an analytics screen view, resume and pause
 * are forwarded to IronSource, and the options menu ties the search widget to the system search
 * configuration.
 */
package tv.galvivex.japan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mediationsdk.IronSource;

import tv.galvivex.japan.adapter.MainMenuAdapter;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.Interstitial;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.server.Methods;

public class MainActivity extends AppCompatActivity {

    private static final int PLUS_ONE_REQUEST_CODE = 0;

    Tracker mTracker;
    ProgressDialog pa;
    SearchView searchView;
    Menu mainmenu;

    /**
     * Tab the pager opens on; it comes from the launching intent's "value" extra and is 0 when
     * that extra is absent.
     */
    int index_tab_first = 0;

    ViewPager mainPager;

    GalvivexAds page_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //action bar - start
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //action bar - end

        setContentView(R.layout.activity_main);

        //get page index
        Intent pageIntent = getIntent();
        index_tab_first = pageIntent.getIntExtra("value",0);

        mainPager = (ViewPager) findViewById(R.id.mainPager);

        //ads
        StaticData.pages += 1;
        // The counter is raised before GalvivexAds is built, so the new object sees a count that
        // includes this screen.
        page_ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages,getApplicationContext());

        // An interstitial is tried only with network access and when the configured interstitial
        // type is not DISABLED; the loading dialog is created here and handed to Interstitial
        // along with the app id.
        if (Methods.hasInternet(this) && (page_ads.interstitial_type != StaticData.ADS_TYPE.DISABLED.getID())) {
            pa = ProgressDialog.show(MainActivity.this, "Loading", "Loading");
            Interstitial interstitial = new Interstitial(
                    page_ads,
                    MainActivity.this,
                    getApplicationContext(),
                    getString(R.string.apps_id),
                    false,
                    pa);
            interstitial.show();
        }

        //main content
        FragmentManager fm = getSupportFragmentManager();

        //set view pager
        MainMenuAdapter mma = new MainMenuAdapter(fm, getApplicationContext(), this,index_tab_first, page_ads.facebook_native_placement, String.valueOf(page_ads.native_type), page_ads.admob_native.split(",")[0]);
        // The adapter gets the start tab plus the native-ad settings. Only the first
        // comma-separated entry of admob_native is passed, so "a,b" gives "a", and a string
        // without commas is passed whole.
        mainPager.setAdapter(mma);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        StaticData.pages -= 1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new tracker is made on every resume, so each return to this screen sends one more
        // screen-view hit.
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (MainActivity)");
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
        // The main menu must hold a search item whose action view is an android.widget.SearchView,
        // or this cast fails.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow behaves like Back, and every item is reported as handled because true
        // is returned in all cases.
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
