/*
 * Builds the station list in onCreateView. An empty list is bound to RadioAdapter at once, a
 * Volley array request fills it later and refreshes the adapter, and a touch listener maps a tap
 * to a station. The tap loads that station into RadiophonyService and then drives the host
 * activity, which must be RadiosActivity.
 */
package com.selmenia.express.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.selmenia.express.R;
import com.selmenia.express.adapter.RadioAdapter;
import com.selmenia.express.api.Radio;
import com.selmenia.express.config.Config;
import com.selmenia.express.manager.ItemRadio;
import com.selmenia.express.manager.RadiophonyService;
import com.selmenia.express.ui.activity.RadiosActivity;
import com.selmenia.express.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stations of the radio feed; a tap plays that station through RadiosActivity's player bar.
 */
public class FragmentRadio extends Fragment {
    /**
     * Owned here and shared by reference with the adapter and the click handler, so both see the
     * rows the response adds.
     */
    private final List<Radio> radio_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final RadioAdapter adapter = new RadioAdapter(getActivity(), radio_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Radio radio = radio_list.get(position);
                // Title, slogan and url become the player's name, frequency and stream url;
                // initialize only loads, and the play call below starts it.
                RadiophonyService.initialize(getActivity(), new ItemRadio(radio.getTitle(), radio.getSlogan(), radio.getUrl()), Config.which);
                // The cast throws if any other activity hosts the fragment.
                RadiosActivity activity = (RadiosActivity) getActivity();
                activity.play(true);
                activity.notifyShowBar();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // A station that lacks a key is skipped; the others are still listed.
        Config.queue(getActivity()).add(new JsonArrayRequest(Request.Method.GET, "https://app.station-feed.example/radio/api/radios.php", null,
                (JSONArray response) -> {
                    // For example, a feed of three objects whose second lacks radio_city adds two
                    // stations, and the adapter then shows two rows.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            // The feed gives the logo only as a file name, so the image base is
                            // prefixed to form the full url Radio expects.
                            radio_list.add(new Radio(object.getString("id"),
                                    "https://app.station-feed.example/radio/images/" + object.getString("radio_logo"),
                                    object.getString("radio_name"), object.getString("radio_slogan"), object.getString("radio_location"),
                                    object.getString("radio_city"), object.getString("radio_region"), object.getString("radio_url")));
                        } catch (Exception e) {
                            System.out.println("Error: " + e.toString());
                        }
                    }
                    // Called once after the loop rather than once per row; without it the adapter
                    // would keep showing the empty list.
                    adapter.notifyDataSetChanged();
                }, error -> System.out.println("Error: " + error.toString())));
        return view;
    }
}
