/*
 * Shows a wallpaper's details as label and value rows in a RecyclerView. addInfo turns the
 * WallpaperInfo given to the constructor into an ordered map from localized labels to text, with
 * the byte size scaled to b, kb or Mb, and the adapter renders that map. The rows appear only when
 * a network is available; otherwise a warning with a retry button is shown.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.WallpaperImageInfoAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WallpaperImageInfoFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayout warningLinearLayout;

    private WallpaperInfo wallpaperInfo;
    private WallpaperImageInfoAdapter wallpaperImageInfoAdapter;

    public WallpaperImageInfoFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ValidFragment")
    public WallpaperImageInfoFragment(WallpaperInfo wallpaperInfo) {
        this.wallpaperInfo = wallpaperInfo;
    }

    public static WallpaperImageInfoFragment newInstance(WallpaperInfo wallpaperInfo) {
        return new WallpaperImageInfoFragment(wallpaperInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps wallpaperInfo, which only the constructor sets, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_image_info_layout, null);

        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        //лэйаут менеджер для айтемов ( в нашем случае строк )
        recyclerView.setLayoutManager(layoutManager);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);

        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        if (internetEnabled()) {
            try {
                warningLinearLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);

                // If addInfo throws, for example on a null wallpaperInfo, the catch finishes the
                // host activity but the inflated view is still returned.
                wallpaperImageInfoAdapter = new WallpaperImageInfoAdapter(getActivity(), addInfo(wallpaperInfo));
                recyclerView.setAdapter(wallpaperImageInfoAdapter);
                // The divider goes onto a freshly inflated RecyclerView on each build, so retries
                // do not stack decorations.
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            } catch (Exception e) {
                getActivity().finish();
            }
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Check network connection
     */
    private boolean internetEnabled() {

        // Needs an attached fragment. Returns true only if the active network is connected and
        // available.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }
        if (!networkInfo.isConnected()) {
            return false;
        }
        if (!networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Re-checks the network and shows or hides the warning. Online, the view is built again, so
     * that onCreateView's online start runs.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Reruns onCreateView on this instance, which rebuilds the rows from the same
            // wallpaperInfo.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private Map<String, String> addInfo(WallpaperInfo wallpaperInfo) {
        String size = "";

        // Scaling uses powers of 1000: 512 gives "512.0 b", 2600 gives "3 kb" and 3456789 gives
        // "3.46 Mb". The default locale decides the decimal separator.
        double doubleSize = wallpaperInfo.getSize();

        String typeSize = " ";
        if (doubleSize < 1000.00) {
            typeSize = " b";
            size = String.valueOf(doubleSize);
        } else {
            if (doubleSize < 1000000.00) {
                typeSize = " kb";
                size = new DecimalFormat("#0").format(doubleSize / 1000.00);
            } else {
                typeSize = " Mb";
                size = new DecimalFormat("#0.00").format(doubleSize / 1000000.00);
            }
        }

        // LinkedHashMap сохраняет порядок добавления (key, value)
        Map<String, String> map = new LinkedHashMap<>();
        // A label equal to an earlier one replaces that entry's value but keeps its earlier
        // position; null values are stored as they are.
        map.put(getString(R.string.info_name), wallpaperInfo.getName());
        map.put(getString(R.string.info_desc), wallpaperInfo.getDescription());
        map.put(getString(R.string.info_tags), wallpaperInfo.getTags());
        map.put(getString(R.string.info_created), wallpaperInfo.getCreated());
        map.put(getString(R.string.info_updated), wallpaperInfo.getUpdated());
        map.put(getString(R.string.info_size), size + typeSize);
        map.put(getString(R.string.info_viewed), String.valueOf(wallpaperInfo.getViewed()));
        map.put(getString(R.string.info_downloads), String.valueOf(wallpaperInfo.getDownloads()));

        return map;
    }
}
