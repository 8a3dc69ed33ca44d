/*
 * Shows the entries of a String-to-String map as settings rows, with the key as the name and the
 * value as the description, and puts a checkbox only on the notification row. Each bind turns the
 * map into a list and takes the entry at the row's position, so row order is the map's iteration
 * order. The checkbox reads and writes the notification flag in SharedPreferencesFile. A tap on a
 * row passes its entry to the listener.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {


    private final OnClickListener onclick;
    private Map<String, String> map;
    private int displayWidth;
    private String categoryName = "";
    private Context context;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public SettingsAdapter(Context context, OnClickListener onclcik) {

        onclick = onclcik;

        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        displayWidth = display.getWidth();

    }

    /**
     * Keeps a reference to the given map rather than a copy, and null keeps the previous map;
     * until a map is set the count is 0, so no row is bound.
     */
    public void setLists(Map<String, String> map) {
        if (map != null) {
            this.map = map;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.view;

        sharedPreferencesFile = new SharedPreferencesFile(context);

        TextView name = (TextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        final CheckBox onCheckBox = (CheckBox) view.findViewById(R.id.notification_on_cb);

        final List<Map.Entry<String, String>> indexedList = new ArrayList<>(map.entrySet());

        Map.Entry<String, String> entry = indexedList.get(position);

        name.setText(entry.getKey());
        desc.setText(entry.getValue());

        // The checkbox shows only on the row whose key equals the settings_notification_name
        // string; the other rows still bind it but keep it hidden.
        if (entry.getKey().equals(context.getString(R.string.settings_notification_name)))
            onCheckBox.setVisibility(View.VISIBLE);
        else
            onCheckBox.setVisibility(View.GONE);

        onCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // By the time this runs the click has already toggled the box, so a checked box
                // stores cancel as false and an unchecked one stores true.
                if(onCheckBox.isChecked()) {
                    sharedPreferencesFile.setIsNotificationCancel(false);
                    onCheckBox.setChecked(true);
                }
                else {
                    sharedPreferencesFile.setIsNotificationCancel(true);
                    onCheckBox.setChecked(false);
                }
            }
        });

        // Restores the box from the stored flag on every bind, since a recycled row keeps its old
        // state; setChecked does not fire the OnClickListener, so this does not write the
        // preference back.
        if (sharedPreferencesFile.isNotificationCancel())
            onCheckBox.setChecked(false);
        else
            onCheckBox.setChecked(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onClick(indexedList.get(position));
            }
        });

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return (map != null ? map.size() : 0);
    }

    public interface OnClickListener {
        void onClick(Map.Entry<String, String> setting);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

}
