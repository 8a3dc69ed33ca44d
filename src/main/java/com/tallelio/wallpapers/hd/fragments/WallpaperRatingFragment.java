/*
 * Shows top rated wallpapers in a two-column grid, starting from a list handed to the constructor,
 * and fetches 22 more from a paged JSON endpoint each time scrolling reaches the end. onCreateView
 * builds the adapter, span lookup and scroll listener and also reopens paging, while onScroll
 * sends one AQuery request at a time, guarded by canLoad and an advancing offset. Each page is
 * handed to the adapter and appended to gridItems, so span sizes follow the new items. The list
 * fields are static and shared by all instances. A click follows an ad's native URL or opens
 * WallpaperInfoActivity for the chosen wallpaper.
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
import com.tallelio.wallpapers.hd.adapters.WallpaperRatingAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperRating;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows top rated wallpapers in a grid and loads more pages while scrolling
 */

@SuppressLint("ValidFragment")
public class WallpaperRatingFragment extends BaseFragment implements WallpaperRatingAdapter.OnClickListener {

    /**
     * Built in onCreate and passed to the full-screen ad helper whenever a wallpaper is opened.
     */
    private SharedPreferencesFile sharedPreferencesFile;
    private ProgressDialog pd;
    /**
     * Holds the last non-ad wallpaper that was opened while online.
     */
    private WallpaperRating wallpaperRating;

    private RecyclerView recyclerView;
    private WallpaperRatingAdapter wallpaperRatingAdapter;
    /**
     * Static, so each call of the list constructor overwrites it for every instance, and a
     * no-argument instance sees whatever list was stored last.
     */
    private static List<WallpaperRating> allWallpaperRatingList;
    /**
     * Latest parsed page; static, and cleared to null before each request.
     */
    private static List<WallpaperRating> wallpaperRatingListAdd;
    /**
     * Static copy that the span lookup reads; it is rebuilt by each list constructor call and
     * grows with each page.
     */
    private static List<WallpaperRating> gridItems;

    private LinearLayout warningLinearLayout;
    /**
     * Always 0; sent as the "number_NV" extra to the detail screen.
     */
    private final int numberNV = 0;
    /**
     * Offset of the last requested page; it starts at 0 and each request adds 22 first, so
     * requests ask for 22, 44, 66 and so on.
     */
    private int offset = 0;
    private boolean canLoad = true;

    /**
     * Sets no fields, so the static lists keep any values an earlier list constructor stored.
     */
    public WallpaperRatingFragment() {
        // required public constructor
    }

    @SuppressLint("ValidFragment")
    public WallpaperRatingFragment(List<WallpaperRating> allWallpaperRatingList) {
        WallpaperRatingFragment.allWallpaperRatingList = allWallpaperRatingList;

        // This is a separate copy, so appended pages go into gridItems without changing the list
        // the caller passed in.
        gridItems = new ArrayList<WallpaperRating>();
        gridItems.addAll(allWallpaperRatingList);
    }


    /**
     * Adds nothing to the saved bundle; state lives in the retained instance and the static lists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Factory that forwards to the list constructor.
     */
    public static WallpaperRatingFragment newInstance(List<WallpaperRating> allWallpaperRatingList) {
        return new WallpaperRatingFragment(allWallpaperRatingList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so offset, canLoad and gridItems
        // survive a rotation while onCreateView rebuilds the view.
        setRetainInstance(true);

        sharedPreferencesFile = new SharedPreferencesFile(getActivity());
        // The dialog is indeterminate and not cancelable, shows no number or percent text and uses
        // the loading string as its message.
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
        // Inflated with no parent, so the view comes back detached and the fragment machinery
        // attaches it.
        View view = inflater.inflate(R.layout.list_project_layout, null);
        // Each view build reopens paging, even after an empty page stopped it. The offset is not
        // reset, so the next request continues from the last page asked for.
        canLoad = true;

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Theme numbers 0 and 1 choose their background colors; other numbers keep the layout's
        // background.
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
                    // Ads span both columns and wallpapers one. Positions past the end of gridItems
                    // get one column.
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
                // This toggles the warning. Online, it builds the view again, which fills the
                // adapter.
                internetConnection(warningLinearLayout);
            }
        });

        // A fresh adapter is made on every view build and holds nothing until setLists runs below.
        wallpaperRatingAdapter = new WallpaperRatingAdapter(getActivity(), this);
        recyclerView.setAdapter(wallpaperRatingAdapter);

        // Offline, the adapter stays empty and the warning shows until the retry button finds a
        // connection.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            wallpaperRatingAdapter.setLists(allWallpaperRatingList);
            wallpaperRatingAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // Scroll events are forwarded to onScroll, which decides whether to request another page.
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
        // Returns true only when an active network exists that is both connected and available; a
        // null NetworkInfo means no network.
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
            // Detaching and reattaching runs onCreateView again, which fills the adapter and sets
            // canLoad back to true.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }
    //******************** Internet functions **********************//

    //Scroll Items
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        // Requests more once the visible rows reach the end of the adapter. Example: with first
        // visible position 40, 4 visible children and 44 items, 40 + 4 = 44 is at least 44, so
        // loadMore is true.
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mRecyclerViewHelper.getItemCount();
        int pastVisibleItems = mRecyclerViewHelper.findFirstVisibleItemPosition();

        final boolean loadMore = (pastVisibleItems + visibleItemCount) >= totalItemCount;

        // An adapter with no items, as after an offline view build, never starts a request.
        if (loadMore && totalItemCount > 0) {
            // canLoad allows one request at a time. It is cleared before the call and restored
            // when a non-empty page arrives, or with the offset taken back after a null response
            // or a parse exception. An empty page keeps it false until the next onCreateView.
            if (canLoad) {
                offset = offset + 22;
                wallpaperRatingListAdd = null;
                canLoad = false;
                // The URL joins the rating endpoint string resource with a fixed limit of 22 that
                // matches the offset step.
                String url = getString(R.string.url_wallpaper_rating) + "?limit=22&offset=" + offset;
                AQuery aq = new AQuery(recyclerView);
                aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                        // A null array, as on a failed request, falls to the else branch below.
                        if (json != null) {
                            try {
                                wallpaperRatingListAdd = JsonParserWallpaperRating.parseJSON(json);
                                if (wallpaperRatingListAdd.size() == 0) {
                                    canLoad = false;
                                } else {
                                    if (wallpaperRatingListAdd != null) {
                                        wallpaperRatingAdapter.setNewElements(wallpaperRatingListAdd);
                                        // New items are also added to gridItems so that getSpanSize
                                        // sees their isAd flags.
                                        gridItems.addAll(wallpaperRatingListAdd);
                                        wallpaperRatingAdapter.notifyDataSetChanged();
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
                            // The offset steps back, for example from 66 to 44, so the next
                            // request adds 22 and asks for 66 again.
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
    public void onClick(WallpaperRating wallpaperRating) {
        // Ad cells act only when they carry a native URL, starting the redirect and showing a
        // loading dialog for it. Wallpaper cells need a network, or just the warning appears.
        if (wallpaperRating.isAd()) {
            RedirectURL redirectURL = new RedirectURL();
            redirectURL.setResultUrl(wallpaperRating.getNativeUrl());
            if (wallpaperRating.getNativeUrl() != null) {
                redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", getActivity());
            }
        } else {
            if (internetEnabled()) {
                this.wallpaperRating = wallpaperRating;
                warningLinearLayout.setVisibility(View.GONE);
                // The full-screen ad helper runs before the detail activity opens.
                HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
                int wallpaper_id = wallpaperRating.getId();
                Intent intent = new Intent(getActivity(), WallpaperInfoActivity.class);
                // The detail activity gets the wallpaper id as "image_id" and numberNV as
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
