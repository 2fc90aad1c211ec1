/*
 * Obtains a GCM registration token through InstanceID and keeps it in a "gcm" SharedPreferences
 * file. GcmRegister must run first, because isTokenOnSP and saveTokenOnSP both work with the token
 * field that it sets.
 */
package tv.galvivex.japan.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import tv.galvivex.japan.R;

public class GcmMethods {
    public Context context;
    public String apps_id;
    /**
     * Set only by GcmRegister. It may hold a real token or the marker "OIException" or
     * "GPlayServiceError".
     */
    private String token;
    public GcmMethods(String _apps_id,Context _context) {

        apps_id=_apps_id;
        context=_context;
    }

    /**
     * Returns the token when Play Services is available and getToken succeeds. Otherwise it
     * returns one of the markers "OIException", "GPlayServiceError" or "error".
     */
    public String GcmRegister(){
        try{
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

            if(resultCode==ConnectionResult.SUCCESS) {
                InstanceID instanceID = InstanceID.getInstance(context);
                try
                {
                    token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                }catch (IOException e) {
                    Log.e("TOKEN_ERROR","error"+e.getMessage());
                    token="OIException";
                }
            }else{
                Log.e("TOKEN","ERROR ON GETTING GOOGLE PLAY SERVICE : "+resultCode);
                token="GPlayServiceError";
            }
        }catch (Exception e){
            e.printStackTrace();
            // Only this path returns without setting the token field, so the field keeps whatever
            // value it held before.
            return "error";
        }

        return token;

    }

    public Boolean isTokenOnSP(){
        SharedPreferences sp_gcm=context.getSharedPreferences("gcm",Context.MODE_PRIVATE);
        String token_value=sp_gcm.getString("token",null);
        // True only when a stored token exists and equals the current field. A null field never
        // matches, so it yields false.
        if((token_value==null)||(!token_value.equals(token))){
            return false;
        }else{
            return true;
        }
    }

    public void saveTokenOnSP(){
        SharedPreferences sp_gcm = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_gcm.edit();
        editor.putString("token",token);
        // apply writes in the background. A read through the same SharedPreferences object
        // straight after still sees the new value.
        editor.apply();
    }

}
