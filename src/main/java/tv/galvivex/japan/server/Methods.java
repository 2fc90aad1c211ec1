/*
 * Provides the app's blocking HTTP calls and device lookups: a connectivity check, a reachability
 * probe, a form-encoded POST, a plain GET, the account address and the Android ID. The POST and
 * the GET both read the whole body through read. InsertClick and InsertImpression run
 * insertAdsEvent off the main thread; it adds the kind and the shared server key and posts to the
 * address passed in. Each request sets its own timeouts and turns any exception into false or an
 * empty string instead of throwing.
 */
package tv.galvivex.japan.server;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Network helpers shared by every screen. Requests that fail give an empty string, which the
 * callers' JSON parsing then rejects.
 */
public class Methods {

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or an active network that isn't connected all
        // count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only an HTTP 200 counts as reachable; any other code, a timeout after the given milliseconds
     * or a malformed URL gives false.
     */
    public static boolean isConnectedToServer(String url, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Form-encoded POST of the paired names and values; a null value is sent as empty.
     */
    public static String doPOSTToServer(String url, ArrayList<String> param_name, ArrayList<String> param_value) {
        try {
            StringBuilder body = new StringBuilder();
            // Names and values pair by index, and the first pair gets no leading '&'. For example,
            // the pairs (kind, click) and (user_email, a b&c) become
            // kind=click&user_email=a+b%26c.
            for (int i = 0; i < param_name.size(); i++) {
                String value = param_value.get(i) == null ? "" : param_value.get(i);
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(param_name.get(i), "UTF-8"))
                        .append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return read(connection);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the body in 4096-byte chunks until end of stream and decodes it as UTF-8 only once all
     * bytes are in, so multibyte characters split across chunks stay whole. An error status makes
     * getInputStream throw, and the callers turn that into an empty string.
     */
    static String read(HttpURLConnection connection) throws java.io.IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            result.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return result.toString("UTF-8");
    }

    /**
     * The first account's address on the device, or an empty string.
     */
    public static String get_email(Context context) {
        try {
            // Without permission to read accounts this call can throw; that ends here as an empty
            // string, the same result as having no account.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Records one click of the app's own ad. Executed with mag_ads_id, email, url, apps_id and
     * content_id.
     */
    public static class InsertClick extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return insertAdsEvent("click", params);
        }
    }

    /**
     * Records one impression of the app's own ad, with the same parameters as InsertClick.
     */
    public static class InsertImpression extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return insertAdsEvent("impression", params);
        }
    }

    /**
     * params must hold at least five entries in the order mag_ads_id, email, url, apps_id,
     * content_id. The url at index 2 is where the request goes, not a form field.
     */
    static String insertAdsEvent(String kind, String... params) {
        ArrayList<String> param_name = new ArrayList<>();
        ArrayList<String> param_value = new ArrayList<>();
        param_name.add("kind");
        param_value.add(kind);
        param_name.add("server_key");
        param_value.add(ServerData.server_key);
        param_name.add("mag_ads_id");
        param_value.add(params[0]);
        param_name.add("user_email");
        param_value.add(params[1]);
        param_name.add("apps_id");
        param_value.add(params[3]);
        param_name.add("content_id");
        param_value.add(params[4]);
        return doPOSTToServer(params[2], param_name, param_value);
    }
}
