/*
 * Shows the current time and the programmes now on air, fetched from the server, as a list of
 * tappable rows. The Activity and Context must be set through set_param before onCreateView runs.
 * onCreateView builds the header clock, opens a progress dialog and starts GetData. GetData posts
 * the request off the UI thread and then, on the UI thread, turns each returned programme into a
 * row in maincontainer with a bar showing how far it has run. Tapping a row opens
 * ProgrammeActivity with the whole programme list and that row's position; the dialog is closed
 * when the task ends or when the fragment is destroyed.
 */
package tv.galvivex.japan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvivex.japan.ProgrammeActivity;
import tv.galvivex.japan.R;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OnAir#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnAir extends Fragment{

    Context context;
    Activity ac;

    /**
     * Shown in onCreateView and closed by whichever comes first: the finally block of
     * GetData.onPostExecute or onDestroy.
     */
    ProgressDialog pd;
    /**
     * maincontainer receives one inflated list_onair row per programme; txtND stays visible unless
     * the response carries a data value other than "no data".
     */
    LinearLayout maincontainer;
    TextView txtIndication,txtND;

    View vw;

    public OnAir() {
        // Required empty public constructor
    }

    /**
     * Must run before the view is created, because onCreateView and GetData use ac for the dialog
     * and the row inflater, and context for the request and Glide. newInstance calls it for you,
     * and onCreateView does for a fragment that the system recreates.
     */
    public void set_param(Activity _ac,Context _context)
    {
        this.context=_context;
        this.ac=_ac;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OnAir.
     */
    public static OnAir newInstance(Activity _ac,Context _context) {
        OnAir f = new OnAir();
        f.set_param(_ac,_context);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fragment that the system recreates comes through the empty constructor.
        if (ac == null) set_param(getActivity(), getActivity().getApplicationContext());

        vw = inflater.inflate(R.layout.fragment_onair, container, false);

        maincontainer= (LinearLayout) vw.findViewById(R.id.maincontainer);
        txtIndication= (TextView) vw.findViewById(R.id.txtIndication);
        txtND= (TextView) vw.findViewById(R.id.txtND);

        Date dNow = new Date( );
        // 00:05 shows as "00:05" and 14:05 as "14:05". Day and month names follow the default
        // locale.
        SimpleDateFormat ft = new SimpleDateFormat ("E, d MMM y HH:mm");
        // The timezone string resource is also used to parse programme start and stop times, so
        // the header clock and the progress bars read times in the same zone.
        ft.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));
        txtIndication.setText(ft.format(dNow));

        // Shown before the task starts, so pd is already set when onPostExecute's finally block
        // cancels it.
        pd= ProgressDialog.show(ac,"Loading","On Air Programmes");
        new GetData().execute();


        return vw;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pd != null) pd.dismiss();
    }

    /**
     * doInBackground runs off the UI thread and returns only the raw response body. onPostExecute
     * runs on the UI thread, which is why all parsing and view building happen there.
     */
    public  class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Names and values go in parallel lists, added in pairs so the same index holds a name
            // and its value: kind=onair, server_key and apps_id.
            ArrayList<String> _params_name    = new ArrayList<String>();
            ArrayList<String> _params_value    = new ArrayList<String>();
            _params_name.add("kind");
            _params_value.add("onair");
            _params_name.add("server_key");
            _params_value.add(ServerData.server_key);
            _params_name.add("apps_id");
            _params_value.add(getString(R.string.apps_id));


            String hasil = Methods.doPOSTToServer(new ServerData(context).server_get,_params_name,_params_value);

            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {

                // The response must be a JSON object with a json_code. Only code "1" leads to
                // rows. Any other code adds nothing and leaves txtND as it is.
                JSONObject json = new JSONObject(result);
                String json_code = json.getString("json_code");
                if(json_code.equals("1"))
                {

                    String data=json.getString("data");
                    // "no data" is the server's marker for an empty result. Otherwise data is
                    // itself a JSON array string, which is parsed on the next lines.
                    if(!data.equals("no data")){

                        txtND.setVisibility(View.GONE);
                        // Both copies are final so the anonymous click listener can capture them.
                        // Each row keeps its own index and shares the same full array string.
                        final String dataToParse=data;
                        JSONArray programme_result=new JSONArray(data);
                        for (int i = 0; i < programme_result.length(); i++) {

                            final int index=i;
                            JSONObject programme = programme_result.getJSONObject(i);

                            // Inflating against maincontainer with attach set to false gives the
                            // row the container's layout params without adding it. The row is
                            // added once it is filled in.
                            LayoutInflater li = ac.getLayoutInflater();
                            View menu = li.inflate(R.layout.list_onair, maincontainer,false);

                            ProgressBar pbTime= (ProgressBar) menu.findViewById(R.id.pbTime);

                            TextView txtTitle = (TextView) menu.findViewById(R.id.txtTitle);
                            // A programme titled "News" on a channel named "Channel 1" reads "News
                            // - Channel 1".
                            txtTitle.setText(programme.getString("programme_title")+" - "+programme.getString("channel_name"));

                            TextView txtCategory = (TextView) menu.findViewById(R.id.txtCategory);
                            txtCategory.setText(programme.getString("programme_category"));

                            TextView txtStart = (TextView) menu.findViewById(R.id.txtStart);
                            TextView txtEnd = (TextView) menu.findViewById(R.id.txtEnd);

                            String time_start=programme.getString("time_start");
                            String time_stop=programme.getString("time_stop");
                            txtStart.setText(time_start);
                            txtEnd.setText(time_stop);

                            //PROGRESSBAR
                            try {

                                String p_start=programme.getString("programme_start");
                                String p_stop=programme.getString("programme_stop");

                                Date date_now = new Date();

                                // Locale.ENGLISH keeps the numeric pattern parsing the same
                                // whatever the device locale.
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone(getString(R.string.timezone)));
                                Date date_start = format.parse(p_start);
                                Date date_stop = format.parse(p_stop);

                                // Example: start 20:00:00, stop 21:00:00, now 20:15:00 gives total
                                // 3,600,000 ms and percent_now 900,000 ms, so the bar is filled to
                                // a quarter. Both values are millisecond spans, not percentages.
                                Long total=date_stop.getTime() - date_start.getTime();
                                Long percent_now=date_now.getTime() - date_start.getTime();


                                int t=total.intValue();
                                int p=percent_now.intValue();
                                pbTime.setMax(t);
                                pbTime.setProgress(p);
                            } catch (ParseException e) {
                            }

                            ImageView imgChannel= (ImageView) menu.findViewById(R.id.imgChannel);
                            String img=programme.getString("channel_image");
                            // An empty channel_image skips Glide, so the ImageView keeps whatever
                            // the layout gives it.
                            if(!img.equals("")) {
                                Glide.with(context).load(img).into(imgChannel);
                            }

                            menu.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {

                                    Intent intprogramme=new Intent(ac, ProgrammeActivity.class);
                                    intprogramme.putExtra("programme_list",dataToParse);
                                    intprogramme.putExtra("index",index);
                                    ac.startActivity(intprogramme);

                                }
                            });

                            maincontainer.addView(menu);

                        }

                    }

                }


            } catch (JSONException e) {
                // A JSONException at any point stops building rows; rows added before it stay. The
                // finally block still closes the dialog.
                return;
            }finally {
                pd.cancel();
            }

        }
    }



}
