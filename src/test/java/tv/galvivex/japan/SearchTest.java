/*
 * Drives SearchActivity through search intents and checks both result sections: channel rows,
 * programme rows and the two no-data labels. Each case opens the activity with an ACTION_SEARCH
 * intent that carries the keyword as SearchManager.QUERY. Later searches reach the same activity
 * through onNewIntent. The last case holds AsyncTask work in a list so that two searches overlap
 * before either one loads.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.galvivex.japan.data.StaticData;

public class SearchTest extends AppTest {

    /**
     * Sets both the action and an explicit class, so start opens SearchActivity with the keyword
     * already in its extras; the onNewIntent calls below pass only the action and the query.
     */
    SearchActivity search(String keyword) throws Exception {
        return start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
                .putExtra(SearchManager.QUERY, keyword));
    }

    @Test
    public void keywordFindsChannelsAndProgrammes() throws Exception {
        // The programmes arrive as a JSON array encoded inside a string field, so the array is
        // parsed a second time just to count it; the expected row count therefore follows the data
        // for "news" rather than a fixed number.
        int programmes = new JSONArray(get("search", "keyword", "news").getString("programmes")).length();
        SearchActivity search = search("news");
        LinearLayout channels = (LinearLayout) search.findViewById(R.id.channelscontainer);
        LinearLayout found = (LinearLayout) search.findViewById(R.id.programmecontainer);
        // With a channel match, the channels' no-data label must be GONE, and exactly one channel
        // row is expected.
        assertEquals(View.GONE, search.findViewById(R.id.ndChannels).getVisibility());
        assertEquals(1, channels.getChildCount());
        assertEquals("Hoshizora News 24", ((TextView) channels.getChildAt(0).findViewById(R.id.txtChannel)).getText());
        assertEquals(programmes, found.getChildCount());

        // Tapping the bookmark on the only channel row must leave StaticData.favorites as exactly
        // the list holding "4", so favourites are expected to be empty when this test starts.
        channels.getChildAt(0).findViewById(R.id.imgBookmark).performClick();
        assertEquals(Collections.singletonList("4"), StaticData.favorites);
        // Tapping the first programme row must start ProgrammeActivity, read through next for the
        // search screen.
        found.getChildAt(0).performClick();
        assertEquals(ProgrammeActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void keywordWithoutMatchesShowsNoDataInBothSections() throws Exception {
        // A keyword with no match must leave both no-data labels visible.
        SearchActivity search = search("zzzz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndChannels).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndProgrammes).getVisibility());
    }

    @Test
    public void aNewSearchReplacesTheOneBefore() throws Exception {
        SearchActivity search = search("news");
        // idle lets the second load finish; both containers must drop to zero children, so the
        // rows from "news" are removed and not only hidden.
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzzz"));
        idle();
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.channelscontainer)).getChildCount());
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.programmecontainer)).getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndChannels).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndProgrammes).getVisibility());

        // The next search comes while the one before it still loads.
        List<Runnable> queued = new ArrayList<>();
        // From here, AsyncTask runnables are only added to queued and not run, so the "news" load
        // is still pending when the next intent arrives.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "news"));
        // search.pd is read again after the second search, so this local keeps the dialog that the
        // first search opened.
        ProgressDialog first = search.pd;
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzzz"));
        // Starting a new search must dismiss the dialog of the load that it replaces.
        assertFalse(first.isShowing());
        // Runs the held tasks from a copy, so runnables added to queued while they run do not
        // disturb the loop; they run in the order they were queued.
        new ArrayList<>(queued).forEach(Runnable::run);
        idle();
        // After both loads complete, the channels must match the last keyword, "zzzz", and the
        // current dialog must be closed.
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.channelscontainer)).getChildCount());
        assertFalse(search.pd.isShowing());
    }
}
