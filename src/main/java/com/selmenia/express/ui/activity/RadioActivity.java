/*
 * Shows a one-column list of radio stations fetched as a JSON array over HTTP with Volley, and
 * starts playback of a tapped station through RadiophonyService. onCreate builds the views, queues
 * the fetch, then syncs the play button. The response handler fills radio_list, which the adapter
 * holds by reference, so notifyDataSetChanged is enough to refresh the list. A tap copies the
 * row's displayed texts and logo into fields, then LoadRadio fires the play button's click
 * handler, which reads those fields. Playback state is always read from the service's shared
 * instance rather than kept here.
 */
package com.selmenia.express.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selmenia.express.R;
import com.selmenia.express.adapter.RadioAdapter;
import com.selmenia.express.api.Radio;
import com.selmenia.express.manager.ItemRadio;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.manager.RadiophonyService;
import com.selmenia.express.util.Helper;
import com.selmenia.express.util.RecyclerItemClickListener;
import com.selmenia.express.util.UnCaughtException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioActivity extends AppCompatActivity {

    /**
     * Covers the initial list load; it is hidden only after a successful response has been
     * handled.
     */
    ProgressBar progressBar;
    private List<Radio> radio_list;
    private RecyclerView recyclerView;
    private RadioAdapter adapter;
    private static int RETRY_MAX = 2;
    private static int RETRY_INTERVAL = 7000;
    private static int audioSessionID;
    private Button buttonPlayStop;
    private ProgressBar loadingIndicator;
    private ImageView radioImage;
    private AdView mAdView;
    /**
     * Set by LoadRadio and read by the play button's handler, where it joins radioName and
     * radioSlogan in the ItemRadio given to the service.
     */
    private String urlToPlay;
    private int errorcount=0;
    private String radioName;
    private String radioSlogan;
    Bitmap radioImg;
    private LinearLayout play_layout;
    private boolean runningOnOldConnection;

    public static boolean active = false;
    TextView TitleHeader;
    ImageView BackButton;
    RequestQueue queue;
    private PrefManager prf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // Installs UnCaughtException as the process-wide default handler for threads that have no
        // handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(RadioActivity.this));

        TitleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.live_radio);

        BackButton = (ImageView) findViewById(R.id.ivBackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        loadingIndicator = (ProgressBar) findViewById(R.id.radioLoadingIndicator);

        // One queue per activity; onDestroy stops it.
        queue = Volley.newRequestQueue(this);

        // InitView creates radio_list and adapter, which the response listener writes to, so it
        // must run before the request is queued.
        showAdsBanner();

        InitView();

        String url = "https://app.station-feed.example/radio/api/radios.php";//Link  Radio Using by PHP Web Service API
        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each element is parsed on its own: an object missing any key read below
                        // throws JSONException, which is logged before the loop moves on. For
                        // example, if the second of three objects lacks "radio_city", two stations
                        // are added.
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject object = response.getJSONObject(i);

                                String id = object.getString("id");

                                String title = object.getString("radio_name");
                                String slogan = object.getString("radio_slogan");
                                String location = object.getString("radio_location");
                                String city = object.getString("radio_city");
                                String region = object.getString("radio_region");
                                String radioUrl = object.getString("radio_url");
                                // The logo field holds only a file name, which is appended to the
                                // fixed images base path to build the URL handed to Radio.
                                String image = "https://app.station-feed.example/radio/images/" + object.getString("radio_logo");

                                Radio radio = new Radio(id,image, title, slogan,location,city,region,radioUrl);
                                radio_list.add(radio);

                            } catch (JSONException e) {

                                System.out.println("Error: "+e.toString());

                                e.printStackTrace();
                            }
                        }

                        // Called once after the whole array is parsed, not once per item.
                        adapter.notifyDataSetChanged();

                        progressBar.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the list stays empty and progressBar stays visible.
                System.out.println("Error: "+error.toString());

                Log.d("Error.Response", error.toString());

            }
        });

        // Volley delivers both listeners on the main thread, so they can update views directly.
        queue.add(request);

        // initializeUIElements calls updateButtons, which needs buttonPlayStop to have been found
        // by InitView.
        initializeUIElements();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Writes "TRUE" under the preference key "radio" on every start; nothing here clears it.
        prf = new PrefManager(getApplicationContext());

        prf.setString("radio", "TRUE");

    }

    @Override
    protected void onDestroy()
    {
        // Stops the queue's dispatchers when the activity goes away.
        queue.stop();
        super.onDestroy();
    }

    //Play the radio selected in the list
    public void LoadRadio(Context ctx, String RadioID, Bitmap logo, String name, String freq, String location, String city, String url)
    {
        // Only url, name, freq and logo are kept; ctx, RadioID, location and city are accepted but
        // not stored. performClick runs the button's listener synchronously even though the button
        // is hidden. If a station is already playing, that listener does nothing, so tapping
        // another station does not switch.
        urlToPlay = url;
        radioName = name;
        radioSlogan = freq;
        radioImg = logo;
        buttonPlayStop.performClick();
    }


    private void InitView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A span count of 1 gives a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        radio_list = new ArrayList<>();

        adapter = new RadioAdapter(this,radio_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener () {
            @Override public void onItemClick(View view, int position) {

                try {

                    // Station data is read back from the row's views rather than from radio_list,
                    // so playback uses whatever the adapter bound into them.
                    String RadioID = ((TextView) view.findViewById(R.id.id)).getText().toString();
                    String name = ((TextView) view.findViewById(R.id.name)).getText().toString();
                    ImageView imageViewRadioLogo = (ImageView) view.findViewById(R.id.img);
                    // The drawing cache yields a Bitmap snapshot of the logo as currently
                    // rendered, later stored in radioImg.
                    imageViewRadioLogo.buildDrawingCache();
                    Bitmap logo = imageViewRadioLogo.getDrawingCache();

                    String freq = ((TextView) view.findViewById(R.id.slogan)).getText().toString();

                    // The city view feeds the location argument, and the region view feeds the
                    // city argument.
                    String location = ((TextView) view.findViewById(R.id.city)).getText().toString();

                    String city = ((TextView) view.findViewById(R.id.region)).getText().toString();

                    String url = ((TextView) view.findViewById(R.id.url)).getText().toString();

                    LoadRadio(getApplicationContext(), RadioID, logo, name, freq, location, city, url);

                } catch (Exception e) {

                    // Any failure, such as a row lacking one of these views, is printed and the
                    // tap is ignored.
                    System.out.println("Error: "+e.toString());
                }

            }
            @Override public void onLongItemClick(View view, int position) {
            }
        }));

        //Initialise Button
        buttonPlayStop = (Button) findViewById(R.id.btn_playstop);
        buttonPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler only starts playback; clicks while the service reports playing have
                // no effect.
                if (!isPlaying()) {

                    // A station with an empty url shows a toast instead of starting the service.
                    if (urlToPlay.length() <= 0) {
                        Toast.makeText(RadioActivity.this, "No Radio to play", Toast.LENGTH_SHORT).show();
                    } else {
                        // The service is given its station before startService. The third argument
                        // here is 0, while RadiosActivity passes Config.which.
                        RadiophonyService.initialize(RadioActivity.this, new ItemRadio(radioName, radioSlogan, urlToPlay), 0);
                        startService(new Intent(RadioActivity.this, RadiophonyService.class));
                        updateButtons();
                    }


                }
            }
        });


        // The button stays hidden, so playback is started through performClick from LoadRadio.
        buttonPlayStop.setVisibility(View.GONE);

        radioImage = (ImageView) findViewById(R.id.radioImage);

        play_layout=  (LinearLayout) findViewById(R.id.linearLayout);
        play_layout.setVisibility(View.GONE);


        Helper.isOnlineShowDialog(RadioActivity.this);


    }

    private void showAdsBanner() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // An ad is requested either way. When the flag string is "false" the banner starts hidden,
        // but the listener below is attached unconditionally and makes it visible once an ad
        // loads.
        if (getString(R.string.AD_MOB_ENABLED_BANNER).equals("false")) {
            mAdView.setVisibility(View.GONE);
        }
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initializeUIElements() {

        loadingIndicator = (ProgressBar) findViewById( R.id.radioLoadingIndicator );
        // Sets a 0–100 progress scale; the indicator stays invisible until something else shows
        // it.
        loadingIndicator.setMax( 100 );
        loadingIndicator.setVisibility( View.INVISIBLE );

        updateButtons();
    }

    public void updateButtons() {

        // Shows the pause icon while the service reports playing and the red play icon otherwise.
        if ( isPlaying() ) {
            Drawable newImage = getResources().getDrawable( R.drawable.pause);
            buttonPlayStop.setBackground(newImage);
        } else {
            Drawable newImage = getResources().getDrawable( R.drawable.circled_play_red);
            buttonPlayStop.setBackground(newImage);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private boolean isPlaying() {
        // Uses the same shared service instance as RadiosActivity, so it reflects playback started
        // from either screen.
        return RadiophonyService.getInstance().isPlaying();
    }


}
