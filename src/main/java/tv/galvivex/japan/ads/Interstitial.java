/*
 * Forwards an interstitial request to one network-specific class, chosen by the integer
 * page_ads.interstitial_type. It calls show() on a fresh instance of that class, passing the same
 * activity, context, app id, end flag and progress dialog this object was built with. Codes 1 to 8
 * each map to exactly one class.
 */
package tv.galvivex.japan.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import tv.galvivex.japan.ads.interstitial.admob;
import tv.galvivex.japan.ads.interstitial.displayio;
import tv.galvivex.japan.ads.interstitial.facebook;
import tv.galvivex.japan.ads.interstitial.mag;
import tv.galvivex.japan.ads.interstitial.mobilecore;
import tv.galvivex.japan.ads.interstitial.ogury;
import tv.galvivex.japan.ads.interstitial.supersonic;
import tv.galvivex.japan.ads.interstitial.unity;

public class Interstitial {

	GalvivexAds page_ads;
	Activity activity;
	Context context;
	/**
	 * Its false default is always replaced by the constructor argument.
	 */
	Boolean is_end = false;
	ProgressDialog progressDialog;
	String apps_id;

	public Interstitial(final GalvivexAds page_ads, final Activity activity, final Context context,
			final String apps_id, Boolean is_end, final ProgressDialog progressDialog) {
		this.page_ads = page_ads;
		this.activity = activity;
		this.context = context;
		this.apps_id = apps_id;
		this.is_end = is_end;
		this.progressDialog = progressDialog;
	}

	/**
	 * A new handler is built on every call, so no state carries over between shows.
	 */
	public void show() {

		// There is no default branch, so an unknown type returns silently without using the
		// progress dialog.
		switch (page_ads.interstitial_type) {
			case 1:
				// Admob
				new admob(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 8:
				// Display.io
				new displayio(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 6:
				// Ogury
				new ogury(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 7:
				// Unity
				new unity(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 4:
				// Facebook
				new facebook(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 3:
				// MAG
				new mag(page_ads, activity, apps_id, is_end, progressDialog).show();
				break;
			case 2:
				// Supersonic
				new supersonic(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
			case 5:
				// Mobilecore
				new mobilecore(page_ads, activity, context, apps_id, is_end, progressDialog).show();
				break;
		}
	}
}
