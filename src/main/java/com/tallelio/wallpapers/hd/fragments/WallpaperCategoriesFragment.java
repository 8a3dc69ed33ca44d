/*
 * Shows wallpaper categories in a RecyclerView, filled from a static list handed to the
 * constructor, and opens ImagesListActivity for a tapped category. The list is given to the
 * adapter only when a network is available; otherwise a warning layout is shown. The warning
 * button rebuilds the view by detaching and reattaching the fragment, which runs onCreateView
 * again and fills the adapter. The scroll listener does nothing, so there is no paging here.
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
import com.tallelio.wallpapers.hd.activities.ImagesListActivity;
import com.tallelio.wallpapers.hd.adapters.WallpaperCategoriesAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.List;

/**
 * WallpaperCategoriesFragment is a fragment with a RecyclerView to display different wallpaper
 * categories
 *
 * @see WallpaperCategoriesAdapter
 * @see BaseFragment
 */

@SuppressLint("ValidFragment")
public class WallpaperCategoriesFragment extends BaseFragment implements WallpaperCategoriesAdapter.OnClickListener {
    private ProgressDialog pd;
    private SharedPreferencesFile sharedPreferencesFile;
    private RecyclerView recyclerView;
    private WallpaperCategoriesAdapter wallpaperCategoriesAdapter;
    /**
     * Static and shared by every instance: the list-taking constructor overwrites it, and a
     * no-argument instance reuses the last list given.
     */
    private static List<WallpaperCategories> allWallpaperCategoriesList;
    private LinearLayout warningLinearLayout;
    private WallpaperCategories wallpaperCategories;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public WallpaperCategoriesFragment() {

    }

    @SuppressLint("ValidFragment")
    public WallpaperCategoriesFragment(List<WallpaperCategories> allWallpaperCategoriesList) {
        // The list is kept in the static field, not in the instance.
        WallpaperCategoriesFragment.allWallpaperCategoriesList = allWallpaperCategoriesList;
    }

    public static WallpaperCategoriesFragment newInstance(List<WallpaperCategories> allWallpaperCategoriesList) {
        return new WallpaperCategoriesFragment(allWallpaperCategoriesList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields when the activity is recreated, and onCreate does
        // not run again for it.
        setRetainInstance(true);
        // Preferences are built from the application context rather than the activity.
        sharedPreferencesFile = new SharedPreferencesFile(getActivity().getApplicationContext());
        // The dialog is set up as indeterminate and non-cancelable, with no number or percent
        // text.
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
        // Theme 0 and theme 1 each pick a background color; any other value keeps the layout's own
        // background.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });
        wallpaperCategoriesAdapter = new WallpaperCategoriesAdapter(getActivity(), this);
        recyclerView.setAdapter(wallpaperCategoriesAdapter);
        // Offline, the adapter stays empty until the warning button rebuilds the view with a
        // network available.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            wallpaperCategoriesAdapter.setLists(allWallpaperCategoriesList);
            wallpaperCategoriesAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // Both callbacks are empty, so scrolling triggers nothing.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    private boolean internetEnabled() {
        // Returns false when there is no active network or it is not connected, and true only when
        // it is both connected and available.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Called by the warning button. It updates the warning's visibility and, online, builds the
     * view again, which refills the adapter.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(WallpaperCategories wallpaperCategories) {
        if (internetEnabled()) {
            this.wallpaperCategories = wallpaperCategories;
            warningLinearLayout.setVisibility(View.GONE);
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
            Intent intent = new Intent(getActivity(), ImagesListActivity.class);
            intent.putExtra("category_id", wallpaperCategories.getId());
            intent.putExtra("category_name", wallpaperCategories.getName());
            intent.putExtra("wallpaper_type", "category");
            getActivity().startActivity(intent);
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }
}
