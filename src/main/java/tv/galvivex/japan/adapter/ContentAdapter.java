/*
 * Pager adapter that parses a JSON array string once and shows one Content fragment per array
 * element, passing that element's object to the fragment.
 */
package tv.galvivex.japan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.fragment.Content;

public class ContentAdapter extends FragmentPagerAdapter {

    Context context;
    JSONArray data;
    Activity ac;

    public ContentAdapter(FragmentManager fm, Context context, Activity ac, String data) {
        super(fm);
        this.context = context;
        this.ac = ac;
        // Malformed or null input falls back to an empty array, so the pager shows zero pages
        // instead of failing.
        try {
            this.data = new JSONArray(data);
        } catch (JSONException e) {
            this.data = new JSONArray();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null when the element at position is missing or is not a JSON object;
        // Content.newInstance then receives null.
        JSONObject data_to_send = null;
        try {
            data_to_send = data.getJSONObject(position);
        } catch (JSONException e) {
        }

        return Content.newInstance(ac, context, data_to_send);
    }

    @Override
    public int getCount() {
        // Page count follows the parsed array, for example "[{},{}]" gives two pages.
        return data.length();
    }
}
