/*
 * Lists one ringtone's details as label/value rows in a RecyclerView, or shows a network warning
 * with a retry button when offline. The constructor stores the ringtone and onCreate retains the
 * instance. onCreateView turns the ringtone into an ordered map through addInfo and hands it to
 * RingtoneInfoAdapter. Retry detaches and reattaches the fragment so onCreateView runs again with
 * the stored ringtone.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.RingtoneInfoAdapter;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RingtoneInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RingtoneInfoAdapter ringtoneInfoAdapter;
    private LinearLayout warningLinearLayout;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private RingtoneInfo ringtoneInfo;

    public RingtoneInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public RingtoneInfoFragment(RingtoneInfo ringtoneInfo) {
        this.ringtoneInfo = ringtoneInfo;
    }

    public static RingtoneInfoFragment newInstance(RingtoneInfo ringtoneInfo) {
        return new RingtoneInfoFragment(ringtoneInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so ringtoneInfo from the constructor is not lost
        // on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. A view id missing from this layout throws into the catch below.
        View view = inflater.inflate(R.layout.wallpaper_image_info_layout, null);

        try {
            warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);

            final Button button = (Button) view.findViewById(R.id.warning_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetConnection(warningLinearLayout);
                }
            });

            // Offline, main_layout stays GONE and no adapter is set. The retry button, once
            // online, builds the view again.
            if (internetEnabled()) {
                warningLinearLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // The adapter and divider are created only here, so each rebuilt view gets a
                // single decoration on its new RecyclerView.
                ringtoneInfoAdapter = new RingtoneInfoAdapter(getActivity(), addInfo(ringtoneInfo));
                recyclerView.setAdapter(ringtoneInfoAdapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any exception, including a null ringtoneInfo from the no-arg constructor, finishes
            // the host activity.
            Log.d("SIZEMAFAKAHOME", "CATCH");
            getActivity().finish();
            // A blank View is still returned, since finishing the activity does not end this
            // method.
            view = new View(getActivity());
        }

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when an active network exists and is both connected and available.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        } else if (!activeNetworkInfo.isConnected()) {
            return false;
        } else if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    private void internetConnection(LinearLayout warningLinearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Detach then attach destroys and rebuilds the view once the transaction runs, which
            // reruns the online branch of onCreateView.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the size in decimal units and collects rows in insertion order: name, tags, created,
     * updated, size, viewed, downloads. For example, 512 gives "512.0 b" because the raw double is
     * printed. 45600 is divided by 1000 and rounded to a whole number, giving "46 kb". 2345678
     * gives "2.35 Mb" with two decimals. If two label strings were equal they would collapse into
     * one row, with the later value winning.
     */
    private Map<String, String> addInfo(RingtoneInfo ringtoneInfo) {
        String suffix;
        String doubleSize;
        double size = ringtoneInfo.getSize();
        if ( size < 1000) {
            suffix = " b";
            doubleSize = String.valueOf(size);
        } else if (size < 1000000) {
            suffix = " kb";
            size /= 1000;
            doubleSize = new DecimalFormat("#0").format(size);
        } else {
            suffix = " Mb";
            size /= 1000000;
            doubleSize = new DecimalFormat("#0.00").format(size);
        }

        Map<String, String> map = new LinkedHashMap<>();
        // Values are stored as returned, so a null getter result becomes a null map value rather
        // than a missing row.
        map.put(getString(R.string.info_name), ringtoneInfo.getName());
        map.put(getString(R.string.info_tags), ringtoneInfo.getTags());
        map.put(getString(R.string.info_created), ringtoneInfo.getCreated());
        map.put(getString(R.string.info_updated), ringtoneInfo.getUpdated());
        map.put(getString(R.string.info_size), doubleSize + suffix);
        map.put(getString(R.string.info_viewed), String.valueOf(ringtoneInfo.getViewed()));
        map.put(getString(R.string.info_downloads), String.valueOf(ringtoneInfo.getDownloads()));

        return map;
    }

}
