/*
 * Pager adapter with a single page: an AllChannels fragment built from the page number and the
 * three ad settings handed to the constructor, which are kept in fields and passed through
 * unchanged.
 */
package tv.galvivex.japan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tv.galvivex.japan.fragment.AllChannels;

public class MainMenuAdapter extends FragmentPagerAdapter {

    Context context;
    Activity ac;
    int page;
    String fb_native_placement, native_type, admob_native_small;

    public MainMenuAdapter(FragmentManager fm, Context context, Activity ac, int page, String fb_native_placement, String native_type, String admob_native_small) {
        super(fm);
        this.context = context;
        this.ac = ac;
        this.page = page;
        this.fb_native_placement = fb_native_placement;
        this.native_type = native_type;
        this.admob_native_small = admob_native_small;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is ignored, so every request gets a fragment built from the same arguments.
        return AllChannels.newInstance(ac, context, page, fb_native_placement, native_type, admob_native_small);
    }

    @Override
    public int getCount() {
        // A fixed count of 1 means the pager only ever asks for position 0.
        return 1;
    }
}
