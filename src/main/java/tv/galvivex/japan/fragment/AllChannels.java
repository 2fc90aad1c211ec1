/*
 * A fragment that shows a header line, seven tappable rows and, when native_type is non-empty, two
 * native ad slots. newInstance puts its parameters in fields and in the arguments Bundle, and
 * onCreateView restores them from the Bundle when the fields are empty. It then builds the views
 * and wires row n (1 to 7) to startintent(n), which opens the channel list for page 0 and the
 * on-air screen for any other page. Each ad slot first loads a Facebook native ad and, on error,
 * shows an AdMob native express view instead. onDestroy releases both Facebook ads.
 */
package tv.galvivex.japan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tv.galvivex.japan.ChannelListActivity;
import tv.galvivex.japan.OnAirActivity;
import tv.galvivex.japan.R;

public class AllChannels extends Fragment {
	
	/**
	 * ac and context are set only through set_param, so they are null in a fragment built by the
	 * no-arg constructor until onCreateView restores them.
	 */
	Activity ac;
	Context context;
	int page;
	/**
	 * Only the part after the first comma, split(",")[1], is used as the placement ID, so the
	 * string must contain a comma or onCreateView throws ArrayIndexOutOfBoundsException.
	 */
	String fb_native_placement;
	/**
	 * An empty native_type turns off both ad slots; a null value would throw at the equals check
	 * in onCreateView.
	 */
	String native_type;
	String admob_native_small;

	/**
	 * newInstance also keeps the values in the arguments Bundle, from which onCreateView sets
	 * them again in a fragment that the system recreates through the no-arg constructor.
	 */
	public void set_param(Activity ac,Context context,int page,String fb_native_placement,String native_type,String admob_native_small){
		this.context=context;
		this.ac=ac;
		this.page=page;
		this.fb_native_placement=fb_native_placement;
		this.native_type=native_type;
		this.admob_native_small=admob_native_small;
	}

	/**
	 * The activity and context cannot go into the Bundle, so only page and the three strings are
	 * saved there; a recreated fragment takes the activity from getActivity() instead.
	 */
	public static AllChannels newInstance(Activity ac,Context context,int page,String fb_native_placement,String native_type,String admob_native_small) {
		AllChannels f = new AllChannels();
        f.set_param(ac,context,page,fb_native_placement,native_type,admob_native_small);
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putString("fb_native_placement", fb_native_placement);
		args.putString("native_type", native_type);
		args.putString("admob_native_small", admob_native_small);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A null ac means set_param has not run on this instance, which is the case after the
		// system recreates it. Reading getArguments() here needs a Bundle that newInstance set,
		// and getActivity() must be attached, which holds while onCreateView runs.
		if (ac == null) {
			Bundle args = getArguments();
			set_param(getActivity(), getActivity().getApplicationContext(), args.getInt("page"), args.getString("fb_native_placement"),
					args.getString("native_type"), args.getString("admob_native_small"));
		}
		
		View vw=inflater.inflate(R.layout.fragment_allchannels, container, false);
		TextView txtIndication=(TextView)vw.findViewById(R.id.txtIndication);
		Date dNow = new Date();
		// At 14:05 on 3 March this shows "3 Mar, 14:05". The month name follows the default locale.
		SimpleDateFormat ft = new SimpleDateFormat ("d MMM, HH:mm");
		// The clock uses the zone named in R.string.timezone, not the device's zone, so the time
		// shown matches the schedule's zone.
		ft.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));
		// Page 0 gets a fixed title; any other page shows "ON AIR - " followed by the formatted
		// current time.
		txtIndication.setText(page==0?"ALL CHANNELS":"ON AIR - "+ft.format(dNow));
		
		RelativeLayout rabcd=(RelativeLayout)vw.findViewById(R.id.rabcd);
		RelativeLayout refgh=(RelativeLayout)vw.findViewById(R.id.refgh);
		RelativeLayout rijkl=(RelativeLayout)vw.findViewById(R.id.rijkl);
		RelativeLayout rmnop=(RelativeLayout)vw.findViewById(R.id.rmnop);
		RelativeLayout rqrst=(RelativeLayout)vw.findViewById(R.id.rqrst);
		RelativeLayout ruvwx=(RelativeLayout)vw.findViewById(R.id.ruvwx);
		RelativeLayout ryz09=(RelativeLayout)vw.findViewById(R.id.ryz09);

		// Each row passes its fixed position, 1 for rabcd up to 7 for ryz09, and startintent
		// forwards it unchanged as the "value" extra.
		rabcd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(1);
			}
		});
		refgh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(2);
			}
		});
		rijkl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(3);
			}
		});
		rmnop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(4);
			}
		});
		rqrst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(5);
			}
		});
		ruvwx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(6);
			}
		});
		ryz09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startintent(7);
			}
		});

        // Both ad slots are set up only here; when native_type is empty, nativeAd and nativeAd1
        // stay null and the ad views keep their layout state.
        if(native_type.equals("")==false) {
            final RelativeLayout rads = (RelativeLayout) vw.findViewById(R.id.rads);
            final ImageView imgAds = (ImageView) vw.findViewById(R.id.imgAds);
            final TextView txtAds = (TextView) vw.findViewById(R.id.txtAds);
            // With a placement string such as "a,b", split gives ["a","b"] and "b" is used; any
            // third part is ignored.
            nativeAd = new NativeAd(context, fb_native_placement.split(",")[1]);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // The fallback builds a new AdMob view each time onError fires and adds it to
                    // rads, using admob_native_small as the unit ID.
                    NativeExpressAdView adView = new NativeExpressAdView(context);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    // AdSize takes density-independent pixels: 360 wide by 100 high.
                    adView.setAdSize(new AdSize(360, 100));
                    adView.setAdUnitId(admob_native_small);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rads.setGravity(Gravity.CENTER_HORIZONTAL);
                    rads.addView(adView, layoutParams);
                    adView.loadAd(adRequest);
                    // The icon and title views belong to the Facebook layout, so they are hidden
                    // and the AdMob view takes over the slot.
                    imgAds.setVisibility(View.GONE);
                    txtAds.setVisibility(View.GONE);
                    rads.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        rads.setVisibility(View.VISIBLE);
                        // Only a callback for this slot's own ad fills the views; a callback for
                        // any other Ad is ignored.
                        if (ad == nativeAd) {
                            String ad_title = nativeAd.getAdTitle();
                            // A 25-character title keeps its first 20 characters and gains " ...",
                            // 24 in all; a title of 20 characters or fewer is shown whole.
                            if (ad_title.length() > 20)
                                ad_title = ad_title.substring(0, 20) + " ...";
                            txtAds.setText(ad_title);
                            NativeAd.Image adIcon = nativeAd.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, imgAds);
                            // The AdChoices view is made once per fragment instance, so a second
                            // load does not stack another one. Index 0 puts it first among the
                            // slot's children, and bringToFront then raises it above the others.
                            if (adChoicesView == null) {
                                adChoicesView = new AdChoicesView(context, nativeAd, true);
                                rads.addView(adChoicesView, 0);
                                adChoicesView.bringToFront();
                            }
                            // Registering the whole rads layout makes a tap anywhere in the slot
                            // count as an ad click.
                            nativeAd.registerViewForInteraction(rads);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            nativeAd.loadAd();

            // The second slot repeats the first flow with its own views and fields, and it
            // requests the same placement ID.
            final RelativeLayout rads1 = (RelativeLayout) vw.findViewById(R.id.rads1);
            final ImageView imgAds1 = (ImageView) vw.findViewById(R.id.imgAds1);
            final TextView txtAds1 = (TextView) vw.findViewById(R.id.txtAds1);
            nativeAd1 = new NativeAd(context, fb_native_placement.split(",")[1]);
            nativeAd1.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    NativeExpressAdView adView = new NativeExpressAdView(context);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    adView.setAdSize(new AdSize(360, 100));
                    adView.setAdUnitId(admob_native_small);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rads1.setGravity(Gravity.CENTER_HORIZONTAL);
                    rads1.addView(adView, layoutParams);
                    adView.loadAd(adRequest);
                    imgAds1.setVisibility(View.GONE);
                    txtAds1.setVisibility(View.GONE);
                    rads1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        rads1.setVisibility(View.VISIBLE);
                        if (ad == nativeAd1) {
                            String ad_title = nativeAd1.getAdTitle();
                            if (ad_title.length() > 20)
                                ad_title = ad_title.substring(0, 20) + " ...";
                            txtAds1.setText(ad_title);
                            NativeAd.Image adIcon = nativeAd1.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, imgAds1);
                            if (adChoicesView1 == null) {
                                adChoicesView1 = new AdChoicesView(context, nativeAd1, true);
                                rads1.addView(adChoicesView1, 0);
                                adChoicesView1.bringToFront();
                            }
                            nativeAd1.registerViewForInteraction(rads1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            nativeAd1.loadAd();
        }
		return vw;
	}
	
	/**
	 * page picks the target activity, and value reaches it as the "value" extra. This uses ac, so
	 * it needs set_param to have run, either from newInstance or in onCreateView.
	 */
	public void startintent(int value){
Intent cl = null;
if(page==0)
		cl=new Intent(ac,ChannelListActivity.class);
else
        cl=new Intent(ac,OnAirActivity.class);
cl.putExtra("value",value);
ac.startActivity(cl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The native ads stay registered on their slots for as long as the fragment lives.
		if (nativeAd != null) nativeAd.destroy();
		if (nativeAd1 != null) nativeAd1.destroy();
	}

    /**
     * These are non-null only when onCreateView ran with a non-empty native_type, which is why
     * onDestroy checks them.
     */
    NativeAd nativeAd;
    NativeAd nativeAd1;
    /**
     * Each is created on the first successful load for its slot and then reused for that slot.
     */
    AdChoicesView adChoicesView;
    AdChoicesView adChoicesView1;

}
