package tv.galvivex.japan.server;

import android.content.Context;

import tv.galvivex.japan.R;

/**
 * Addresses of the guide server, built from the server_url resource, and the key that every
 * request carries.
 */
public class ServerData {

    public static final String server_key = "gvx-tvguide-7f3a";

    public String apps_id;
    public String server_get;
    public String server_insert;
    public String server_update;
    public String image_ads;

    public ServerData(Context context) {
        String server_url = context.getString(R.string.server_url);
        apps_id = context.getString(R.string.apps_id);
        server_get = server_url + "get";
        server_insert = server_url + "insert";
        server_update = server_url + "update";
        image_ads = server_url + "images/ads/";
    }
}
