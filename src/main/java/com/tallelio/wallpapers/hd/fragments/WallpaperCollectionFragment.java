/*
 * Lists wallpaper collections in a vertical RecyclerView and pulls in more pages from the server
 * as the user scrolls to the end. The first list comes through the constructor and is kept in a
 * static field, so all instances, and any recreated one, show the same list. Later pages arrive
 * from AQuery requests of 10 items each and are appended through the adapter. offset and canLoad
 * together allow one page request at a time and make a failed page get asked for again. Tapping an
 * ad item opens its native URL when it has one, and tapping a collection opens ImagesListActivity;
 * offline, a warning with a retry button replaces the list.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.ImagesListActivity;
import com.tallelio.wallpapers.hd.adapters.WallpaperCollectionAdapter;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.model.WallpaperCollection;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCollection;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.tracking.ModernTracker;

import java.util.List;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class WallpaperCollectionFragment extends BaseFragment implements WallpaperCollectionAdapter.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Shared by every instance: each call of the list constructor replaces it, and a fragment
     * built through the empty constructor reads whatever was stored last, or null if nothing was.
     */
    private static List<WallpaperCollection> allWallpaperCollectionList;
    private WallpaperCollectionAdapter wallpaperCollectionAdapter;
    private LinearLayout warningLinearLayout;

    private WallpaperCollection wallpaperCollection;

    /**
     * Offset of the last page asked for. It starts at 0 and each load raises it before the
     * request, so the first extra page is requested with offset=10 and the next with 20.
     */
    private int offset = 0;
    /**
     * Paging gate: false while a request is running and after the server returns an empty page,
     * true again after a non-empty page or a failure.
     */
    private boolean canLoad = true;
    /**
     * Holds the page parsed from the latest response; being static, it is shared by all instances,
     * and it is cleared when a new request starts.
     */
    private static List<WallpaperCollection> wallpaperCollectionListAdd;

    private SharedPreferencesFile sharedPreferencesFile;

    private ProgressDialog pd;

    public WallpaperCollectionFragment() {
    }

    @SuppressLint("ValidFragment")
    public WallpaperCollectionFragment(List<WallpaperCollection> allWallpaperCollectionList) {
        WallpaperCollectionFragment.allWallpaperCollectionList = allWallpaperCollectionList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static WallpaperCollectionFragment newInstance(List<WallpaperCollection> allWallpaperCollectionList) {
        return new WallpaperCollectionFragment(allWallpaperCollectionList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with offset and canLoad, is kept across configuration changes and only its
        // view is rebuilt.
        setRetainInstance(true);

        sharedPreferencesFile = new SharedPreferencesFile(getActivity());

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

        // Themes 0 and 1 each pick a background colour; any other theme number keeps the layout's
        // own background.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else {
            if (sharedPreferencesFile.getThemeNumber() == 1) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        //лэйаут менеджер для айтемов ( в нашем случае строк )
        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        // A new adapter is made each time the view is built, including after the retry button's
        // detach and attach.
        wallpaperCollectionAdapter = new WallpaperCollectionAdapter(getActivity(), this);
        recyclerView.setAdapter(wallpaperCollectionAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));

        // The list reaches the adapter only when online. The retry button toggles the warning and,
        // online, builds the view again, which fills the list.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            wallpaperCollectionAdapter.setLists(allWallpaperCollectionList);
            wallpaperCollectionAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // onScrolled fires for every scroll step, so onScroll runs many times per gesture; canLoad
        // keeps these calls from sending more than one request at a time.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScroll(recyclerView, dx, dy);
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
     * Check network connection
     */
    private boolean internetEnabled() {

        // Needs the fragment attached, since getActivity() is dereferenced. Returns true only when
        // an active network exists and reports both connected and available.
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
            // Detach then attach in one transaction reruns onCreateView on this same instance, so
            // offset, canLoad and the static lists keep their values.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    public void onScroll(RecyclerView recyclerView, int dx, int dy) {

        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

        final int visibleItemCount = recyclerView.getChildCount();
        final int totalItemCount = mRecyclerViewHelper.getItemCount();
        final int firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

        // Near-end test: with 10 items, the first visible at position 6 and 4 item views on
        // screen, 6 + 4 >= 10 and a load is due; with the first visible at 5 it is not.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        if (loadMore) {

            // The end test can also hold on an empty adapter, so zero items cancels the load and
            // pages are fetched only after an initial list is shown.
            if (!(totalItemCount > 0)){
                loadMore = false;
            }

            if (loadMore) {

                loadMore = loadMore && canLoad;

                if (loadMore) {


                    // offset is raised and canLoad cleared before the asynchronous call, so scroll
                    // events that arrive while it runs find canLoad false and send nothing.
                    offset = offset + 10;
                    wallpaperCollectionListAdd = null;
                    canLoad = false;

                    //оффсет меняется каждый раз и высчитывается по формуле "+10 от предыдущего значения"
                    String url = getString(R.string.url_collection_viewed) + "?limit=10&offset=" + offset;

                    AQuery aq = new AQuery(recyclerView);
                    aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

                        @Override
                        public void callback(String url, JSONArray json,
                                             AjaxStatus status) {

                            // If json is null or parsing throws, the offset is taken back and
                            // canLoad set, so the next scroll asks for the same page again.
                            if (json != null) {
                                try {

                                    // If the parser returns null, size() below throws
                                    // NullPointerException, and the catch handles that like a
                                    // parse error by taking the offset back.
                                    wallpaperCollectionListAdd = JsonParserWallpaperCollection.parseJSON(json);


                                    //пустой список означает, что дошли до конца
                                    if (wallpaperCollectionListAdd.size() == 0) {
                                        //Для запрета дальнейших итераций
                                        canLoad = false;
                                    } else {
                                        if (wallpaperCollectionListAdd != null) {


                                            wallpaperCollectionAdapter.setNewElements(wallpaperCollectionListAdd);

                                            //вот здесь происходит добавление новых элементов
                                            wallpaperCollectionAdapter.notifyDataSetChanged();
                                        }
                                        //предоставление разрешения на новые итерации
                                        canLoad = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Failed: the next scroll asks for this page again.
                                    offset = offset - 10;
                                    canLoad = true;
                                }
                            } else {
                                // For example, a failed request with offset=30 leaves offset at
                                // 20, and the next qualifying scroll raises it to 30 again and
                                // sends the same request.
                                offset = offset - 10;
                                canLoad = true;
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onClick(WallpaperCollection wallpaperCollection) {
        // Ad items never open the collection screen. The redirect and its loading dialog run only
        // when the item has a native URL; otherwise the tap does nothing.
        if (wallpaperCollection.isAd()) {
            RedirectURL redirectURL = new RedirectURL();

            redirectURL.setResultUrl(wallpaperCollection.getNativeUrl());

            if (wallpaperCollection.getNativeUrl() != null) {
                redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", getActivity());
            }

        } else {
            // Offline, a tap on a collection only shows the warning: no ad, event or activity
            // start follows.
            if (internetEnabled()) {
                this.wallpaperCollection = wallpaperCollection;
                warningLinearLayout.setVisibility(View.GONE);
                // Before the new screen starts, a fullscreen ad is offered through the preferences
                // helper and a tracker event is sent under the first entry of
                // Constants.EVENT_CUSTOM.
                HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
                ModernTracker.getInstance(getActivity().getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[0], AnalyticsHelper.constructParams(getActivity()));


             //В случае клика просто передаем id коллекции, далее она загружается полностью

                Intent intent = new Intent(getActivity(), ImagesListActivity.class);
                // The receiving activity gets the collection's id and name, plus the fixed type
                // "collection" under wallpaper_type.
                intent.putExtra("category_id", wallpaperCollection.getId());
                intent.putExtra("category_name", wallpaperCollection.getName());
                intent.putExtra("wallpaper_type", "collection");

                getActivity().startActivity(intent);

            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
