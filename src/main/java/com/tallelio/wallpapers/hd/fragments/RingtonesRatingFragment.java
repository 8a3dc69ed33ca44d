/*
 * Lists ringtones in a RecyclerView: it shows the first page handed to newInstance and fetches
 * more pages of 10 from getPageUrl as the list is scrolled to its end. Subclasses change only that
 * URL. A tap opens RingtoneInfoActivity, while the play button streams the ringtone through a
 * single MediaPlayer held by the fragment. The player is released on pause and when the page
 * leaves view, and the adapter's playing mark is cleared on resume and when the page returns.
 * Without a network a warning panel shows; its button re-attaches the fragment to rebuild the
 * view.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.tallelio.wallpapers.hd.activities.RingtoneInfoActivity;
import com.tallelio.wallpapers.hd.adapters.RingtonesRatingAdapter;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtoneInfo;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RingtonesRatingFragment is a fragment with a RecyclerView to display featured (top rated)
 * ringtones, paged from url_ringtones_rating
 *
 * @see RingtonesRatingAdapter
 * @see BaseFragment
 */
public class RingtonesRatingFragment extends BaseFragment implements RingtonesRatingAdapter.OnClickListener {
    /**
     * Read for the theme number, passed to the fullscreen ad helper, and given the tapped
     * ringtone's colour before the info screen opens.
     */
    private SharedPreferencesFile sharedPreferencesFile;
    private RecyclerView recyclerView;
    private RingtonesRatingAdapter ringtonesRatingAdapter;
    /**
     * The first page, handed over by newInstance; the instance is retained, so it survives a
     * rotation.
     */
    private List<RingtonesRating> allRingtonesRatingList;
    private LinearLayout warningLinearLayout;
    /**
     * Null until the first play, and again after each release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The id of the ringtone loaded in the player, set only once it is prepared; 0 means none. A
     * second tap made before preparation finishes therefore fetches the details again.
     */
    private int mediaId = 0;
    /**
     * Sent as the "number_NV" extra to RingtoneInfoActivity with every click.
     */
    private final int numberNV = 1;
    /**
     * Offset of the last page requested. It grows by 10 before each request.
     */
    private int offset = 0;
    /**
     * Allows only one page request at a time; set again when a non-empty page arrives or the
     * request fails.
     */
    private boolean canLoad = true;

    public static RingtonesRatingFragment newInstance(List<RingtonesRating> allRingtonesRatingList) {
        return init(new RingtonesRatingFragment(), allRingtonesRatingList);
    }

    /**
     * Generic so that each subclass's newInstance returns its own type while setting the private
     * field declared here.
     */
    static <T extends RingtonesRatingFragment> T init(T fragment, List<RingtonesRating> allRingtonesRatingList) {
        ((RingtonesRatingFragment) fragment).allRingtonesRatingList = allRingtonesRatingList;
        return fragment;
    }

    /**
     * The list that the pages come from.
     */
    protected String getPageUrl() {
        // RingtonesPopularFragment overrides this; onScroll appends the limit and offset query
        // parameters.
        return getString(R.string.url_ringtones_rating);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the list, offset and player across configuration changes;
        // only the view is rebuilt in onCreateView.
        setRetainInstance(true);
        sharedPreferencesFile = new SharedPreferencesFile(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_project_layout, null);
        // Reset for every new view, for example after the warning button's detach and attach, so
        // paging can start even if an earlier view's request left the flag false.
        canLoad = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Theme 0 and theme 1 each set a background; any other number keeps the layout's own
        // background.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningLinearLayout.setVisibility(internetEnabled() ? View.GONE : View.VISIBLE);
                if (internetEnabled()) {
                    // Detaching and then attaching the same fragment runs onCreateView again, and
                    // with the network back that call gives the list to the adapter.
                    getFragmentManager().beginTransaction().detach(RingtonesRatingFragment.this).attach(RingtonesRatingFragment.this).commit();
                }
            }
        });
        ringtonesRatingAdapter = new RingtonesRatingAdapter(getActivity(), this);
        recyclerView.setAdapter(ringtonesRatingAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        // Offline, the first page is not given to the adapter, so the list stays empty and
        // onScroll never pages until the view is rebuilt.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            ringtonesRatingAdapter.setLists(allRingtonesRatingList);
            ringtonesRatingAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
        // This replaces any earlier listener, so each view has exactly one paging trigger.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScroll(recyclerView);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Reset so that the next play tap, even on the same ringtone, fetches and prepares a
            // fresh player instead of touching the released one.
            mediaId = 0;
        }
        super.onPause();
    }

    /**
     * True only when there is an active network that is both connected and available.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * Loads the next page of 10 once the last item is on screen.
     */
    private void onScroll(RecyclerView recyclerView) {
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleCount = recyclerView.getChildCount();
        int totalCount = mRecyclerViewHelper.getItemCount();
        int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();

        // Example: with 10 items, the first visible at position 4 and 6 children on screen, 4 + 6
        // = 10 >= 10, so the next page is requested. totalCount > 0 stops an empty offline list
        // from paging, and canLoad blocks repeat requests while scrolling continues.
        if (firstVisible + visibleCount >= totalCount && totalCount > 0 && canLoad) {
            // The first request uses offset 10, because the handed-in page covers items 0 to 9.
            offset += 10;
            canLoad = false;
            // For example, the base URL followed by ?limit=10&offset=10.
            String url = getPageUrl() + "?limit=" + 10 + "&offset=" + offset;
            new AQuery(recyclerView).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            List<RingtonesRating> page = JsonParserRingtonesRating.parseJSON(json);
                            // An empty page leaves canLoad false, so paging stops for this view
                            // once the list runs out.
                            if (page.size() != 0) {
                                ringtonesRatingAdapter.setNewElements(page);
                                ringtonesRatingAdapter.notifyDataSetChanged();
                                canLoad = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failed: the next scroll asks for this page again.
                            offset -= 10;
                            canLoad = true;
                        }
                    } else {
                        // A null result rolls the offset back, so the next scroll to the end asks
                        // for the same page again.
                        offset -= 10;
                        canLoad = true;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Runs on every tap, before the info screen starts.
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
            sharedPreferencesFile.setColorNumberPlay(ringtonesRating.getCustomColor());
            Intent intent = new Intent(getActivity(), RingtoneInfoActivity.class);
            // RingtoneInfoActivity receives the ringtone id under the "image_id" key.
            intent.putExtra("image_id", ringtonesRating.getId());
            intent.putExtra("number_NV", numberNV);
            startActivity(intent);
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first tap on a ringtone fetches its details and plays it in a new MediaPlayer. A later
     * tap on the same id toggles play and pause on the existing player, once it is ready.
     */
    @Override
    public void onClickPlay(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
            // A new id, or none playing (mediaId 0), fetches the details to get the file URL; a
            // repeat tap on the same id toggles the existing player.
            if (mediaId != ringtonesRating.getId()) {
                String url = getString(R.string.url_ringtones_detailed) + "?id=" + ringtonesRating.getId();
                new AQuery(getActivity()).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (json != null) {
                                RingtoneInfo ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);
                                // The old player is released only when the new details arrive, so
                                // it keeps playing until then, and one player at most exists.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaId = 0;
                                }
                                mediaPlayer = new MediaPlayer();
                                try {
                                    // The file URL comes from the details. prepareAsync prepares
                                    // without blocking the main thread, and playback starts in
                                    // onPrepared.
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // mediaId is set here, after preparation, so a toggle
                                            // never reaches a player that is still preparing.
                                            mediaId = ringtonesRating.getId();
                                            mediaPlayer.start();
                                        }
                                    });
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors and player state errors are only logged, and nothing
                            // plays for that tap.
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mediaPlayer != null) {
                // Same ringtone: a paused player resumes and a playing one pauses.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Clears the adapter's playing indicator, since onPause has stopped the player.
        if (ringtonesRatingAdapter != null) {
            // The player was released in onPause, so no ringtone is playing on return.
            ringtonesRatingAdapter.setIsPlaying(false);
            ringtonesRatingAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the page stops playback and releases the player. Returning to it clears the
        // adapter's playing indicator.
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaId = 0;
            }
        } else if (ringtonesRatingAdapter != null) {
            // The null check covers a visibility hint that arrives before onCreateView has built
            // the adapter.
            ringtonesRatingAdapter.setIsPlaying(false);
            ringtonesRatingAdapter.notifyDataSetChanged();
        }
    }

}
