package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;

import tv.galvivex.japan.data.StaticData;

public class SearchTest extends AppTest {

    SearchActivity search(String keyword) throws Exception {
        return start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
                .putExtra(SearchManager.QUERY, keyword));
    }

    @Test
    public void keywordFindsChannelsAndProgrammes() throws Exception {
        int programmes = new JSONArray(get("search", "keyword", "news").getString("programmes")).length();
        SearchActivity search = search("news");
        LinearLayout channels = (LinearLayout) search.findViewById(R.id.channelscontainer);
        LinearLayout found = (LinearLayout) search.findViewById(R.id.programmecontainer);
        assertEquals(View.GONE, search.findViewById(R.id.ndChannels).getVisibility());
        assertEquals(1, channels.getChildCount());
        assertEquals("Hoshizora News 24", ((TextView) channels.getChildAt(0).findViewById(R.id.txtChannel)).getText());
        assertEquals(programmes, found.getChildCount());

        channels.getChildAt(0).findViewById(R.id.imgBookmark).performClick();
        assertEquals(Collections.singletonList("4"), StaticData.favorites);
        found.getChildAt(0).performClick();
        assertEquals(ProgrammeActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void keywordWithoutMatchesShowsNoDataInBothSections() throws Exception {
        SearchActivity search = search("zzzz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndChannels).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ndProgrammes).getVisibility());
    }
}
