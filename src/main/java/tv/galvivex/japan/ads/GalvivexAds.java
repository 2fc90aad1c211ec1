/*
 * Holds one set of ad settings: type codes for banner, interstitial and native ads, network unit
 * and placement ids, and two house-ad entries (MAG_ADS). Instances are built from app string
 * resources, a JSON config with per-page overrides, plain maps, a server POST, or
 * SharedPreferences. A type of 0 acts as "off": the page, list and map overrides apply only when
 * the base type is nonzero. The resource/JSON and server constructors catch failures and fall back
 * to nullObject. MAG_ADS is an inner class whose int constructor queries the server through the
 * enclosing instance's context, so context must be assigned before it runs.
 */
package tv.galvivex.japan.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galvivex.japan.R;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class GalvivexAds {

    /**
     * Only the server constructor and GetFromPreferences assign these; other constructors leave
     * them 0.
     */
    public int apps_id, content_id;
    /**
     * Each type code is an int parsed from strings or JSON; 0 keeps the slot disabled through
     * every override path below.
     */
    public int banner_type, interstitial_type, native_type;
    public String admob_banner, admob_interstitial, admob_native;
    public String supersonic_key;
    /**
     * House-ad entries; the server path and nullObject create them with the int constructor, the
     * other paths with the empty one, then fill fields directly.
     */
    public MAG_ADS mag_ads_banner, mag_ads_interstitial;
    public String facebook_app_id, facebook_banner_placement, facebook_interstitial_placement, facebook_native_placement;
    public String mobilecore_id, ogury_id, unity_id, one_audience, dio_apps_id, dio_placement_id;
    public int exit_type;
    public String pp_link, more_link;
    /**
     * Read by MAG_ADS(int) to build the server URL; only the server constructor assigns it.
     */
    public Context context;

    /**
     * Resets the core fields: types to 0, ids to "", and house ads to MAG_ADS(0), which sends no
     * request. It leaves ogury_id, unity_id, one_audience, the dio ids, exit_type, pp_link,
     * more_link, apps_id, content_id and context as they were.
     */
    void nullObject() {
        banner_type = 0;
        interstitial_type = 0;
        native_type = 0;
        admob_banner = "";
        admob_interstitial = "";
        admob_native = "";
        supersonic_key = "";
        mag_ads_banner = new MAG_ADS(0);
        mag_ads_interstitial = new MAG_ADS(0);
        facebook_app_id = "";
        facebook_banner_placement = "";
        facebook_interstitial_placement = "";
        facebook_native_placement = "";
        mobilecore_id = "";
    }

    /**
     * Empty settings: all types 0 and all reset ids blank.
     */
    public GalvivexAds() {
        nullObject();
    }

    /**
     * With no ads_config, every value comes from string resources; otherwise from the JSON object,
     * then narrowed for the given page by the matching ads_page entries. Any exception, such as a
     * missing key, a value that is not a String, or non-numeric text, sends control to nullObject.
     */
    public GalvivexAds(JSONObject ads_config, JSONArray ads_page, int page, Context ca) {
        try {
            if (ads_config == null) {
                // Resource strings must hold plain integers; other text throws
                // NumberFormatException and ends in the catch below.
                banner_type = Integer.valueOf(ca.getString(R.string.banner_type));
                interstitial_type = Integer.valueOf(ca.getString(R.string.interstitial_type));
                admob_banner = ca.getString(R.string.admob_unit_id_banner);
                admob_interstitial = ca.getString(R.string.admob_unit_id);
                supersonic_key = ca.getString(R.string.supersonic_key);
                // The resource path creates empty house-ad entries, so their id is 0 and their
                // strings are null.
                mag_ads_banner = new MAG_ADS();
                mag_ads_interstitial = new MAG_ADS();
                facebook_app_id = ca.getString(R.string.facebook_app_id);
                facebook_banner_placement = ca.getString(R.string.facebook_banner_placement);
                facebook_interstitial_placement = ca.getString(R.string.facebook_interstitial_placement);
                mobilecore_id = ca.getString(R.string.mobilecore_id);
                ogury_id = ca.getString(R.string.ogury_id);
                unity_id = ca.getString(R.string.unity_id);
                one_audience = ca.getString(R.string.one_audience);
                dio_apps_id = ca.getString(R.string.dio_apps_id);
                dio_placement_id = ca.getString(R.string.dio_placement_id);
                native_type = Integer.valueOf(ca.getString(R.string.native_type));
                exit_type = Integer.valueOf(ca.getString(R.string.exit_type));
                admob_native = ca.getString(R.string.admob_unit_id_native);
                facebook_native_placement = ca.getString(R.string.facebook_native_placement);
            } else {
                // Each get throws JSONException for a missing key, and each cast throws
                // ClassCastException when the value is not a String; both land in the catch.
                pp_link = (String) ads_config.get("pp_link");
                more_link = (String) ads_config.get("more_link");
                banner_type = Integer.valueOf((String) ads_config.get("banner_type"));
                interstitial_type = Integer.valueOf((String) ads_config.get("interstitial_type"));
                admob_banner = (String) ads_config.get("admob_banner");
                admob_interstitial = (String) ads_config.get("admob_interstitial");
                supersonic_key = (String) ads_config.get("supersonic_key");
                mag_ads_banner = new MAG_ADS();
                // The house-ad id arrives as a numeric string and is parsed here, while image and
                // link are copied as-is with no server request.
                mag_ads_banner.mag_ads_id = Integer.valueOf((String) ads_config.get("mag_ads_banner"));
                mag_ads_banner.mag_ads_image_src = (String) ads_config.get("mag_ads_banner_src");
                mag_ads_banner.mag_ads_link = (String) ads_config.get("mag_ads_banner_link");
                mag_ads_interstitial = new MAG_ADS();
                mag_ads_interstitial.mag_ads_id = Integer.valueOf((String) ads_config.get("mag_ads_interstitial"));
                mag_ads_interstitial.mag_ads_image_src = (String) ads_config.get("mag_ads_interstitial_src");
                mag_ads_interstitial.mag_ads_link = (String) ads_config.get("mag_ads_interstitial_link");
                facebook_app_id = (String) ads_config.get("facebook_app_id");
                facebook_banner_placement = (String) ads_config.get("facebook_banner_placement");
                facebook_interstitial_placement = (String) ads_config.get("facebook_interstitial_placement");
                mobilecore_id = (String) ads_config.get("mobilecore_id");
                ogury_id = (String) ads_config.get("ogury_id");
                unity_id = (String) ads_config.get("unity_id");
                one_audience = (String) ads_config.get("one_audience");
                dio_apps_id = (String) ads_config.get("dio_apps_id");
                dio_placement_id = (String) ads_config.get("dio_placement_id");
                native_type = Integer.valueOf((String) ads_config.get("native_type"));
                exit_type = Integer.valueOf((String) ads_config.get("exit_type"));
                admob_native = (String) ads_config.get("admob_native");
                facebook_native_placement = (String) ads_config.get("facebook_native_placement");
                // Each entry whose "page" equals the page argument replaces the three type codes;
                // if several entries match, the last one wins.
                if (ads_page != null) {
                    for (int i = 0; i < ads_page.length(); i++) {
                        JSONObject page_setting = ads_page.getJSONObject(i);
                        if (page_setting.getInt("page") == page) {
                            // A global 0 stays 0; otherwise the page value replaces it. Example:
                            // global banner_type 2 with entry {page:3, banner:1} and page 3 gives
                            // 1, while global 0 gives 0 for any entry.
                            banner_type = banner_type == 0 ? 0 : page_setting.getInt("banner");
                            interstitial_type = interstitial_type == 0 ? 0 : page_setting.getInt("interstitial");
                            native_type = native_type == 0 ? 0 : page_setting.getInt("native");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Fields assigned before the exception but not reset by nullObject keep their values,
            // such as pp_link or ogury_id when a later key failed.
            nullObject();
        }
    }

    /**
     * Copies every value from the map with no error handling, so a missing numeric key makes
     * Integer.valueOf(null) throw NumberFormatException and a non-String value throws
     * ClassCastException to the caller.
     */
    public GalvivexAds(Map<String, Object> data) {
        banner_type = Integer.valueOf((String) data.get("banner_type"));
        interstitial_type = Integer.valueOf((String) data.get("interstitial_type"));
        admob_banner = (String) data.get("admob_banner");
        admob_interstitial = (String) data.get("admob_interstitial");
        supersonic_key = (String) data.get("supersonic_key");
        mag_ads_banner = new MAG_ADS();
        mag_ads_banner.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_banner"));
        mag_ads_banner.mag_ads_image_src = (String) data.get("mag_ads_banner_src");
        mag_ads_banner.mag_ads_link = (String) data.get("mag_ads_banner_link");
        mag_ads_interstitial = new MAG_ADS();
        mag_ads_interstitial.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_interstitial"));
        mag_ads_interstitial.mag_ads_image_src = (String) data.get("mag_ads_interstitial_src");
        mag_ads_interstitial.mag_ads_link = (String) data.get("mag_ads_interstitial_link");
        facebook_app_id = (String) data.get("facebook_app_id");
        facebook_banner_placement = (String) data.get("facebook_banner_placement");
        facebook_interstitial_placement = (String) data.get("facebook_interstitial_placement");
        mobilecore_id = (String) data.get("mobilecore_id");
        native_type = Integer.valueOf((String) data.get("native_type"));
        admob_native = (String) data.get("admob_native");
        facebook_native_placement = (String) data.get("facebook_native_placement");
    }

    /**
     * The list supplies per-slot overrides by index: 0 for banner, 1 for interstitial, 2 for
     * native, each used only when the map's type is nonzero. Example: data banner_type "0" gives 0
     * whatever ads.get(0) holds; data "3" with ads.get(0) "1" gives 1.
     */
    public GalvivexAds(ArrayList<String> ads, Map<String, Object> data) {
        if (Integer.valueOf((String) data.get("banner_type")) == 0)
            banner_type = 0;
        else {
            // Reached only when the map type is nonzero; a list shorter than the needed index
            // throws IndexOutOfBoundsException.
            String banner = ads.get(0);
            banner_type = Integer.valueOf(banner);
        }
        if (Integer.valueOf((String) data.get("interstitial_type")) == 0)
            interstitial_type = 0;
        else {
            String interstitial = ads.get(1);
            interstitial_type = Integer.valueOf(interstitial);
        }
        if (Integer.valueOf((String) data.get("native_type")) == 0)
            native_type = 0;
        else {
            // This local shadows the field, which is why the assignment below goes through this.
            String native_type = ads.get(2);
            this.native_type = Integer.valueOf(native_type);
        }
        // The remaining fields are copied straight from the map as in the single-map constructor,
        // with no error handling.
        admob_banner = (String) data.get("admob_banner");
        admob_interstitial = (String) data.get("admob_interstitial");
        supersonic_key = (String) data.get("supersonic_key");
        mag_ads_banner = new MAG_ADS();
        mag_ads_banner.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_banner"));
        mag_ads_banner.mag_ads_image_src = (String) data.get("mag_ads_banner_src");
        mag_ads_banner.mag_ads_link = (String) data.get("mag_ads_banner_link");
        mag_ads_interstitial = new MAG_ADS();
        mag_ads_interstitial.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_interstitial"));
        mag_ads_interstitial.mag_ads_image_src = (String) data.get("mag_ads_interstitial_src");
        mag_ads_interstitial.mag_ads_link = (String) data.get("mag_ads_interstitial_link");
        facebook_app_id = (String) data.get("facebook_app_id");
        facebook_banner_placement = (String) data.get("facebook_banner_placement");
        facebook_interstitial_placement = (String) data.get("facebook_interstitial_placement");
        mobilecore_id = (String) data.get("mobilecore_id");
        admob_native = (String) data.get("admob_native");
        facebook_native_placement = (String) data.get("facebook_native_placement");
    }

    /**
     * Same scheme as the list version, but overrides come from the keys "banner", "interstitial"
     * and "native". A missing key counts as "0", so that slot is switched off even when the map
     * type is nonzero.
     */
    public GalvivexAds(HashMap<String, Object> ads, Map<String, Object> data) {
        if (Integer.valueOf((String) data.get("banner_type")) == 0)
            banner_type = 0;
        else {
            String banner = (String) ads.get("banner");
            // The "0" default avoids Integer.valueOf(null) and turns the slot off.
            if (banner == null) banner = "0";
            banner_type = Integer.valueOf(banner);
        }
        if (Integer.valueOf((String) data.get("interstitial_type")) == 0)
            interstitial_type = 0;
        else {
            String interstitial = (String) ads.get("interstitial");
            if (interstitial == null) interstitial = "0";
            interstitial_type = Integer.valueOf(interstitial);
        }
        if (Integer.valueOf((String) data.get("native_type")) == 0)
            native_type = 0;
        else {
            // Local name shadows the native_type field; the field is written through this.
            String native_type = (String) ads.get("native");
            if (native_type == null) native_type = "0";
            this.native_type = Integer.valueOf(native_type);
        }
        admob_banner = (String) data.get("admob_banner");
        admob_interstitial = (String) data.get("admob_interstitial");
        supersonic_key = (String) data.get("supersonic_key");
        mag_ads_banner = new MAG_ADS();
        mag_ads_banner.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_banner"));
        mag_ads_banner.mag_ads_image_src = (String) data.get("mag_ads_banner_src");
        mag_ads_banner.mag_ads_link = (String) data.get("mag_ads_banner_link");
        mag_ads_interstitial = new MAG_ADS();
        mag_ads_interstitial.mag_ads_id = Integer.valueOf((String) data.get("mag_ads_interstitial"));
        mag_ads_interstitial.mag_ads_image_src = (String) data.get("mag_ads_interstitial_src");
        mag_ads_interstitial.mag_ads_link = (String) data.get("mag_ads_interstitial_link");
        facebook_app_id = (String) data.get("facebook_app_id");
        facebook_banner_placement = (String) data.get("facebook_banner_placement");
        facebook_interstitial_placement = (String) data.get("facebook_interstitial_placement");
        mobilecore_id = (String) data.get("mobilecore_id");
        admob_native = (String) data.get("admob_native");
        facebook_native_placement = (String) data.get("facebook_native_placement");
    }

    /**
     * Loads settings for one app and content id from the server, sending kind, apps_id, server_key
     * and content_id as parallel name and value lists. Any exception from the request or the JSON
     * parsing falls back to nullObject.
     */
    public GalvivexAds(Context context, int apps_id, int content_id) {
        try {
            // Set first because the MAG_ADS(int) calls below read this instance's context for the
            // server URL.
            this.context = context;
            this.content_id = content_id;
            this.apps_id = apps_id;
            ArrayList<String> param_name = new ArrayList<String>();
            ArrayList<String> param_value = new ArrayList<String>();
            param_name.add("kind");
            param_value.add("apps_ads");
            param_name.add("apps_id");
            param_value.add(String.valueOf(apps_id));
            param_name.add("server_key");
            param_value.add(ServerData.server_key);
            param_name.add("content_id");
            param_value.add(String.valueOf(content_id));
            String data_ads = Methods.doPOSTToServer(new ServerData(context).server_get, param_name, param_value);
            JSONObject apps_ads = new JSONObject(data_ads);
            // A json_code of "0" only logs the message; the fields then keep Java defaults: types
            // 0, and strings and house-ad objects null.
            if (apps_ads.getString("json_code").equals("0")) {
                Log.e("ERROR_ON_LOAD_DATA", apps_ads.getString("error_message"));
            } else {
                String data = apps_ads.getString("data");
                // The literal "no data" means the server has no settings for this app, so blank
                // defaults are used.
                if (data.equals("no data")) {
                    nullObject();
                } else {
                    JSONArray dataCollection = new JSONArray(data);
                    // The payload is a JSON array whose first element is read as a string and
                    // parsed again as the settings object; an empty array throws and ends in
                    // nullObject.
                    JSONObject appsajaads = new JSONObject(dataCollection.getString(0));
                    banner_type = appsajaads.getInt("banner_type");
                    interstitial_type = appsajaads.getInt("interstitial_type");
                    native_type = appsajaads.getInt("native_type");
                    admob_banner = appsajaads.getString("admob_banner");
                    admob_interstitial = appsajaads.getString("admob_interstitial");
                    admob_native = appsajaads.getString("admob_native");
                    supersonic_key = appsajaads.getString("supersonic_key");
                    // Each nonzero house-ad id triggers a further server request inside the
                    // MAG_ADS constructor; id 0 sends none.
                    mag_ads_banner = new MAG_ADS(appsajaads.getInt("mag_ads_banner"));
                    mag_ads_interstitial = new MAG_ADS(appsajaads.getInt("mag_ads_interstitial"));
                    facebook_app_id = appsajaads.getString("facebook_app_id");
                    facebook_banner_placement = appsajaads.getString("facebook_banner_placement");
                    facebook_interstitial_placement = appsajaads.getString("facebook_interstitial_placement");
                    facebook_native_placement = appsajaads.getString("facebook_native_placement");
                    mobilecore_id = appsajaads.getString("mobilecore_id");
                }
            }
        } catch (Exception e) {
            nullObject();
        }
    }

    /**
     * Writes the core fields and both house ads into the private "appsajaads" preferences file,
     * and apply() saves them asynchronously. ogury_id, unity_id, one_audience, the dio ids,
     * exit_type, pp_link and more_link are not saved. Both MAG_ADS fields must be non-null here.
     */
    public static void SaveToPreferences(Context context, GalvivexAds ads) {
        SharedPreferences sp = context.getSharedPreferences("appsajaads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("apps_id", ads.apps_id);
        editor.putInt("content_id", ads.content_id);
        editor.putInt("banner_type", ads.banner_type);
        editor.putInt("interstitial_type", ads.interstitial_type);
        editor.putInt("native_type", ads.native_type);
        editor.putString("admob_banner", ads.admob_banner);
        editor.putString("admob_interstitial", ads.admob_interstitial);
        editor.putString("admob_native", ads.admob_native);
        editor.putString("supersonic_key", ads.supersonic_key);
        editor.putString("facebook_app_id", ads.facebook_app_id);
        editor.putString("facebook_banner_placement", ads.facebook_banner_placement);
        editor.putString("facebook_interstitial_placement", ads.facebook_interstitial_placement);
        editor.putString("facebook_native_placement", ads.facebook_native_placement);
        editor.putString("mobilecore_id", ads.mobilecore_id);
        // House-ad fields are stored flat under their own keys because preferences hold only
        // primitives and strings.
        editor.putInt("mag_ads_banner_id", ads.mag_ads_banner.mag_ads_id);
        editor.putString("mag_ads_banner_src", ads.mag_ads_banner.mag_ads_image_src);
        editor.putString("mag_ads_banner_link", ads.mag_ads_banner.mag_ads_link);
        editor.putInt("mag_ads_interstitial_id", ads.mag_ads_interstitial.mag_ads_id);
        editor.putString("mag_ads_interstitial_src", ads.mag_ads_interstitial.mag_ads_image_src);
        editor.putString("mag_ads_interstitial_link", ads.mag_ads_interstitial.mag_ads_link);
        editor.apply();
    }

    /**
     * Returns null when nothing was saved, detected by the apps_id sentinel -1. Otherwise each
     * missing key reads back as -1 for ints and null for strings.
     */
    public static GalvivexAds GetFromPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsajaads", Context.MODE_PRIVATE);
        GalvivexAds ads = null;
        int apps_id = sp.getInt("apps_id", -1);
        if (apps_id == -1) {
            ads = null;
        } else {
            // The no-arg constructor runs nullObject, and the values read below replace its
            // defaults.
            ads = new GalvivexAds();
            ads.apps_id = apps_id;
            ads.content_id = sp.getInt("content_id", -1);
            ads.banner_type = sp.getInt("banner_type", -1);
            ads.interstitial_type = sp.getInt("interstitial_type", -1);
            ads.native_type = sp.getInt("native_type", -1);
            ads.admob_banner = sp.getString("admob_banner", null);
            ads.admob_interstitial = sp.getString("admob_interstitial", null);
            ads.admob_native = sp.getString("admob_native", null);
            ads.supersonic_key = sp.getString("supersonic_key", null);
            ads.facebook_app_id = sp.getString("facebook_app_id", null);
            ads.facebook_banner_placement = sp.getString("facebook_banner_placement", null);
            ads.facebook_interstitial_placement = sp.getString("facebook_interstitial_placement", null);
            ads.facebook_native_placement = sp.getString("facebook_native_placement", null);
            ads.mobilecore_id = sp.getString("mobilecore_id", null);
            // MAG_ADS is an inner class and needs an enclosing instance. A throwaway GalvivexAds
            // serves, since the no-arg MAG_ADS constructor never touches context.
            ads.mag_ads_banner = (new GalvivexAds()).new MAG_ADS();
            ads.mag_ads_banner.mag_ads_id = sp.getInt("mag_ads_banner_id", -1);
            ads.mag_ads_banner.mag_ads_image_src = sp.getString("mag_ads_banner_src", null);
            ads.mag_ads_banner.mag_ads_link = sp.getString("mag_ads_banner_link", null);
            ads.mag_ads_interstitial = (new GalvivexAds()).new MAG_ADS();
            ads.mag_ads_interstitial.mag_ads_id = sp.getInt("mag_ads_interstitial_id", -1);
            ads.mag_ads_interstitial.mag_ads_image_src = sp.getString("mag_ads_interstitial_src", null);
            ads.mag_ads_interstitial.mag_ads_link = sp.getString("mag_ads_interstitial_link", null);
        }
        return ads;
    }

    /**
     * Flattens the settings into 18 strings in a fixed order: the two types, admob banner and
     * interstitial, supersonic, banner house ad (id, image, link), interstitial house ad (id,
     * image, link), the three facebook ids except native, mobilecore, native type, admob native,
     * facebook native. Readers rely on these positions; ints go through String.valueOf and null
     * strings are added as null.
     */
    public ArrayList<String> asArrayList() {
        ArrayList<String> result = new ArrayList<String>();
        result.add(String.valueOf(banner_type));
        result.add(String.valueOf(interstitial_type));
        result.add(admob_banner);
        result.add(admob_interstitial);
        result.add(supersonic_key);
        result.add(String.valueOf(mag_ads_banner.mag_ads_id));
        result.add(mag_ads_banner.mag_ads_image_src);
        result.add(mag_ads_banner.mag_ads_link);
        result.add(String.valueOf(mag_ads_interstitial.mag_ads_id));
        result.add(mag_ads_interstitial.mag_ads_image_src);
        result.add(mag_ads_interstitial.mag_ads_link);
        result.add(facebook_app_id);
        result.add(facebook_banner_placement);
        result.add(facebook_interstitial_placement);
        result.add(mobilecore_id);
        result.add(String.valueOf(native_type));
        result.add(admob_native);
        result.add(facebook_native_placement);
        return result;
    }

    /**
     * Inner class: the int constructor uses the enclosing GalvivexAds instance's context.
     */
    public class MAG_ADS {

        /**
         * 0 stands for no house ad; the int constructor then fills blank strings without a
         * request.
         */
        public int mag_ads_id;
        public String mag_ads_name;
        public String mag_ads_description;
        public String mag_ads_link;
        public String mag_ads_image_src;

        /**
         * Leaves every field at its default (id 0, strings null); callers set the fields
         * themselves.
         */
        public MAG_ADS() {
        }

        /**
         * For a nonzero id, posts kind "mag_ads_info" with server_key and the id, and fills name,
         * description, link and image from the reply's "data" object. A "no data" reply and any
         * exception give blank strings, while a json_code of "0" only logs and leaves them null.
         */
        public MAG_ADS(int mag_ads_id) {
            // url : server_get
            this.mag_ads_id = mag_ads_id;
            if (mag_ads_id == 0) {
                mag_ads_name = "";
                mag_ads_description = "";
                mag_ads_link = "";
                mag_ads_image_src = "";
            } else {
                try {
                    ArrayList<String> param_name = new ArrayList<String>();
                    ArrayList<String> param_value = new ArrayList<String>();
                    param_name.add("kind");
                    param_value.add("mag_ads_info");
                    param_name.add("server_key");
                    param_value.add(ServerData.server_key);
                    param_name.add("mag_ads_id");
                    param_value.add(String.valueOf(mag_ads_id));
                    // Uses the outer instance's context, so this must run on an instance whose
                    // context is set, as in the server constructor.
                    String data_ads = Methods.doPOSTToServer(new ServerData(context).server_get, param_name, param_value);
                    JSONObject apps_ads = new JSONObject(data_ads);
                    if (apps_ads.getString("json_code").equals("0")) {
                        Log.e("ERROR_ON_LOAD_DATA", apps_ads.getString("error_message"));
                    } else {
                        String data = apps_ads.getString("data");
                        if (data.equals("no data")) {
                            mag_ads_name = "";
                            mag_ads_description = "";
                            mag_ads_link = "";
                            mag_ads_image_src = "";
                        } else {
                            // Unlike the settings reply, "data" here is a single object, not an
                            // array.
                            JSONObject appsajaads = new JSONObject(data);
                            mag_ads_name = appsajaads.getString("mag_ads_name");
                            mag_ads_description = appsajaads.getString("mag_ads_description");
                            mag_ads_link = appsajaads.getString("mag_ads_link");
                            // The reply key "mag_ads_image" is stored in mag_ads_image_src, which
                            // is also the name SaveToPreferences and asArrayList read.
                            mag_ads_image_src = appsajaads.getString("mag_ads_image");
                        }
                    }
                } catch (Exception ex) {
                    // A failed request or parse leaves the entry blank but keeps the id, and the
                    // stack trace is printed.
                    mag_ads_name = "";
                    mag_ads_description = "";
                    mag_ads_link = "";
                    mag_ads_image_src = "";
                    ex.printStackTrace();
                }
            }
        }
    }
}
