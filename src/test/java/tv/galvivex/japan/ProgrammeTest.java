/*
 * Checks the on-air list against the server's own onair_all data. It also checks the programme
 * details screen fed with a hand-built list: duration, on-air marker, paging, the reminder alarm
 * and the notification it leads to, and a list that can't be read. Times are built in Tokyo time
 * for both the list and the reminder.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import tv.galvivex.japan.services.NotifService;

public class ProgrammeTest extends AppTest {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a programme row dated today in Tokyo. For example, start "12:00" becomes
     * programme_start "<today> 12:00:00", and isonair "onair" makes the details screen show the
     * on-air marker.
     */
    static JSONObject programme(String title, String start, String stop, String isonair) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        String today = day.format(new Date());
        return new JSONObject().put("programme_title", title).put("channel_name", "Kazeno TV")
                .put("programme_category", "News").put("programme_desc", "")
                .put("time_start", start).put("time_stop", stop).put("isonair", isonair)
                .put("programme_start", today + start + ":00").put("programme_stop", today + stop + ":00");
    }

    @Test
    public void onAirListsWhatRunsNowWithItsTimeBarAndOpensDetails() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        JSONArray onair = new JSONArray(get("onair_all").getString("data"));
        OnAirActivity list = start(OnAirActivity.class);
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.maincontainer);
        assertEquals(onair.length(), rows.getChildCount());
        for (int i = 0; i < onair.length(); i++) {
            JSONObject p = onair.getJSONObject(i);
            View row = rows.getChildAt(i);
            assertEquals(p.getString("programme_title") + " - " + p.getString("channel_name"), text(row, R.id.txtTitle));
            long start = time.parse(p.getString("programme_start")).getTime();
            // The bar's maximum is the programme length in milliseconds and its progress is the
            // time since start. The two may differ by up to a minute, since the list was fetched
            // before this check.
            long length = time.parse(p.getString("programme_stop")).getTime() - start;
            ProgressBar bar = (ProgressBar) row.findViewById(R.id.pbTime);
            assertEquals(length, bar.getMax());
            assertEquals((double) (System.currentTimeMillis() - start), bar.getProgress(), 60000);
        }
        // The third row passes index 2 and the whole on-air list as JSON.
        rows.getChildAt(2).performClick();
        Intent details = next(list);
        assertEquals(ProgrammeActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("index", -1));
        assertEquals(onair.toString(), new JSONArray(details.getStringExtra("programme_list")).toString());
    }

    @Test
    public void detailsShowDurationOnAirStatePagingAndSetTheReminder() throws Exception {
        SimpleDateFormat tokyo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // substring(0, 11) keeps tomorrow's date with its trailing space. The late programme
        // therefore starts at 00:30 tomorrow, while its stop stays at today's 02:00.
        String lateStart = tokyo.format(new Date(System.currentTimeMillis() + 86400000L)).substring(0, 11) + "00:30:00";
        JSONArray list = new JSONArray().put(programme("Noon News", "12:00", "13:00", "onair"))
                .put(programme("Afternoon Theatre", "13:00", "19:00", ""))
                .put(programme("Late Movie", "00:30", "02:00", "").put("programme_start", lateStart));
        ProgrammeActivity details = start(ProgrammeActivity.class, new Intent(app, ProgrammeActivity.class)
                .putExtra("programme_list", list.toString()).putExtra("index", 0));
        assertEquals("Kazeno TV", text(details.getWindow().getDecorView(), R.id.txtIndication));
        // 12:00 to 13:00 gives 60 minutes, and the time bar's maximum is the same hour in
        // milliseconds, 3,600,000.
        assertEquals("60 Mins", details.txtDuration.getText().toString());
        assertEquals(3600000, details.pbTime.getMax());
        assertEquals(View.VISIBLE, details.txtOnAir.getVisibility());

        details.txtRight.performClick();
        idle();
        assertEquals("Afternoon Theatre", details.txtTitle.getText().toString());
        // 13:00 to 19:00 gives 360 minutes, and without the onair flag the marker is hidden.
        assertEquals("360 Mins", details.txtDuration.getText().toString());
        assertEquals(View.GONE, details.txtOnAir.getVisibility());
        details.txtLeft.performClick();
        idle();
        assertEquals("Noon News", details.txtTitle.getText().toString());

        // An empty programme_desc shows the fallback text.
        View page = details.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("No description available", text(page, R.id.txtDescription));
        page.findViewById(R.id.boxTimer).performClick();
        // The timer box schedules an alarm. Sending its PendingIntent starts NotifService, which
        // is then run with start ID 1 to post the notification.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        Intent fired = shadowOf(app).getNextStartedService();
        assertEquals(NotifService.class.getName(), fired.getComponent().getClassName());
        Robolectric.buildService(NotifService.class, fired).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's title, text and expanded text come from the extras the reminder set
        // for the first programme.
        assertEquals("ON AIR NOW!", shadowOf(shown).getContentTitle());
        assertEquals("12:00 Noon News", shadowOf(shown).getContentText());
        assertEquals("Watch Now\nNoon News playing at Kazeno TV\n12:00", shadowOf(shown).getBigText());

        // A second reminder, for a programme after midnight, rings then with its own texts.
        details.txtRight.performClick();
        // Two steps right reach the third page; FragmentPagerAdapter tags its pages
        // "android:switcher:<pager id>:<position>".
        details.txtRight.performClick();
        idle();
        details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.contentPager + ":2")
                .getView().findViewById(R.id.boxTimer).performClick();
        alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm is set for tomorrow's 00:30, not today's.
        assertEquals(tokyo.parse(lateStart).getTime(), alarm.triggerAtTime);
        alarm.operation.send();
        assertEquals("00:30 Late Movie", shadowOf(app).getNextStartedService().getStringExtra("description"));

        // A list that isn't JSON leaves the pager with no pages rather than failing.
        ProgrammeActivity broken = start(ProgrammeActivity.class, new Intent(app, ProgrammeActivity.class)
                .putExtra("programme_list", "no data"));
        assertEquals(0, broken.contentPager.getAdapter().getCount());
    }
}
