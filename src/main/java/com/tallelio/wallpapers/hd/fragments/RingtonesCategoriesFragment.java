/*
 * Shows the ringtone categories in a RecyclerView and opens RingtonesListActivity for a tapped
 * category. The category list is handed in through a static field, so all instances share
 * whichever list was passed last. onCreateView feeds that list to the adapter when online;
 * otherwise it shows a warning with a retry button. Taps come back through the adapter's
 * OnClickListener into onClick, which rechecks the network, shows a full-screen ad and then starts
 * the list activity with the category's id and name.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.tallelio.wallpapers.hd.activities.RingtonesListActivity;
import com.tallelio.wallpapers.hd.adapters.RingtonesCategoriesAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.List;

@SuppressLint("ValidFragment")
public class RingtonesCategoriesFragment extends BaseFragment implements RingtonesCategoriesAdapter.OnClickListener {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private RecyclerView recyclerView;
    private RingtonesCategoriesAdapter ringtonesCategoriesAdapter;
    private WallpaperCategories wallpaperCategories;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * Static: the no-arg constructor leaves the previous list in place, and each new argument
     * replaces it for all instances.
     */
    private static List<WallpaperCategories> allWallpaperCategoriesList;
    private LinearLayout warningLinearLayout;
    private ProgressDialog pd;


    public RingtonesCategoriesFragment() {
    }

    @SuppressLint("ValidFragment")
    public RingtonesCategoriesFragment(List<WallpaperCategories> allWallpaperCategoriesList) {
        // Writes the shared static field, not an instance field.
        RingtonesCategoriesFragment.allWallpaperCategoriesList = allWallpaperCategoriesList;
    }

    public static RingtonesCategoriesFragment newInstance(List<WallpaperCategories> allWallpaperCategoriesList) {
        return new RingtonesCategoriesFragment(allWallpaperCategoriesList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        // Created once per retained instance; onClick passes it to the ad helper.
        sharedPreferencesFile = new SharedPreferencesFile(getActivity());

        // Configured as an indeterminate horizontal dialog with its number and percent labels
        // hidden, which the back button cannot cancel.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_project_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Themes 0 and 1 pick the list background; any other value keeps the layout's own.
        if (SharedPreferencesFile.getThemeNumber()==0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (SharedPreferencesFile.getThemeNumber()==1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);

        final Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        // The adapter is attached empty in both branches; only the online branch loads the list
        // into it.
        ringtonesCategoriesAdapter = new RingtonesCategoriesAdapter(getActivity(), this);

        recyclerView.setAdapter(ringtonesCategoriesAdapter);

        // Offline, the list is not loaded until the view is recreated, as the retry button does
        // once online.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            ringtonesCategoriesAdapter.setLists(allWallpaperCategoriesList);
            ringtonesCategoriesAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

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
            // Detach then attach rebuilds the view, so the online branch of onCreateView loads the
            // shared list into a new adapter.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(WallpaperCategories wallpaperCategories) {

        // The network is checked again on each tap, because the list may have loaded while online.
        // When offline, only the warning is shown and nothing opens.
        if (internetEnabled()) {
            this.wallpaperCategories = wallpaperCategories;

            warningLinearLayout.setVisibility(View.GONE);

            // The ad helper is called before the activity starts, using the preferences created in
            // onCreate.
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);

            Intent intent = new Intent(getActivity(), RingtonesListActivity.class);
            // Three extras go with the intent: the category id, the category name, and a fixed
            // type of "category".
            intent.putExtra("category_id", wallpaperCategories.getId());
            intent.putExtra("category_name", wallpaperCategories.getName());
            intent.putExtra("wallpaper_type", "category");
            getActivity().startActivity(intent);

        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);

        }
    }

}
