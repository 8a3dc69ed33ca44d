/*
 * Shows wallpapers in a two-column grid, where ad items fill a whole row, and fetches more pages
 * of 22 as the user scrolls to the end. The list given at construction goes into static fields
 * shared by every instance. The adapter shows that list when onCreateView finds the device online,
 * while gridItems, a copy used to size grid cells, grows with each page. onScroll checks the
 * visible range, sends an AQuery request and appends the parsed results to both the adapter and
 * gridItems, with canLoad and offset keeping one request in flight at a time. Taps go to onClick,
 * which either follows an ad link or opens the detail screen.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.WallpaperInfoActivity;
import com.tallelio.wallpapers.hd.adapters.WallpaperUpdatedAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The lint check on fragment constructors is silenced because the list arrives through a
 * constructor, not arguments; when the system re-creates the fragment it uses the no-arg
 * constructor, which leaves the static lists as they were last set.
 */
@SuppressLint("ValidFragment")
public class WallpaperUpdatedFragment extends BaseFragment implements WallpaperUpdatedAdapter.OnClickListener {

    private WallpaperUpdatedAdapter wallpaperUpdatedAdapter;
    /**
     * Static, so every instance of this fragment reads and replaces the same list; each use of the
     * list constructor overwrites it.
     */
    private static List<WallpaperUpdated> allWallpaperUpdatedList;
    /**
     * Copy of the items used only to pick span sizes; each loaded page is appended here as well as
     * passed to the adapter.
     */
    private static List<WallpaperUpdated> gridItems;
    /**
     * Holds the last fetched page and is reset to null before each request.
     */
    private static List<WallpaperUpdated> wallpaperUpdatedListAdd;
    private ProgressDialog pd;
    private RecyclerView recyclerView;
    private WallpaperUpdated wallpaperUpdated;
    private SharedPreferencesFile sharedPreferencesFile;
    private LinearLayout warningLinearLayout;
    /**
     * Always 0; sent as the number_NV extra when opening a wallpaper.
     */
    private final int numberNV = 0;
    /**
     * Offset of the last requested page, raised by 22 before each request and lowered by 22 when
     * it fails, so the first fetched page uses offset 22 and the next one 44.
     */
    private int offset = 0;
    /**
     * Set to false while a page request is pending and after an empty page. A non-empty page or a
     * failed request sets it back to true.
     */
    private boolean canLoad = true;

    public WallpaperUpdatedFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public WallpaperUpdatedFragment(List<WallpaperUpdated> allWallpaperUpdatedList) {
        super();
        WallpaperUpdatedFragment.allWallpaperUpdatedList = allWallpaperUpdatedList;
        gridItems = new ArrayList<>();
        gridItems.addAll(allWallpaperUpdatedList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Creates a fragment showing the given wallpapers
    public static WallpaperUpdatedFragment newInstance(List<WallpaperUpdated> allWallpaperUpdatedList) {
        return new WallpaperUpdatedFragment(allWallpaperUpdatedList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so offset, canLoad and the dialog
        // survive rotation.
        setRetainInstance(true);
        sharedPreferencesFile = new SharedPreferencesFile(getActivity());

        // Horizontal bar in indeterminate mode with the number and percent text hidden; back
        // cannot dismiss it.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_project_layout, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Theme 0 and theme 1 each pick a background colour; any other value leaves the layout's
        // own background.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // When gridItems is null or empty, no layout manager is set here.
        if (gridItems != null && gridItems.size() != 0) {
            // Ads take the full row, wallpapers take one column
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions past the end of gridItems get a single column.
                    if (gridItems.size() > position) {
                        return gridItems.get(position).isAd() ? 2 : 1;

                    } else
                        return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }


        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);

        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        wallpaperUpdatedAdapter = new WallpaperUpdatedAdapter(getActivity(), this);
        recyclerView.setAdapter(wallpaperUpdatedAdapter);

        // The adapter gets its data only when the device is online at view creation. The warning
        // button rechecks connectivity and toggles the warning; online, it builds the view again.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            wallpaperUpdatedAdapter.setLists(allWallpaperUpdatedList);
            wallpaperUpdatedAdapter.notifyDataSetChanged();

        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // Every scroll event, in either direction, goes to onScroll, which decides whether to
        // fetch.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScroll(recyclerView, dx, dy);
            }
        });



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    private boolean internetEnabled() {
        // Counts as online only when there is an active network that is both connected and
        // available; no active network counts as offline.
        ConnectivityManager conectivtyManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conectivtyManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else if (!activeNetwork.isConnected()) {
            return false;
        }

        return activeNetwork.isAvailable();
    }

    private void internetConnection(LinearLayout linearLayout) {

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Detaching and attaching the fragment tears down and rebuilds its view, so
            // onCreateView runs again and fills the adapter now that the device is online.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the next page once the end of the list is on screen; called on every scroll step.
     */
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleCount = recyclerView.getChildCount();
        int totalCount = mRecyclerViewHelper.getItemCount();
        int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();


        // Example: with 22 items, first visible position 16 and 6 child views, 16 + 6 >= 22, so
        // the next page is requested.
        if (firstVisible + visibleCount >= totalCount && totalCount > 0 && canLoad) {
            // The offset is raised before the request, so a failed request has to take it back.
            offset += 22;
            wallpaperUpdatedListAdd = null;
            canLoad = false;
            // Example: after one page has loaded, offset is 44 and the query ends with
            // ?limit=22&offset=44.
            final String url = getString(R.string.url_wallpaper_updated) + "?limit=22&offset=" + offset;
            AQuery aq = new AQuery(recyclerView);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, final JSONArray json, AjaxStatus status) {

                    if (json != null) {
                        try {
                            wallpaperUpdatedListAdd = JsonParserWallpaperUpdated.parseJSON(json);
                            // An empty page leaves canLoad false, and only a request can set it
                            // true again, so this instance stops fetching from then on.
                            if (wallpaperUpdatedListAdd.size() == 0) {
                                canLoad = false;
                            } else {
                                if (wallpaperUpdatedListAdd != null) {
                                    wallpaperUpdatedAdapter.setNewElements(wallpaperUpdatedListAdd);
                                    // Keeping gridItems in step gives the new positions their
                                    // ad-or-wallpaper span sizes; without it they fall back to one
                                    // column.
                                    gridItems.addAll(wallpaperUpdatedListAdd);
                                    wallpaperUpdatedAdapter.notifyDataSetChanged();
                                }
                                canLoad = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failed: the next scroll asks for this page again.
                            offset -= 22;
                            canLoad = true;
                        }
                    } else {
                        // No JSON, for example after a network error, rolls back the offset the
                        // same way.
                        offset -= 22;
                        canLoad = true;
                    }
                }
            });
        }

    }

    /**
     * Ad items go to their native link. Other items open the detail screen only while online;
     * otherwise the warning is shown.
     */
    @Override
    public void onClick(WallpaperUpdated wallpaperUpdated) {
        if (wallpaperUpdated.isAd()) {
            RedirectURL redirectURL = new RedirectURL();
            redirectURL.setResultUrl(wallpaperUpdated.getNativeUrl());
            // An ad without a native link does nothing when tapped.
            if (wallpaperUpdated.getNativeUrl() != null) {
                redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", getActivity());
            }
        } else {
            if (internetEnabled()) {
                this.wallpaperUpdated = wallpaperUpdated;
                warningLinearLayout.setVisibility(View.GONE);
                // The full-screen ad helper runs before the detail activity is started.
                HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
                Intent intent = new Intent(getActivity(), WallpaperInfoActivity.class);
                // The detail activity gets only the wallpaper id and the number_NV value, not the
                // item itself.
                intent.putExtra("image_id", wallpaperUpdated.getId());
                intent.putExtra("number_NV", numberNV);
                startActivity(intent);
            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
