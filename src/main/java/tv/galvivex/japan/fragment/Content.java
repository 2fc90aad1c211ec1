/*
 * A fragment that shows one programme's category and description from a JSONObject and offers two
 * actions: sharing a text summary, and setting an alarm that starts NotifService at the
 * programme's start. newInstance hands data over only through a field, with no arguments Bundle,
 * so an instance built by the no-arg constructor has null data and shows just the bare layout.
 * plus_one_button is bound in onCreateView and initialized in onResume, which the fragment
 * lifecycle calls later.
 */
package tv.galvivex.japan.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.R;
import tv.galvivex.japan.services.NotifService;

public class Content extends Fragment {

	Activity ac;
	Context context;
	/**
	 * The request code passed to the +1 button's initialize call.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	PlusOneButton plus_one_button;

	public void set_param(Activity ac,Context context,JSONObject data){
		this.context=context;
		this.ac=ac;
		this.data=data;
	}

	public static Content newInstance(Activity ac,Context context,JSONObject data) {
		Content f = new Content();
		f.set_param(ac,context,data);
		return f;
	}

	JSONObject data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View vw=inflater.inflate(R.layout.fragment_content, container, false);

// With no data, the inflated layout is returned with no text set and no listeners attached.
if(data!=null) {

	final RelativeLayout boxShare = (RelativeLayout) vw.findViewById(R.id.boxShare);
	final RelativeLayout boxTimer = (RelativeLayout) vw.findViewById(R.id.boxTimer);
	TextView txtTitleCategory = (TextView) vw.findViewById(R.id.txtTitleCategory);
	TextView txtTitleDescription = (TextView) vw.findViewById(R.id.txtTitleDescription);
	TextView txtCategory = (TextView) vw.findViewById(R.id.txtCategory);
	TextView txtDescription = (TextView) vw.findViewById(R.id.txtDescription);
	plus_one_button = (PlusOneButton) vw.findViewById(R.id.plus_one_button);

	// getString throws JSONException for a missing key. The catch swallows it, so every step after
	// the failing key is skipped and later views and listeners stay unset.
	try {
		// These values are final so that the click listeners below can capture them.
		final String title = data.getString("programme_title");
		final String channel = data.getString("channel_name");
		final String time_start = data.getString("time_start");
		final String time_stop = data.getString("time_stop");
		final String programme_start = data.getString("programme_start");
		txtTitleCategory.setPaintFlags(txtTitleCategory.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txtTitleDescription.setPaintFlags(txtTitleDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// Category and description fall back to placeholder text when the stored string is empty.
		txtCategory.setText(data.getString("programme_category").equals("") ? "Not available" : data.getString("programme_category"));
		txtDescription.setText(data.getString("programme_desc").equals("") ? "No description available" : data.getString("programme_desc"));
		boxShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sIntent = new Intent();
				sIntent.setAction(Intent.ACTION_SEND);
				// For title "News", channel "Ch1" and times "19:00" to "20:00", the text begins
				// "Watch it!\nNews from Ch1\nPlaying at 19:00 to 20:00" and ends with a Play Store
				// link built from this app's package name.
				sIntent.putExtra(Intent.EXTRA_TEXT, "Watch it!\n" + title + " from " + channel + "\nPlaying at " + time_start + " to " + time_stop + "\nMore films available at " + getString(R.string.app_name) + ", Download at Play Store and get more guides\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
				sIntent.setType("text/plain");
				startActivity(Intent.createChooser(sIntent, "Share this Content"));
			}
		});
		boxTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alarm starts NotifService with three display extras: a fixed title, a short
				// description, and a longer text built from the programme's time, title and
				// channel.
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, NotifService.class);
				intent.putExtra("title", "ON AIR NOW!");
				intent.putExtra("description", time_start + " " + title);
				intent.putExtra("bigdescription", "Watch Now\n" + title + " playing at " + channel + "\n" + time_start);
				// Request code 0 makes every timer share one PendingIntent. A new timer replaces the
				// earlier alarm, and FLAG_UPDATE_CURRENT gives it this programme's extras.
				PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());

				// programme_start is "yyyy-MM-dd HH:mm:ss" in the R.string.timezone zone, so a
				// programme after midnight rings on its own day. A start already past gives a past
				// trigger, which AlarmManager fires at once.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				format.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));
				try {
					// If parsing fails, the calendar keeps the current time set just above, so the
					// alarm fires at once.
					calendar.setTime(format.parse(programme_start));
				} catch (ParseException e) {
				}

				// RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm fires.
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
				Toast.makeText(context, "Notification Set", Toast.LENGTH_SHORT).show();
			}
		});
	} catch (JSONException e) {
	}
}
		return vw;
	}

	@Override
	public void onResume() {
		super.onResume();
		// the button is only bound when there is programme data
		if (plus_one_button != null)
			plus_one_button.initialize("https://market.android.com/details?id=" + context.getPackageName(), PLUS_ONE_REQUEST_CODE);
	}
}
