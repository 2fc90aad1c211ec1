/*
 * Full-screen activity that shows one house ad image and reports its use to the server. On
 * creation it reads the ad's name, link and ids from the launching intent and loads the image from
 * the server's ad image path plus the ad name. It then sends an impression record. Tapping the
 * image sends a click record with the same ids, opens the link through an ACTION_VIEW intent and
 * closes the activity, while the close icon only finishes it.
 */
package tv.galvivex.japan.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.galvivex.japan.R;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class InterstitialMAGAds extends Activity {

	ImageView img_ads;
	String ads_name;
	String ads_link;
	int mag_ads_id;
	int apps_id;
	int content_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings come before setContentView, because a window feature can no longer
		// be requested once content is set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_interstitial_magads);

		this.ads_name = getIntent().getStringExtra("ads_name");
		this.ads_link = getIntent().getStringExtra("ads_link");
		// Missing integer extras default to -1 and are sent as -1 in the impression and click
		// records.
		this.mag_ads_id = getIntent().getIntExtra("mag_ads_id", -1);
		// apps_id arrives as a string extra and is parsed here, so a missing or non-numeric value
		// throws NumberFormatException and onCreate aborts.
		this.apps_id = Integer.valueOf(getIntent().getStringExtra("apps_id"));
		this.content_id = getIntent().getIntExtra("content_id", -1);


		ImageView img_close = (ImageView) findViewById(R.id.imgClose);
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InterstitialMAGAds.this.finish();
			}
		});

		img_ads = (ImageView) findViewById(R.id.imgAds);
		img_ads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// UPDATE CLICK COUNT
				new Methods.InsertClick().execute(String.valueOf(mag_ads_id), Methods.get_email(getApplicationContext()), new ServerData(getApplicationContext()).server_insert, String.valueOf(apps_id), String.valueOf(content_id));

				Uri uriUrl = Uri.parse(ads_link);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
				// The activity finishes right after handing off the link, so returning from the
				// viewer does not show the ad again.
				InterstitialMAGAds.this.finish();
			}
		});


		Glide.with(getApplicationContext()).load(new ServerData(getApplicationContext()).image_ads + ads_name)
				.fitCenter()
				.placeholder(R.mipmap.ic_loading)
				.crossFade()
				.into(img_ads);

		// UPDATE IMPRESSION COUNT
		new Methods.InsertImpression().execute(String.valueOf(mag_ads_id), Methods.get_email(getApplicationContext()), new ServerData(getApplicationContext()).server_insert, String.valueOf(apps_id), String.valueOf(content_id));
	}
}
