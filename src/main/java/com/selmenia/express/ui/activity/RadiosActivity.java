/*
 * Hosts a FragmentRadio list inside a swipe-to-refresh container, plus a player bar whose icon and
 * labels mirror RadiophonyService's shared instance. Tapping the play image stops the service if
 * it is playing. If not, it restarts the service when the service's which equals Config.which;
 * otherwise it re-initializes the service with its current station under Config.which and starts
 * it. onResume sets Config.which to 1 and refreshes the bar, and onStop and onDestroy both call
 * the service's onStop. A swipe swaps in a new fragment.
 */
package com.selmenia.express.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selmenia.express.R;
import com.selmenia.express.config.Config;
import com.selmenia.express.manager.ItemRadio;
import com.selmenia.express.manager.RadiophonyService;
import com.selmenia.express.ui.fragment.FragmentRadio;

import java.util.ArrayList;

public class RadiosActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ImageView BackButton;
    TextView TitleHeader;
    private ItemRadio itemRadio;
    private ArrayList<ItemRadio> arrayList;
    public TextView textView_freq;
    public TextView textView_name;
    ImageView imageView_play;
    AdView adView;
    LinearLayout ll_player;
    SwipeRefreshLayout swipeLayout;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radios);

        BackButton = (ImageView) findViewById(R.id.ivBackButton);

        TitleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.live_radio);

        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_player = (LinearLayout) findViewById(R.id.ll_player);
        imageView_play = (ImageView) findViewById(R.id.imageView_player_play);
        textView_name = (TextView) findViewById(R.id.textView_player_name);
        textView_freq = (TextView) findViewById(R.id.textView_player_freq);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Fragment fragment = null;
        try {
            // newInstance uses the public no-arg constructor; if it throws, fragment stays null
            // and the transaction below is still committed.
            fragment = FragmentRadio.class.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment).commit();


        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Takes color resource ids; only white is supplied.
        swipeLayout.setColorScheme(android.R.color.white);

        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no station known to the service there is nothing to play, so only a toast
                // is shown.
                if (RadiophonyService.getInstance().getPlayingRadioStation() != null) {

                    if (RadiophonyService.getInstance().isPlaying()) {
                        Intent in = new Intent(RadiosActivity.this, RadiophonyService.class);
                        stopService(in);
                        imageView_play.setImageResource(R.drawable.play);
                    } else if (RadiophonyService.getInstance().getWhich() == Config.which) {
                        Intent in = new Intent(RadiosActivity.this, RadiophonyService.class);
                        startService(in);
                        imageView_play.setImageResource(R.drawable.pause);
                    } else {
                        ItemRadio selectedRadioStation = RadiophonyService.getInstance().getPlayingRadioStation();
                        // Otherwise the current station is re-bound under this screen's which
                        // before play(true) starts the service.
                        RadiophonyService.initialize(RadiosActivity.this, selectedRadioStation, Config.which);
                        play(true);
                        Config.IS_PLAYING = "0";
                    }
                } else {
                    Toast.makeText(RadiosActivity.this, "No Radio to play", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


    /**
     * Only swaps the icon and never touches the service; onResume passes the service's isPlaying
     * state.
     */
    public void changePlayPauseMain(Boolean status) {
        if (status) {
            imageView_play.setImageResource(R.drawable.pause);
        } else {
            imageView_play.setImageResource(R.drawable.play);
        }
    }

    /**
     * true starts and false stops the service, and the icon is set at once to the requested state
     * rather than read back from the service.
     */
    public void play(boolean status) {
        if (!status) {
            Intent in = new Intent(RadiosActivity.this, RadiophonyService.class);
            stopService(in);
            imageView_play.setImageResource(R.drawable.play);
        } else {
            Intent in = new Intent(RadiosActivity.this, RadiophonyService.class);
            startService(in);
            imageView_play.setImageResource(R.drawable.pause);
        }
    }


    /**
     * Shows the pause icon whenever a station is known, even if it is not playing; onResume
     * corrects the icon right afterwards through changePlayPauseMain.
     */
    public void notifyShowBar() {
        ItemRadio playingRadioStation = RadiophonyService.getInstance().getPlayingRadioStation();
        if (playingRadioStation != null) {
            imageView_play.setImageResource(R.drawable.pause);
            textView_name.setText(playingRadioStation.getRadioName());
            textView_freq.setText(playingRadioStation.getRadioFreq());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config.which is shared static state, and the 1 written here is what the play handler
        // compares with the service's which.
        Config.which = 1;
        notifyShowBar();

        if (RadiophonyService.getInstance().isPlaying()) {
            changePlayPauseMain(true);
        } else {
            changePlayPauseMain(false);
        }
    }

    @Override
    protected void onDestroy() {
        RadiophonyService.getInstance().onStop();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Runs on every stop as well as in onDestroy, so one teardown calls the service's onStop
        // twice.
        RadiophonyService.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Each refresh commits a new fragment and adds the transaction to the back stack, so Back
        // pops earlier fragments first. The spinner is cleared immediately rather than when
        // loading ends.
        FragmentRadio fragment = new FragmentRadio();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack(null).commit();
        swipeLayout.setRefreshing(false);
    }

}
