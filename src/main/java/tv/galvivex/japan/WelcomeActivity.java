/*
 * Home screen that offers the On Air, channel list and favorites screens, a navigation drawer,
 * share, rate and more-apps actions, and the ad placements configured during the splash screen.
 * onCreate builds the views and calls init_menu for the drawer. Only when the network is up does
 * it build page_ads from StaticData, which drives the entry interstitial, the banner and a
 * Facebook native ad. onBackPressed reuses page_ads for an exit interstitial, and
 * onOptionsItemSelected relies on the drawer toggle created in init_menu, so init_menu must run in
 * onCreate before either is used. onResume and onPause keep IronSource and Analytics in step with
 * the screen's lifecycle.
 */
package tv.galvivex.japan;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.ironsource.mediationsdk.IronSource;
import com.oneaudience.sdk.OneAudience;

import java.util.ArrayList;

import tv.galvivex.japan.adapter.MenuAdapter;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.Interstitial;
import tv.galvivex.japan.ads.ShowAds;
import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.plugin.Dialog;
import tv.galvivex.japan.plugin.NavItem;
import tv.galvivex.japan.server.Methods;

public class WelcomeActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    ActionBarDrawerToggle mDrawerToggle;

    Menu mainmenu;
    SearchView searchView;

    ArrayList<NavItem> mNavItems = new ArrayList<>();

    ImageView imgShare, imgMore, imgRate;
    TextView txtPP;

    RelativeLayout
            boxOnAir,
            boxAllChannel,
            boxFavorites;

    ProgressDialog pa;
    GalvivexAds page_ads;

    PlusOneButton plus_one_button,
            pob;

    Tracker mTracker;

    private static final int PLUS_ONE_REQUEST_CODE = 0;

    RelativeLayout mainview;
    ImageView nativeAdImage;
    TextView nativeAdSocialContext;
    NativeAd nativeAd;
    RelativeLayout nativecontainer;
    LinearLayout magBanner;
    AdChoicesView adChoicesView;
    RelativeLayout line;
    InterstitialAd FBInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar shows only the custom layout, and its home button becomes the drawer's
        // menu icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_menu);

        setContentView(R.layout.activity_welcome);

        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        imgRate = (ImageView) findViewById(R.id.imgRate);

        txtPP = (TextView) findViewById(R.id.txtPP);
        // OR-ing the underline flag into the current flags keeps any paint flags already set on
        // the link text.
        txtPP.setPaintFlags(txtPP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pp = new Intent(WelcomeActivity.this, PrivacyPolicyActivity.class);
                startActivity(pp);
            }
        });

        boxOnAir = (RelativeLayout) findViewById(R.id.boxOnAir);
        boxAllChannel = (RelativeLayout) findViewById(R.id.boxAllChannel);
        boxFavorites = (RelativeLayout) findViewById(R.id.boxFavorites);

        plus_one_button = (PlusOneButton) findViewById(R.id.plus_one_button);
        pob = (PlusOneButton) findViewById(R.id.pob);

        init_menu();

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent();
                sIntent.setAction(Intent.ACTION_SEND);
                // Shares plain text with a store link built from this package's name, so the link
                // always follows the installed application id.
                sIntent.putExtra(Intent.EXTRA_TEXT, "Have amazing film with complete guide from " + getString(R.string.app_name) + ", Download at Play Store and get more guides" + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                sIntent.setType("text/plain");
                startActivity(Intent.createChooser(sIntent, "Share this Content"));
            }
        });

        imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app's page for this package.
                Uri uriUrl = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // more_link is filled by the splash screen from the ads configuration.
                Uri uriUrl = Uri.parse(StaticData.more_link);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        boxOnAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menu = new Intent(WelcomeActivity.this, OnAirActivity.class);
                startActivity(menu);
            }
        });

        boxAllChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menu = new Intent(WelcomeActivity.this, ChannelListActivity.class);
                startActivity(menu);
            }
        });

        boxFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menu = new Intent(WelcomeActivity.this, FavoritesActivity.class);
                startActivity(menu);
            }
        });

        magBanner = (LinearLayout) findViewById(R.id.magBanner);
        line = (RelativeLayout) findViewById(R.id.line);

        // Without a network connection no ad object is built and page_ads stays null, which
        // onBackPressed checks for. The banner and its divider line are hidden instead.
        if (Methods.hasInternet(this)) {
            page_ads = new GalvivexAds(StaticData.ads_config, StaticData.ads_page, StaticData.pages, getApplicationContext());
            OneAudience.init(this, page_ads.one_audience);

            // Ad types are compared with the numeric id of StaticData.ADS_TYPE.DISABLED. Any other
            // id shows the entry interstitial, with a loading dialog passed along to it.
            if (page_ads.interstitial_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                pa = ProgressDialog.show(WelcomeActivity.this, "Loading", "Loading");
                // The boolean argument is false here and true for the exit interstitial in
                // onBackPressed.
                new Interstitial(page_ads, WelcomeActivity.this, getApplicationContext(), getString(R.string.apps_id), false, pa).show();
            }

            // A disabled banner hides both the banner container and the line above it. Otherwise
            // the banner is drawn into magBanner.
            if (page_ads.banner_type == StaticData.ADS_TYPE.DISABLED.getID()) {
                line.setVisibility(View.GONE);
                magBanner.setVisibility(View.GONE);
            } else {
                ShowAds showAds = new ShowAds();
                // The apps_id string resource must parse as an integer here, or Integer.valueOf
                // throws.
                showAds.new Banner().show(magBanner, WelcomeActivity.this, getApplicationContext(), page_ads.banner_type, page_ads.admob_banner, page_ads.mag_ads_banner.mag_ads_id, page_ads.mag_ads_banner.mag_ads_image_src, page_ads.mag_ads_banner.mag_ads_link, Integer.valueOf(getString(R.string.apps_id)), 0, page_ads.facebook_banner_placement);
            }

            // Facebook native ad
            nativeAd = new NativeAd(getApplicationContext(), page_ads.facebook_native_placement.split(",")[1]);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("nE", error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // Only callbacks for this activity's own native ad fill the view.
                        if (ad == nativeAd) {
                            mainview = (RelativeLayout) findViewById(R.id.boxAds);

                            nativeAdImage = (ImageView) findViewById(R.id.imgAds);
                            nativeAdSocialContext = (TextView) findViewById(R.id.txtAds);

                            String ad_title = nativeAd.getAdTitle();
                            // A title over 20 characters is cut to 20 and ends with " ...", so a
                            // 25-character title becomes 24 characters. Titles of 20 or fewer
                            // characters stay unchanged.
                            if (ad_title.length() > 20) {
                                ad_title = ad_title.substring(0, 20) + " ...";
                            }

                            nativeAdSocialContext.setText(ad_title);

                            NativeAd.Image adIcon = nativeAd.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, nativeAdImage);

                            // The AdChoices view is added only once, at index 0 of the ad box. It
                            // is then brought to the front so it draws above the box's other
                            // children even though it was inserted first.
                            if (adChoicesView == null) {
                                adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                                mainview.addView(adChoicesView, 0);
                                adChoicesView.bringToFront();
                            }
                            // Registering the whole box makes a tap anywhere on it count as an ad
                            // click.
                            nativeAd.registerViewForInteraction(mainview);
                        }
                    } catch (Exception ex) {
                        // Errors while filling the ad views are printed and dropped, so the screen
                        // keeps running without the native ad.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            // Loading is asynchronous. The views are filled in onAdLoaded, or the error is logged
            // under the tag nE.
            nativeAd.loadAd();
        } else {
            line.setVisibility(View.GONE);
            magBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        mainmenu = menu;

        // The search widget gets its searchable configuration for this activity from the
        // SearchManager.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new tracker is built on each resume, so a screen view is sent every time the screen
        // comes back to the front, not only when it is created.
        mTracker = GoogleAnalytics.getInstance(WelcomeActivity.this).newTracker(R.xml.global_tracker);
        mTracker.setScreenName(getString(R.string.app_name) + " ~ (WelcomeActivity)");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Both +1 buttons are initialised on each resume with this package's store URL and request
        // code 0.
        plus_one_button.initialize("https://market.android.com/details?id=" + getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        pob.initialize("https://market.android.com/details?id=" + getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);

        // IronSource is resumed here and paused in onPause, which keeps the pair matched with the
        // activity lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The native ad stays registered on the ad box for as long as the screen lives.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, opening or closing the drawer. Other
        // items fall through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the drawer entries and their click actions, then attaches the toggle that links the
     * drawer to the action bar.
     */
    void init_menu() {
        // Favorites
        mNavItems.add(new NavItem("Favorites", R.mipmap.ic_bookmarks, ""));

        // Rate Us
        mNavItems.add(new NavItem("Rate Us", R.mipmap.ic_star, "market://details?id=" + getApplicationContext().getPackageName()));

        // Share
        mNavItems.add(new NavItem("Share", R.mipmap.ic_share, ""));

        // About Us
        mNavItems.add(new NavItem("About Us", R.mipmap.ic_info, ""));

        // Privacy Policy
        mNavItems.add(new NavItem("Privacy Policy", R.mipmap.ic_lock_white, ""));

        // More Apps
        mNavItems.add(new NavItem("More Apps", R.mipmap.ic_more, StaticData.more_link));

        // action for each drawer position
        final String type_menu[] = {"fav", "def", "share", "about", "pp", "def"};

        // DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);

        // Populate the Navigtion Drawer with options
        MenuAdapter adapter = new MenuAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // type_menu and mNavItems are parallel by position: 0 fav, 1 def (the Rate Us
                // market link), 2 share, 3 about, 4 pp, 5 def (More Apps). A new drawer item
                // therefore needs its type at the same index.
                String type = type_menu[position];

                switch (type) {
                    case "share":
                        Intent sIntent = new Intent();
                        sIntent.setAction(Intent.ACTION_SEND);
                        sIntent.putExtra(Intent.EXTRA_TEXT, "Have amazing film with complete guide from " + getString(R.string.app_name) + ", Download at Play Store and get more guides" + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                        sIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sIntent, "Share this Content"));
                        break;
                    case "about":
                        String message = "All rights reserved " + (char) 0x00A9 + " 2017 Northwind Apps!";
                        Intent in = new Intent(WelcomeActivity.this, Dialog.class);

                        Bundle scaleBundle = null;
                        // The scale-up animation from the bounds of imgMore needs API 16, so older
                        // versions start the dialog without options.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            scaleBundle = ActivityOptions.makeScaleUpAnimation(imgMore, 0, 0, imgMore.getWidth(), imgMore.getHeight()).toBundle();
                        }
                        in.putExtra("message", message);
                        in.putExtra("galvivex", "Northwind Apps Developer");
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivity(in, scaleBundle);
                        } else {
                            startActivity(in);
                        }
                        break;
                    case "fav":
                        Intent menu = new Intent(WelcomeActivity.this, FavoritesActivity.class);
                        startActivity(menu);
                        break;
                    case "pp":
                        menu = new Intent(WelcomeActivity.this, PrivacyPolicyActivity.class);
                        startActivity(menu);
                        break;
                    case "def":
                        // "def" entries open the link stored on their NavItem. For More Apps this
                        // is the value StaticData.more_link held when init_menu ran.
                        String url = mNavItems.get(position).link;
                        Uri uriUrl = Uri.parse(url);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                        break;
                }
            }
        });

        // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app logo.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.app_name, R.string.app_name
        ) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The options menu is rebuilt on each open and close, so the action bar items
                // refresh to match the drawer's state.
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        // setDrawerListener replaces any earlier listener with the toggle.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it go on to the exit
        // ad or the normal back action.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (Methods.hasInternet(this) && page_ads != null) {
            if (page_ads.exit_type != StaticData.ADS_TYPE.DISABLED.getID()) {
                pa = ProgressDialog.show(WelcomeActivity.this, "Loading", "Loading");
                // interstitial_type on the shared page_ads object is overwritten with exit_type
                // before page_ads is handed to Interstitial, and the change stays on page_ads
                // afterwards.
                page_ads.interstitial_type = page_ads.exit_type;
                // super.onBackPressed is not called on this path, so the activity is not finished
                // here.
                new Interstitial(page_ads, WelcomeActivity.this, getApplicationContext(), getString(R.string.apps_id), true, pa).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
