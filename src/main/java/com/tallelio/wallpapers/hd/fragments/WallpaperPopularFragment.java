/*
 * Shows popular wallpapers in a two-column grid, starting from a list handed to the constructor,
 * and fetches 22 more items from a paged JSON endpoint whenever scrolling reaches the end.
 * onCreateView sets up the adapter, the span lookup and the scroll listener. onScroll sends one
 * AQuery request at a time, guarded by canLoad and an advancing offset, and each page goes both to
 * the adapter and to the static gridItems so span sizes follow the new items. A click either
 * follows an ad's native URL or opens WallpaperInfoActivity for the chosen id. The instance is
 * retained, so paging state outlives view rebuilds.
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
 * Shows popular wallpapers in a grid and loads more pages while scrolling
 */
@SuppressLint("ValidFragment")
public class WallpaperPopularFragment extends BaseFragment implements WallpaperUpdatedAdapter.OnClickListener {

    /**
     * Built in onCreate from the activity and passed to the full-screen ad helper on each
     * wallpaper click.
     */
    private SharedPreferencesFile sharedPreferencesFile;
    private ProgressDialog pd;
    /**
     * Holds the last non-ad wallpaper that was opened while online.
     */
    private WallpaperUpdated wallpaperUpdated;

    private RecyclerView recyclerView;
    private WallpaperUpdatedAdapter wallpaperUpdatedAdapter;
    /**
     * Initial list from the constructor, given to the adapter on every online view build; it stays
     * null when the no-argument constructor is used.
     */
    private List<WallpaperUpdated> allWallpaperUpdatedList;
    /**
     * Latest page parsed by the scroll callback; it is reset to null before each request.
     */
    private List<WallpaperUpdated> wallpaperUpdatedListAdd;
    /**
     * Static, so every instance of this class shares it, and each call of the list constructor
     * replaces it with a fresh copy.
     */
    private static List<WallpaperUpdated> gridItems;

    private LinearLayout warningLinearLayout;
    /**
     * Always 0; sent as the "number_NV" extra with every detail screen request.
     */
    private final int numberNV = 0;
    /**
     * Offset of the last page requested. It starts at 0 and each request adds 22 before the URL is
     * built, so the first request asks for offset 22 and the second for 44.
     */
    private int offset = 0;
    private boolean canLoad = true;

    /**
     * Leaves the lists unset, so data only arrives through the list constructor or newInstance.
     */
    public WallpaperPopularFragment() {
        // required public constructor
    }

    @SuppressLint("ValidFragment")
    public WallpaperPopularFragment(List<WallpaperUpdated> allWallpaperUpdatedList) {
        this.allWallpaperUpdatedList = allWallpaperUpdatedList;

        // This is a separate copy, so pages appended later go into gridItems without changing the
        // list the caller passed in.
        gridItems = new ArrayList<WallpaperUpdated>();
        gridItems.addAll(allWallpaperUpdatedList);
    }


    /**
     * Puts nothing beyond the base state into the bundle; lists and paging fields are kept by the
     * retained instance instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Factory that forwards to the list constructor.
     */
    public static WallpaperPopularFragment newInstance(List<WallpaperUpdated> allWallpaperUpdatedList) {
        return new WallpaperPopularFragment(allWallpaperUpdatedList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so offset, canLoad and the lists survive while
        // onCreateView rebuilds the view.
        setRetainInstance(true);

        sharedPreferencesFile = new SharedPreferencesFile(getActivity());
        // The dialog is indeterminate and not cancelable, with its number and percent text removed
        // and the loading string as its message.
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
        // Inflated with no parent, so the view is returned detached and the fragment machinery
        // attaches it.
        View view = inflater.inflate(R.layout.list_project_layout, null);


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Theme numbers 0 and 1 pick their own background colors; any other number keeps the
        // layout's background.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        //Creating the LayoutManager
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The grid layout and its span lookup are installed only when gridItems has items to size.
        if (gridItems != null && gridItems.size() != 0) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Ads fill both columns and wallpapers take one. A position past the end of
                    // gridItems gets one column instead of throwing.
                    return gridItems.size() > position ? gridItems.get(position).isAd() ?
                            2 : 1 : 1;
                }
            });

            //Setting the LayoutManager
            recyclerView.setLayoutManager(layoutManager);
        }

        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This re-checks connectivity and toggles the warning. Online, it builds the view
                // again, which gives the list to the adapter.
                internetConnection(warningLinearLayout);
            }
        });

        // A new adapter is made on each view build, so it holds nothing until setLists runs below.
        wallpaperUpdatedAdapter = new WallpaperUpdatedAdapter(getActivity(), this);
        recyclerView.setAdapter(wallpaperUpdatedAdapter);

        // Offline, the adapter stays empty and only the warning shows, until the retry button
        // finds a connection and rebuilds the view.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            wallpaperUpdatedAdapter.setLists(allWallpaperUpdatedList);
            wallpaperUpdatedAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // Every scroll event is passed to onScroll, which decides whether to fetch another page.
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


    //******************** Internet functions **********************//
    private boolean internetEnabled() {
        // Returns true only when an active network exists and reports both connected and
        // available; a null NetworkInfo means no active network.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = cm.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Detaching and reattaching this fragment runs onCreateView again, which fills the
            // adapter now that the check has passed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }
    //******************** Internet functions **********************//

    //Scroll Items
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        // Fetches the next page once the visible rows reach the end of the adapter. Example: first
        // visible position 18 plus 4 visible children gives 22, which is at least a total of 22,
        // so loadMore is true.
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mRecyclerViewHelper.getItemCount();
        int pastVisibleItems = mRecyclerViewHelper.findFirstVisibleItemPosition();

        final boolean loadMore = (pastVisibleItems + visibleItemCount) >= totalItemCount;

        // The item count check keeps an empty adapter, as after an offline view build, from
        // starting requests.
        if (loadMore && totalItemCount > 0) {
            // canLoad allows one request at a time. It is cleared before the call and set again
            // when a page with items arrives. An empty page leaves it false, so this instance
            // stops paging. A null response or a parse exception gives the same offset back.
            if (canLoad) {
                offset = offset + 22;
                wallpaperUpdatedListAdd = null;
                canLoad = false;
                // The base URL comes from a string resource, and the fixed page size of 22 matches
                // the offset step.
                String url = getString(R.string.url_wallpaper_downloads) + "?limit=22&offset=" + offset;
                AQuery aq = new AQuery(recyclerView);
                aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                        // A null array, as on a failed request, leads to the else branch below.
                        if (json != null) {
                            try {
                                wallpaperUpdatedListAdd = JsonParserWallpaperUpdated.parseJSON(json);
                                if (wallpaperUpdatedListAdd.size() == 0) {
                                    canLoad = false;
                                } else {
                                    if (wallpaperUpdatedListAdd != null) {
                                        wallpaperUpdatedAdapter.setNewElements(wallpaperUpdatedListAdd);
                                        // New items are also added to gridItems so that getSpanSize
                                        // sees their isAd flags.
                                        gridItems.addAll(wallpaperUpdatedListAdd);
                                        wallpaperUpdatedAdapter.notifyDataSetChanged();
                                    }
                                    canLoad = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Failed: the next scroll asks for this page again.
                                offset = offset - 22;
                                canLoad = true;
                            }
                        } else {
                            // The offset goes back by one step, for example from 44 to 22, so the
                            // next request adds 22 and asks for 44 again.
                            offset = offset - 22;
                            canLoad = true;
                        }
                    }
                });
            }
        }
    }

    //Open wallpaper detailed info
    @Override
    public void onClick(WallpaperUpdated wallpaperUpdated) {
        // Ad cells act only when they carry a native URL: the redirect starts and a loading dialog
        // is shown for it. Wallpaper cells need a network, or only the warning is shown.
        if (wallpaperUpdated.isAd()) {
            RedirectURL redirectURL = new RedirectURL();
            redirectURL.setResultUrl(wallpaperUpdated.getNativeUrl());
            if (wallpaperUpdated.getNativeUrl() != null) {
                redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", getActivity());
            }
        } else {
            if (internetEnabled()) {
                this.wallpaperUpdated = wallpaperUpdated;
                warningLinearLayout.setVisibility(View.GONE);
                // The full-screen ad helper runs before the detail activity starts.
                HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
                int wallpaper_id = wallpaperUpdated.getId();
                Intent intent = new Intent(getActivity(), WallpaperInfoActivity.class);
                // The detail activity receives the wallpaper id as "image_id" and numberNV as
                // "number_NV".
                intent.putExtra("image_id", wallpaper_id);
                intent.putExtra("number_NV", numberNV);
                startActivity(intent);
            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
