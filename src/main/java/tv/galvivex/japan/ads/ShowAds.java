/*
 * Places banner and native ads into layouts supplied by the caller, choosing the network by an
 * integer type code. Code 0 adds nothing, 1 uses AdMob views, 4 uses Facebook Audience Network, 3
 * (banner only) shows a server-hosted image with tracked clicks and impressions, and any other
 * code shows a failure toast. Native and NativeList request a Facebook native ad first and, from
 * its error callback, add an AdMob native express view instead. Native ad unit ids come from
 * comma-separated strings picked by position. The three helpers are inner classes, so each is
 * created through a ShowAds instance.
 */
package tv.galvivex.japan.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import tv.galvivex.japan.R;
import tv.galvivex.japan.data.AbstractData;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class ShowAds {

	/**
	 * Holds no state; each show call builds and attaches a fresh banner.
	 */
	public class Banner {

		/**
		 * ads_container must already hold an ImageView with id magBannerImg: type 3 fills it, type
		 * 4 hides it, type 1 removes it, and type 0 leaves it as it is.
		 */
		public void show(LinearLayout ads_container, final Activity activity,
				final Context context, int type, String admob_id,
				final int mag_ads_id, final String mag_ads_src,
				final String mag_ads_link, final int apps_id,
				final int content_id, String facebook_banner_placement) {

			ImageView magBannerImg = (ImageView) ads_container
					.findViewById(R.id.magBannerImg);

			// Banner
			AdView adView = new AdView(context);
			// The AdMob AdView above is created for every type but added to the container only in
			// case 1.
			switch (type) {
				case 0:
					// No Ads
					break;
				case 4:
					// FACEBOOK ADS
					com.facebook.ads.AdView avFB;
					// An empty placement falls back to the placement id in string resources; the
					// argument must not be null because equals is called on it.
					if (facebook_banner_placement.equals("")) {
						avFB = new com.facebook.ads.AdView(context, activity.getString(R.string.facebook_banner_placement), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					} else {
						avFB = new com.facebook.ads.AdView(context, facebook_banner_placement, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					}

					ads_container.addView(avFB);
					avFB.loadAd();
					magBannerImg.setVisibility(View.GONE);
					break;
				// The impression is reported as soon as the banner is set up, whether or not the
				// image load succeeds; on failure the loading icon is shown instead.
				case 3:
					// MAG ADS
					// Get image from server
					Glide.with(context).load(new ServerData(context).image_ads + mag_ads_src).error(R.mipmap.ic_loading).into(magBannerImg);
					// Add click listener
					magBannerImg.setOnClickListener(new View.OnClickListener() {

						// Each tap first reports a click with the same ids as the impression, then
						// opens mag_ads_link through an ACTION_VIEW intent started from the
						// activity.
						@Override
						public void onClick(View view) {

							// UPDATE CLICK COUNT

							new Methods.InsertClick().execute(String.valueOf(mag_ads_id ), Methods.get_email(context), new ServerData(context).server_insert , String.valueOf(apps_id) , String.valueOf(content_id));

							// open browser or intent here
							Uri uriUrl = Uri.parse(mag_ads_link);
							Intent launchBrowser = new Intent(
									Intent.ACTION_VIEW, uriUrl);
							activity.startActivity(launchBrowser);
						}
					});

					// UPDATE IMPRESSION COUNT
					new Methods.InsertImpression().execute(String.valueOf(mag_ads_id ), Methods.get_email(context), new ServerData(context).server_insert , String.valueOf(apps_id) , String.valueOf(content_id));

					break;
				case 1:
					// ADMOB ADS
					adView.setAdSize(AdSize.SMART_BANNER);
					// The request marks the emulator as a test device. Below, a non-null,
					// non-empty admob_id wins; otherwise the banner unit id from string resources
					// is used.
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

					// get admob id from server
					if (admob_id != null && !admob_id.equals("")) {
						adView.setAdUnitId(admob_id);
					} else {
						adView.setAdUnitId(activity
								.getString(R.string.admob_unit_id_banner));
					}

					ads_container.addView(adView);
					adView.loadAd(adRequest);
					// Unlike the Facebook case, the image slot is removed from the container, not
					// just hidden.
					ads_container.removeView(magBannerImg);

					break;
				// Unknown codes only show a toast; nothing is added.
				default:
					Toast.makeText(context, "Show banner ads Failed",
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * Shows one native ad in two size variants chosen by facebook_bar: the bar variant uses the
	 * medium size and the second AdMob id, the other uses the large size and the third.
	 */
	public class Native {
		/**
		 * Sizes are passed to AdMob AdSize, which reads them as density-independent pixels: 360 by
		 * 132 for the bar, 360 by 250 otherwise.
		 */
		int width_med = 360;
		int width_lag = 360;
		int height_med = 132;
		int height_lag = 250;

		/**
		 * facebook_native needs at least one comma-separated id and admob_native at least three,
		 * since index 1 or 2 is read; fewer entries throw ArrayIndexOutOfBoundsException. For
		 * example, admob_native "a,b,c" with facebook_bar true yields unit id b. facebook_bar is
		 * unboxed, so it must not be null.
		 */
		public void show(Activity activity, final Context context, int type,
						 String facebook_native, final String admob_native, String admob_banner,
						 final RelativeLayout nativecontainer, final Boolean facebook_bar) {

			switch (type) {
				case 0:
					// No Ads
					break;
				case 4:
					// FACEBOOK ADS
					final NativeAd nativeAd = new NativeAd(context,
							facebook_native.split(",")[0]);
					// The listener decides what ends up in nativecontainer: an AdMob fallback on
					// error, or the inflated Facebook layout on load.
					nativeAd.setAdListener(new AdListener() {

						@Override
						public void onError(Ad ad, AdError error) {
							// Ad error callback, fall back to Admob
							Log.e("nE", error.getErrorMessage());
							// The fallback repeats the AdMob setup of case 1, with the same size
							// and id selection, centred horizontally in the container.
							NativeExpressAdView adView = new NativeExpressAdView(
									context);
							AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(
											AdRequest.DEVICE_ID_EMULATOR)
									.build();

							if (facebook_bar) {
								adView.setAdSize(new AdSize(width_med,
										height_med));
								adView.setAdUnitId(admob_native.split(",")[1]);
							} else {
								adView.setAdSize(new AdSize(width_lag,
										height_lag));
								adView.setAdUnitId(admob_native.split(",")[2]);
							}

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							nativecontainer.setGravity(Gravity.CENTER_HORIZONTAL);
							nativecontainer.addView(adView, params);
							adView.loadAd(adRequest);
						}

						@Override
						public void onAdLoaded(Ad ad) {
							try {
								// Ad loaded callback
								// Inflate Native AD into Container

								if (ad == nativeAd) {
									LayoutInflater inflater = LayoutInflater
											.from(context);
									RelativeLayout adView;

									// The bar layout shows icon, title, cover image and a button.
									// The full layout shows the icon, a MediaView bound to the ad,
									// the title in white and an underlined call-to-action text.
									if (facebook_bar == true) {
										adView = (RelativeLayout) inflater
												.inflate(
														R.layout.ads_native_facebook_bar,
														nativecontainer, false);
										nativecontainer.addView(adView);

										// Create native UI using the ad
										// metadata.
										ImageView nativeAdIcon = (ImageView) adView
												.findViewById(R.id.iconNative);
										TextView nativeAdTitle = (TextView) adView
												.findViewById(R.id.headlineNative);
										ImageView nativeAdImageCover = (ImageView) adView
												.findViewById(R.id.imgNative);
										Button nativeAdCallToAction = (Button) adView
												.findViewById(R.id.btnNative);

										// Set the Text.
										nativeAdTitle.setText(nativeAd
												.getAdTitle());
										nativeAdCallToAction.setText(nativeAd
												.getAdCallToAction());

										// Download and display the ad icon.
										NativeAd.Image adIcon = nativeAd
												.getAdIcon();
										NativeAd.downloadAndDisplayImage(adIcon,
												nativeAdIcon);

										// Download and display the cover image.
										NativeAd.Image adCover = nativeAd
												.getAdCoverImage();
										NativeAd.downloadAndDisplayImage(
												adCover, nativeAdImageCover);

									} else {
										adView = (RelativeLayout) inflater
												.inflate(
														R.layout.ads_native_facebook,
														nativecontainer, false);
										nativecontainer.addView(adView);

										// Create native UI using the ad
										// metadata.
										ImageView nativeAdImage = (ImageView) adView
												.findViewById(R.id.native_ad_image);
										MediaView nativeMedia = (MediaView) adView
												.findViewById(R.id.native_media);
										TextView nativeAdSocialContext = (TextView) adView
												.findViewById(R.id.native_ad_social_context);
										TextView nativeAdCallToAction = (TextView) adView
												.findViewById(R.id.native_ad_call_to_action);

										// Set the Text.
										nativeAdSocialContext.setText(nativeAd
												.getAdTitle());
										nativeAdSocialContext.setTextColor(Color
												.parseColor("#ffffff"));
										// OR-ing the flag adds underline while keeping the
										// existing paint flags.
										nativeAdCallToAction
												.setPaintFlags(nativeAdCallToAction
														.getPaintFlags()
														| Paint.UNDERLINE_TEXT_FLAG);
										nativeAdCallToAction.setText(nativeAd
												.getAdCallToAction());

										// Download and display the ad icon.
										NativeAd.Image adIcon = nativeAd
												.getAdIcon();
										NativeAd.downloadAndDisplayImage(adIcon,
												nativeAdImage);

										nativeMedia.setNativeAd(nativeAd);

									}

									// Add the AdOptionsView
									AdChoicesView adChoicesView = new AdChoicesView(
											context, nativeAd, true);
									// AdChoices is inserted at child index 0, then brought to the
									// front so it draws above the other children.
									adView.addView(adChoicesView, 0);
									adChoicesView.bringToFront();

									// Register the Title and CTA button to
									// listen for clicks.
									nativeAd.registerViewForInteraction(adView);

									nativeAd.destroy();

								}
							} catch (Exception e) {
								// Any exception while inflating or binding is only printed; views
								// already added to the container stay there.
								e.printStackTrace();
							}

						}

						@Override
						public void onAdClicked(Ad ad) {
							// Ad clicked callback
						}
					});

					// Request an ad
					nativeAd.loadAd();
					break;
				// Direct AdMob path, with the same size and id choice as the Facebook fallback.
				case 1:
					// ADS ADMOB
					NativeExpressAdView adView = new NativeExpressAdView(
							context);
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.build();

					if (facebook_bar) {
						adView.setAdSize(new AdSize(width_med, height_med));
						adView.setAdUnitId(admob_native.split(",")[1]);
					} else {
						adView.setAdSize(new AdSize(width_lag, height_lag));
						adView.setAdUnitId(admob_native.split(",")[2]);
					}

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					nativecontainer.setGravity(Gravity.CENTER_HORIZONTAL);
					nativecontainer.addView(adView, params);
					adView.loadAd(adRequest);


					break;
				default:
					Toast.makeText(context, "Show native ads Failed",
							Toast.LENGTH_SHORT).show();
					break;
			}

		}

	}

	/**
	 * Native ad for list rows, laid out according to the row's AbstractData.type.
	 */
	public class NativeList {
		int width_med = 360;
		int width_small = 360;

		int height_med = 132;
		/**
		 * show uses the small 360 by 100 size for every AdMob view it builds.
		 */
		int height_small = 100;

		/**
		 * Reads admob_native index 0 and facebook_native index 1, so facebook_native needs at
		 * least two comma-separated ids when type is 4. For example, facebook_native "x,y"
		 * requests placement y.
		 */
		public void show(Activity activity, final Context context, int type,
						 String facebook_native, final String admob_native,
						 final RelativeLayout nativecontainer,
						 final AbstractData.type type_list) {
			// Clearing first means the container holds only the ad added by this call; type 0
			// therefore leaves it empty.
			nativecontainer.removeAllViews();

			switch (type) {
				case 0:
					// No Ads
					break;
				case 1:
					// ADS ADMOB
					NativeExpressAdView adView = new NativeExpressAdView(
							context);
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.build();

					adView.setAdSize(new AdSize(width_small, height_small));
					adView.setAdUnitId(admob_native.split(",")[0]);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					nativecontainer.setGravity(Gravity.CENTER_HORIZONTAL);
					nativecontainer.addView(adView, params);
					adView.loadAd(adRequest);

					break;
				case 4:
					// FACEBOOK ADS
					final NativeAd nativeAd = new NativeAd(context,
							facebook_native.split(",")[1]);
					nativeAd.setAdListener(new AdListener() {

						@Override
						public void onError(Ad ad, AdError error) {
							// Ad error callback, fall back to Admob except for channels
							Log.e("nE", error.getErrorMessage());
							// Channel rows get no fallback, so a Facebook error leaves the
							// container empty there; other row types get a small AdMob view.
							if (type_list != AbstractData.type.CHANNEL) {
								NativeExpressAdView adView = new NativeExpressAdView(
										context);
								AdRequest adRequest = new AdRequest.Builder()
										.addTestDevice(
												AdRequest.DEVICE_ID_EMULATOR)
										.build();

								adView.setAdSize(new AdSize(width_small,
										height_small));
								adView.setAdUnitId(admob_native.split(",")[0]);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.CENTER_HORIZONTAL);
								nativecontainer.setGravity(Gravity.CENTER_HORIZONTAL);
								nativecontainer.addView(adView, params);
								adView.loadAd(adRequest);
							}
						}

						@Override
						public void onAdLoaded(Ad ad) {
							try {
								// Ad loaded callback
								// Inflate Native AD into Container

								if (ad == nativeAd) {

									LayoutInflater inflater = LayoutInflater
											.from(context);
									RelativeLayout adView = null;

									// PROGRAMME falls through to CHANNEL_CATEGORY. Both bind the
									// same views and differ only in the layout inflated, so both
									// layouts need imgChannel, imgNative, txtTitle, txtButton and
									// txtCategory.
									switch (type_list) {
										case PROGRAMME:

										case CHANNEL_CATEGORY:

											if (type_list == AbstractData.type.PROGRAMME) {
												adView = (RelativeLayout) inflater
														.inflate(
																R.layout.ads_facebook_onair,
																nativecontainer,
																false);
											} else {
												adView = (RelativeLayout) inflater
														.inflate(
																R.layout.ads_facebook_channel_category,
																nativecontainer,
																false);
											}
											nativecontainer.addView(adView);

											// Create native UI using the ad
											// metadata.
											ImageView nativeAdImage = (ImageView) adView
													.findViewById(R.id.imgChannel);
											ImageView nativeAdImageCover = (ImageView) adView
													.findViewById(R.id.imgNative);
											TextView nativeAdSocialContext = (TextView) adView
													.findViewById(R.id.txtTitle);
											TextView nativeAdCallToAction = (TextView) adView
													.findViewById(R.id.txtButton);
											TextView txtCategory = (TextView) adView
													.findViewById(R.id.txtCategory);

											// Set the Text.
											nativeAdSocialContext
													.setText(nativeAd.getAdTitle());
											// Text here is black, unlike the white title in
											// Native's full layout.
											nativeAdSocialContext
													.setTextColor(Color
															.parseColor("#000000"));
											nativeAdCallToAction
													.setPaintFlags(nativeAdCallToAction
															.getPaintFlags()
															| Paint.UNDERLINE_TEXT_FLAG);
											nativeAdCallToAction
													.setText(nativeAd
															.getAdCallToAction());
											nativeAdCallToAction
													.setTextColor(Color
															.parseColor("#000000"));
											txtCategory
													.setTextColor(Color
															.parseColor("#000000"));

											// Download and display the ad icon.
											NativeAd.Image adIcon = nativeAd
													.getAdIcon();
											NativeAd.downloadAndDisplayImage(
													adIcon, nativeAdImage);

											// Download and display the cover
											// image.
											NativeAd.Image adCover = nativeAd
													.getAdCoverImage();
											NativeAd.downloadAndDisplayImage(
													adCover, nativeAdImageCover);

											// Add the AdOptionsView
											AdChoicesView adChoicesView = new AdChoicesView(
													context, nativeAd, true);

											adView.addView(adChoicesView, 0);
											adChoicesView.bringToFront();

											break;

										// Channel rows use a compact layout with just the icon and
										// an underlined call to action.
										case CHANNEL:
											adView = (RelativeLayout) inflater
													.inflate(
															R.layout.ads_facebook_channel,
															nativecontainer,
															false);

											nativecontainer.addView(adView);

											// Create native UI using the ad
											// metadata.
											ImageView imgAdIcon = (ImageView) adView
													.findViewById(R.id.imgAdIcon);
											TextView txtAdButton = (TextView) adView
													.findViewById(R.id.txtAdButton);
											txtAdButton
													.setPaintFlags(txtAdButton
															.getPaintFlags()
															| Paint.UNDERLINE_TEXT_FLAG);
											txtAdButton.setText(nativeAd
													.getAdCallToAction());

											// Download and display the ad icon.
											NativeAd.Image iconAd = nativeAd
													.getAdIcon();
											NativeAd.downloadAndDisplayImage(
													iconAd, imgAdIcon);

											AdChoicesView acv = new AdChoicesView(
													context, nativeAd, true);

											adView.addView(acv, 0);
											acv.bringToFront();

											break;
										// Any other list type inflates nothing, so adView is still
										// null when it reaches the registration below.
										default:
											break;
									}

									// Register the Title and CTA button to
									// listen for clicks.
									nativeAd.registerViewForInteraction(adView);

									nativeAd.destroy();

								}
							} catch (Exception e) {
								// Binding failures are only printed, as in Native.
								e.printStackTrace();
							}

						}

						@Override
						public void onAdClicked(Ad ad) {
							// Ad clicked callback
						}
					});

					// Request an ad
					nativeAd.loadAd();

					break;
				default:
					Toast.makeText(context, "Show native ads Failed",
							Toast.LENGTH_SHORT).show();
					break;
			}

		}
	}
}
