/*
 * Binds a list of Radio entries to rows of item_radio. Each row shows the station's text fields
 * and queues a Volley image request for its logo on the shared queue. The adapter holds the list
 * by reference, so a caller that fills it later, as FragmentRadio does, must call
 * notifyDataSetChanged before the new rows show.
 */
package com.selmenia.express.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.selmenia.express.R;
import com.selmenia.express.api.Radio;
import com.selmenia.express.config.Config;

import java.util.List;

/**
 * One row a station; its logo is loaded from the station's image url.
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {
    private final Context context;
    private final List<Radio> radios;

    public RadioAdapter(Context context, List<Radio> radios) {
        this.context = context;
        this.radios = radios;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView id, name, slogan, city, region, url;
        final ImageView img;

        ViewHolder(View view) {
            super(view);
            id = view.findViewById(R.id.id);
            name = view.findViewById(R.id.name);
            img = view.findViewById(R.id.img);
            slogan = view.findViewById(R.id.slogan);
            city = view.findViewById(R.id.city);
            region = view.findViewById(R.id.region);
            url = view.findViewById(R.id.url);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Radio radio = radios.get(position);
        holder.id.setText(radio.getId());
        holder.name.setText(radio.getTitle());
        holder.slogan.setText(radio.getSlogan());
        holder.city.setText(radio.getCity());
        holder.region.setText(radio.getRegion());
        holder.url.setText(radio.getUrl());
        // Resets the image to the launcher icon before the new request is queued, so a recycled
        // row drops the logo of the station it showed before.
        holder.img.setImageResource(R.drawable.ic_launcher);
        // Width and height 0 ask Volley for the bitmap at its full decoded size; the error
        // listener is null, so a failed load leaves the launcher icon in place.
        Config.queue(context).add(new ImageRequest(radio.getImage(), holder.img::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }
}
