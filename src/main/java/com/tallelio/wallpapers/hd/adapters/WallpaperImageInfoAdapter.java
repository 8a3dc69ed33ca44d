/*
 * Shows a list of label and text rows in a RecyclerView. The constructor copies the map's entries
 * into a list once, so entries added to or removed from the map later don't appear. Each bind
 * looks up its entry by adapter position. The rows reuse the settings_list layout with its
 * checkbox hidden.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One information row per map entry, in the map's order: the key is the label and the value is
 * the text. The rows take no clicks.
 */
public class WallpaperImageInfoAdapter extends RecyclerView.Adapter<WallpaperImageInfoAdapter.ViewHolder> {

    /**
     * Set once in the constructor; its size is the item count and its order is the map's iteration
     * order.
     */
    private List<Map.Entry<String, String>> indexedList;

    public WallpaperImageInfoAdapter(Context context, Map<String, String> map) {
        // The copy to a list gives each entry a position for onBindViewHolder; a map with no
        // entries gives an empty list.
        indexedList = new ArrayList<>(map.entrySet());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.view;

        TextView name = (TextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        // The settings_list layout also carries a checkbox for settings rows, so it is hidden
        // again on every bind, including for recycled views.
        view.findViewById(R.id.notification_on_cb).setVisibility(View.GONE);

        Map.Entry<String, String> entry = indexedList.get(position);

        name.setText(entry.getKey());
        desc.setText(entry.getValue());
    }

    @Override
    public int getItemCount() {
        return indexedList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

}
