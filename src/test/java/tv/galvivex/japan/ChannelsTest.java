/*
 * Checks the channel list, the favourites and a channel's schedule against the local guide server.
 * It covers the rows and their texts, the star that toggles a favourite and how favourites are
 * saved, and the activity and extras each click starts.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import tv.galvivex.japan.data.StaticData;

public class ChannelsTest extends AppTest {

    static LinearLayout rows(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.maincontainer);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource ID the star's drawable was created from, which tells the full star from
     * the outline.
     */
    static int star(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgBookmark)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Favourites are stored as a comma-joined string under "favorites" in the "tvguide"
     * preferences.
     */
    String saved() {
        return app.getSharedPreferences("tvguide", Context.MODE_PRIVATE).getString("favorites", null);
    }

    @Test
    public void allChannelsShowsEachChannelAndOpensItsSchedule() throws Exception {
        ChannelListActivity list = start(ChannelListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.txtND).getVisibility());
        assertEquals(6, rows(list).getChildCount());
        View first = rows(list).getChildAt(0);
        assertEquals("Kazeno TV", text(first, R.id.txtChannel));
        // Only the first 9 characters, the fixed prefix, are compared.
        assertEquals("On Air : ", text(first, R.id.txtOnAir).substring(0, 9));

        // Clicking a row passes both the channel's ID name and its display name to the schedule.
        first.performClick();
        Intent schedule = next(list);
        assertEquals(ProgrammeListActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("kazeno", schedule.getStringExtra("channel_nameid"));
        assertEquals("Kazeno TV", schedule.getStringExtra("channel_name"));
    }

    @Test
    public void starTogglesTheFavouriteAndFavouritesListsThem() throws Exception {
        ChannelListActivity list = start(ChannelListActivity.class);
        View second = rows(list).getChildAt(1), fourth = rows(list).getChildAt(3);
        second.findViewById(R.id.imgBookmark).performClick();
        fourth.findViewById(R.id.imgBookmark).performClick();
        // Starring the second and fourth rows stores the IDs "2" and "4" in click order and saves
        // them as "2,4".
        assertEquals(Arrays.asList("2", "4"), StaticData.favorites);
        assertEquals("2,4", saved());
        assertEquals(R.mipmap.ic_favorite_full_gt, star(second));

        // A second click on the same star removes only that ID and saves the rest, leaving "4" and
        // the outline star.
        second.findViewById(R.id.imgBookmark).performClick();
        assertEquals(Collections.singletonList("4"), StaticData.favorites);
        assertEquals("4", saved());
        assertEquals(R.mipmap.ic_favorite_line_gt, star(second));

        FavoritesActivity favourites = start(FavoritesActivity.class);
        assertEquals(1, rows(favourites).getChildCount());
        View row = rows(favourites).getChildAt(0);
        assertEquals("Hoshizora News 24", text(row, R.id.txtChannel));
        assertEquals(R.mipmap.ic_favorite_full_gt, star(row));
        row.findViewById(R.id.imgBookmark).performClick();
        // Removing the last favourite saves an empty string rather than removing the key.
        assertEquals("", saved());
    }

    @Test
    public void scheduleListsTodayWithTheProgrammeOnAirMarked() throws Exception {
        Intent intent = new Intent(app, ProgrammeListActivity.class).putExtra("channel_nameid", "kazeno").putExtra("channel_name", "Kazeno TV");
        ProgrammeListActivity schedule = start(ProgrammeListActivity.class, intent);
        assertEquals("Kazeno TV", ((TextView) schedule.findViewById(R.id.txtChannel)).getText());
        // Exactly one of the six rows shows the on-air marker, and its start text has "On Air" on
        // its second line.
        assertEquals(6, rows(schedule).getChildCount());
        int onAir = 0;
        for (int i = 0; i < 6; i++) {
            View row = rows(schedule).getChildAt(i);
            if (row.findViewById(R.id.imgOnAir).getVisibility() == View.VISIBLE) {
                onAir++;
                assertEquals("On Air", text(row, R.id.txtProgrammeStart).split("\n")[1]);
            }
        }
        assertEquals(1, onAir);
        rows(schedule).getChildAt(3).performClick();
        // The clicked row's position is passed on as "index".
        assertEquals(3, next(schedule).getIntExtra("index", -1));
    }
}
