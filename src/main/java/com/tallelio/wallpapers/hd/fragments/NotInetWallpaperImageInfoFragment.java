/*
 * Shows the stored details of a saved wallpaper as rows in a RecyclerView. onCreateView builds the
 * list and fills the adapter from addInfo. addInfo looks the image id up as a wallpaper name in
 * the local database and formats the first match into ordered label and value pairs. An empty
 * lookup gives an empty list, and any exception while building the view finishes the host
 * activity.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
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
import com.tallelio.wallpapers.hd.adapters.WallpaperImageInfoAdapter;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class NotInetWallpaperImageInfoFragment extends BaseFragment {

    /**
     * Set only by the id constructor and not written to the saved state; setRetainInstance keeps
     * it across configuration changes.
     */
    private String imageId;
    private LinearLayout warningLinearLayout;
    private RecyclerView recyclerView;
    private WallpaperImageInfoAdapter wallpaperImageInfoAdapter;
    public NotInetWallpaperImageInfoFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ValidFragment")
    public NotInetWallpaperImageInfoFragment(String id) {
        this.imageId = id;
    }

    public static NotInetWallpaperImageInfoFragment newInstance(String id) {
        return new NotInetWallpaperImageInfoFragment(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.wallpaper_image_info_layout, null);

        try {

            warningLinearLayout = (LinearLayout) rootView.findViewById(R.id.warning_layout);
            recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
            Button button=(Button) rootView.findViewById(R.id.warning_button);

            warningLinearLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            wallpaperImageInfoAdapter = new WallpaperImageInfoAdapter(getActivity(), addInfo(imageId));
            recyclerView.setAdapter(wallpaperImageInfoAdapter);
            // The divider decoration is added each time the view is created, on the RecyclerView
            // that comes with that new view.
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        }catch (Exception e){
            // Same fallback as the image fragment: the host activity is finished and an empty View
            // is returned so the method still hands back a non-null view.
            Log.d("SIZEMAFAKAHOME", "CATCH");
            getActivity().finish();
            rootView  = new View(getActivity());
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Map<String, String> addInfo(String wallpaperName) {

        // The map iterates in insertion order, so the pairs come out as name, description, tags,
        // created, updated, size.
        Map<String, String> map=new LinkedHashMap<>();
        List<WallpaperInfoItem> wallpaperInfoItem= new ArrayList<>();
        try {
            // A SQLException is printed and leaves the empty list in place, so the method returns
            // an empty map rather than throwing.
            wallpaperInfoItem= HelperFactory.getHelper().getWallpaperInfoDAO().getItemByName(wallpaperName);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Only the first match is used when several rows share the name.
        if(wallpaperInfoItem.size()!=0) {
            double size = wallpaperInfoItem.get(0).getWallpaperSize();
            String formattedDoubleSize;
            // Sizes are scaled by powers of 1000. Below 1000 the raw double is shown, so 512
            // becomes "512.0 b". 1,700 becomes "2 kb" with no decimals, and 2,345,678 becomes
            // "2.35 Mb".
            if (size < 1000) {
                formattedDoubleSize = String.valueOf(size) + " b";
            } else if (size < 1000000) {
                size = size/1000;
                DecimalFormat precision = new DecimalFormat("#0");
                // The integer pattern rounds, so 999,999 becomes 999.999 and prints "1000 kb"
                // rather than moving to the Mb branch.
                formattedDoubleSize = precision.format(size) + " kb";
            } else{
                size = size/1000000;
                DecimalFormat precision = new DecimalFormat("#0.00");
                formattedDoubleSize = precision.format(size) + " Mb";
            }
            map.put(getString(R.string.info_name),wallpaperInfoItem.get(0).getWallpaperName());
            map.put(getString(R.string.info_desc),wallpaperInfoItem.get(0).getWallpaperDesc());
            map.put(getString(R.string.info_tags),wallpaperInfoItem.get(0).getWallpaperTags());
            map.put(getString(R.string.info_created),wallpaperInfoItem.get(0).getWallpaperCreated());
            map.put(getString(R.string.info_updated),wallpaperInfoItem.get(0).getWallpaperUpdated());
            map.put(getString(R.string.info_size),formattedDoubleSize);
        }
        return map;
    }
}
