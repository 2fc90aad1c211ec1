/*
 * Gathers a device's details (the account email, the device id, the GCM token and an IP-based
 * location) and sends them to the server. The constructor fills every field, including the
 * location fetched by the inner Location class from the URL in the location_url resource.
 * isExistInDatabase, insertUser and updateToken each post a kind-tagged parameter list built from
 * those fields and reduce the JSON reply to a string. Each of them throws when the reply is not
 * JSON or lacks json_code.
 */
package tv.galvivex.japan.gcm.users;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.R;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

public class MAGUser {

    public String user_email;
    public String city_name;
    public String region;
    public String region_code;
    public String country;
    public String country_code;
    public String token;
    public String device_id;
    public Context context;

    /**
     * context is assigned before Location is built, because Location reads the outer context to
     * look up its URL. The constructor does the location request itself.
     */
    public MAGUser(String _token,Context _context) throws JSONException {

        context=_context;
        token=_token;
        user_email=Methods.get_email(context);

        // The names cross over: the region field takes Location's regionName, and region_code
        // takes Location's region.
        Location location=new Location();
        this.region=location.regionName;
        this.region_code=location.region;
        this.city_name=location.city;
        this.country=location.country;
        this.country_code=location.countryCode;

        device_id= Methods.getDeviceID(context);


    }

    /**
     * Returns the server's data string when json_code is "1", and "exists" for any other code.
     */
    public String isExistInDatabase(String apps_id) throws Exception {

        ArrayList<String> _params_name    = new ArrayList<String>();
        ArrayList<String> _params_value    = new ArrayList<String>();
        _params_name.add("kind");
        _params_value.add("user_status");
        _params_name.add("server_key");
        _params_value.add(ServerData.server_key);
        _params_name.add("apps_id");
        _params_value.add(String.valueOf(apps_id));
        _params_name.add("device_id");
        _params_value.add(device_id);
        _params_name.add("token");
        _params_value.add(token);

        String hasil = Methods.doPOSTToServer(new ServerData(context).server_get,_params_name,_params_value);
        JSONObject RESPONSE = new JSONObject( hasil );

        String response;

        if(RESPONSE.getString( "json_code" ).equals("1")){
            response=RESPONSE.getString("data");
        }else{
            response="exists";
        }

        return  response;

    }

    /**
     * Posts kind=user with every collected field to server_insert. Fields left null by Location
     * are added as nulls.
     */
    public String insertUser(String apps_id) throws JSONException {

        ArrayList<String> _params_name    = new ArrayList<String>();
        ArrayList<String> _params_value    = new ArrayList<String>();

        _params_name.add("kind");
        _params_value.add("user");
        _params_name.add("user_email");
        _params_value.add(user_email);
        _params_name.add("city_name");
        _params_value.add(city_name);
        _params_name.add("region");
        _params_value.add(region);
        _params_name.add("region_code");
        _params_value.add(region_code);
        _params_name.add("country");
        _params_value.add(country);
        _params_name.add("country_code");
        _params_value.add(country_code);
        _params_name.add("apps_id");
        _params_value.add(apps_id);
        _params_name.add("token");
        _params_value.add(token);
        _params_name.add("device_id");
        _params_value.add(device_id);

        String hasil = Methods.doPOSTToServer(new ServerData(context).server_insert,_params_name,_params_value);
        JSONObject RESPONSE = new JSONObject( hasil );


        String response;

        // Only code "0" counts as failure and returns the server's error_message. Every other code
        // returns "success".
        if(RESPONSE.getString( "json_code" ).equals("0")){
            response=RESPONSE.getString("error_message");
        }else{
            response="success";
        }
        return  response;

    }

    /**
     * Posts kind=update_token with the token, device id and apps_id to server_update. The reply is
     * mapped the same way as in insertUser.
     */
    public String updateToken(String apps_id) throws JSONException {

        ArrayList<String> _params_name    = new ArrayList<String>();
        ArrayList<String> _params_value    = new ArrayList<String>();

        _params_name.add("kind");
        _params_value.add("update_token");
        _params_name.add("token");
        _params_value.add(token);
        _params_name.add("device_id");
        _params_value.add(device_id);
        _params_name.add("apps_id");
        _params_value.add(apps_id);

        String hasil = Methods.doPOSTToServer(new ServerData(context).server_update,_params_name,_params_value);
        JSONObject RESPONSE = new JSONObject( hasil );


        String response;

        if(RESPONSE.getString( "json_code" ).equals("0")){
            response=RESPONSE.getString("error_message");
        }else{
            response="success";
        }
        return  response;

    }
    /**
     * Inner, not static, so it can reach MAGUser's context. Its field names match the keys of the
     * JSON it reads.
     */
    public class Location
    {
        String as;
        String city;
        String country;
        String countryCode;
        String isp;
        String lat;
        String lon;
        String org;
        String query;
        String region;
        String regionName;
        String timezone;
        String status;
        String zip;

        public Location() {

            try
            {

                String data_location= Methods.getJSONFromUrl(context.getString(R.string.location_url));
                JSONObject location = new JSONObject(data_location);
                // If status is not "success", only the message is logged and every field stays
                // null.
                if(location.getString("status").equals("success"))
                {
                    this.status=location.getString("status");
                    this.as=location.getString("as");
                    this.city=location.getString("city");
                    this.country=location.getString("country");
                    this.countryCode=location.getString("countryCode");
                    this.isp=location.getString("isp");
                    this.lat=location.getString("lat");
                    this.lon=location.getString("lon");
                    this.org=location.getString("org");
                    this.query=location.getString("query");
                    this.region=location.getString("region");
                    this.regionName=location.getString("regionName");
                    this.timezone=location.getString("timezone");
                    this.zip=location.getString("zip");

                }else{

                    // A reply without a message key throws here and falls into the catch below,
                    // which fills the defaults.
                    Log.e("ERROR_ON_LOAD_DATA",location.getString("message"));
                }
            }catch (Exception jse)
            {
                // Any failure sets every field to "-", except countryCode, which becomes "0".
                this.status="-";
                this.as="-";
                this.city="-";
                this.country="-";
                this.countryCode="0";
                this.isp="-";
                this.lat="-";
                this.lon="-";
                this.org="-";
                this.query="-";
                this.region="-";
                this.regionName="-";
                this.timezone="-";
                this.zip="-";

                jse.printStackTrace();
            }
        }


    }


}
