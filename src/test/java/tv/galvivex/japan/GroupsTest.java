/*
 * Checks MainActivity's group tiles, the ad below them and the OnAir fragment. A tile opens the
 * channel list by default, or the on-air list when the activity starts with value 1, each with its
 * group number. The fragment lists the current programmes, also after the activity is recreated.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.galvivex.japan.fragment.OnAir;

public class GroupsTest extends AppTest {

    @Test
    public void groupTilesOpenTheChannelListOrTheOnAirListWithTheGroup() throws Exception {
        MainActivity channels = start(MainActivity.class);
        assertEquals("ALL CHANNELS", ((TextView) channels.findViewById(R.id.txtIndication)).getText());
        channels.findViewById(R.id.rmnop).performClick();
        Intent group = next(channels);
        assertEquals(ChannelListActivity.class.getName(), group.getComponent().getClassName());
        // Tile rmnop carries group 4, and the ad container is shown with a NativeExpressAdView as
        // its last child.
        assertEquals(4, group.getIntExtra("value", 0));
        RelativeLayout ad = (RelativeLayout) channels.findViewById(R.id.rads);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof NativeExpressAdView);

        // value 1 makes the tiles open OnAirActivity; ryz09 carries group 7.
        MainActivity onAir = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("value", 1));
        onAir.findViewById(R.id.ryz09).performClick();
        group = next(onAir);
        assertEquals(OnAirActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(7, group.getIntExtra("value", 0));
    }

    @Test
    public void onAirFragmentListsWhatRunsNow() throws Exception {
        MainActivity host = start(MainActivity.class);
        OnAir fragment = OnAir.newInstance(host, app);
        // commitNow attaches the fragment at once, and idle lets its server request and row
        // building finish before the rows are counted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        LinearLayout rows = (LinearLayout) fragment.getView().findViewById(R.id.maincontainer);
        assertEquals(6, rows.getChildCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.txtND).getVisibility());
    }

    @Test
    public void rotatedScreensComeBackWithTheirFragments() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OnAir.newInstance(controller.get(), app), "onair").commitNow();
        idle();
        // Recreating rebuilds the activity and restores the fragment under its tag. The fragment
        // must then load its six rows again, and the new host's tiles must still work.
        controller.recreate();
        idle();
        MainActivity host = controller.get();
        OnAir onAir = (OnAir) host.getSupportFragmentManager().findFragmentByTag("onair");
        assertEquals(6, ((LinearLayout) onAir.getView().findViewById(R.id.maincontainer)).getChildCount());
        host.findViewById(R.id.rmnop).performClick();
        Intent group = next(host);
        assertEquals(ChannelListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(4, group.getIntExtra("value", 0));
    }
}
