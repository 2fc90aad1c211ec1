/*
 * Process-wide mutable state kept in static fields and shared by every reader and writer: ad
 * config as JSON, init flags, paging counts and two link strings.
 */
package tv.galvivex.japan.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticData {

    /**
     * getID returns the number given to each constant rather than ordinal(), so reordering the
     * constants keeps their IDs.
     */
    public enum ADS_TYPE {
        DISABLED(0),ADMOB(1),SUPERSONIC(2),MAG(3),FACEBOOK(4);

        private int id;

        ADS_TYPE(int id) {
            this.id=id;
        }
        public int getID() { return id; }
    };
    public static ArrayList favorites=null;
    public static boolean interstitial_init=false;
    public static boolean interstitial_mc_init=false;
    public static boolean unity_init_error=false;
    public static boolean displayio_init=false;
    public static JSONObject ads_config=null;
    public static JSONArray ads_page=null;
    public static int pages=1;
    public static int content_per_ads=25;
    public static int content_per_ads_few=8;
    public static String pp_link="";
    public static String more_link="";
}
