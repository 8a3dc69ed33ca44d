/*
 * Shows a list of ringtones in a RecyclerView and extends it page by page while the user scrolls.
 * The first rows come from a static list handed to the constructor; each later page of ten is
 * fetched as JSON from a URL resource and passed to the adapter. Row taps either open
 * RingtoneInfoActivity or stream the ringtone through the single MediaPlayer this fragment holds,
 * with mediaId naming the row whose player is ready. Without a network a warning layout is shown;
 * its button rebuilds the view by detaching and reattaching the fragment. The player is released
 * on pause and when the page is hidden, and the adapter's playing flag is cleared on resume and
 * when the page is shown.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
 * RingtonesUpdatedFragment is a fragment with a RecyclerView to display recently added
 * ringtones
 *
 * @see RingtonesRatingAdapter
 * @see BaseFragment
 */

@SuppressLint("ValidFragment")
public class RingtonesUpdatedFragment extends BaseFragment implements RingtonesRatingAdapter.OnClickListener {
    private ProgressDialog pd;
    private SharedPreferencesFile sharedPreferencesFile;
    private RecyclerView recyclerView;
    private RingtonesRatingAdapter ringtonesRatingAdapter;
    /**
     * Static, so it is shared by every instance: the list-taking constructor overwrites it, and
     * the no-argument constructor reuses whatever list was last given.
     */
    private static List<RingtonesRating> allRingtonesRatingList;
    /**
     * Holds the most recently parsed scroll page; it is cleared before each request and filled in
     * its callback.
     */
    private static List<RingtonesRating> ringtonesRatingListAdd;
    private LinearLayout warningLinearLayout;
    private RingtonesRating ringtonesRating;
    private MediaPlayer mediaPlayer;
    private boolean isPlaying = false;
    /**
     * Id of the ringtone whose player has finished preparing, or 0 when there is none; onClickPlay
     * compares a tapped id with it to choose between fetching and toggling.
     */
    private int mediaId = 0;
    private RingtoneInfo ringtoneInfo;
    /**
     * Sent unchanged as the "number_NV" extra to RingtoneInfoActivity.
     */
    private final int numberNV = 1;
    /**
     * Offset of the last page requested. It grows by 10 before each request, so the first page
     * loaded by scrolling asks for offset 10 and the next for 20. A failed request takes it back.
     */
    private int offset = 0;
    /**
     * Allows only one page request at a time. It is cleared when a request starts and set again
     * when a non-empty page arrives or the request fails (a null response or a parse error).
     * After an empty page it stays false until onCreateView runs again.
     */
    private boolean canLoad = true;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public RingtonesUpdatedFragment() {
    }

    @SuppressLint("ValidFragment")
    public RingtonesUpdatedFragment(List<RingtonesRating> allRingtonesRatingList) {
        // The list goes into the static field rather than an instance field.
        RingtonesUpdatedFragment.allRingtonesRatingList = allRingtonesRatingList;
    }

    public static RingtonesUpdatedFragment newInstance(List<RingtonesRating> allRingtonesRatingList) {
        return new RingtonesUpdatedFragment(allRingtonesRatingList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields (offset, canLoad, mediaPlayer) when the activity is
        // recreated, and onCreate does not run again for it.
        setRetainInstance(true);
        sharedPreferencesFile = new SharedPreferencesFile(getActivity());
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
        // Reset on every view build, so a rebuild (for example from the warning button) lets
        // paging resume even after an empty page stopped it.
        canLoad = true;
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
        ringtonesRatingAdapter = new RingtonesRatingAdapter(getActivity(), this);
        recyclerView.setAdapter(ringtonesRatingAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        // The adapter is filled only when online; offline it stays empty, so onScroll's totalCount
        // > 0 check blocks paging until a rebuild.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            ringtonesRatingAdapter.setLists(allRingtonesRatingList);
            ringtonesRatingAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
        // Every scroll event goes to onScroll, which decides whether to fetch the next page.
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
        // Stops playback when the fragment pauses so audio does not continue behind another
        // screen: the player is released and its row forgotten, so that its next tap prepares a
        // new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }
        super.onPause();
    }

    /**
     * Returns false when there is no active network or it is not connected, and true only when it
     * is both connected and available.
     */
    private boolean internetEnabled() {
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

    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Detaching and reattaching runs onCreateView again, which refills the adapter from
            // the static list and resets canLoad.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the next page when the last item comes into view. For example, with firstVisible 15, 5
     * visible children and 20 items, 15 + 5 >= 20 starts a request for offset 10 if canLoad is
     * set.
     */
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        RecyclerViewPositionHelper mRecyclerViewHelper;
        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleCount = recyclerView.getChildCount();
        int totalCount = mRecyclerViewHelper.getItemCount();
        int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();

        boolean loadMore = firstVisible + visibleCount >= totalCount;
        // totalCount > 0 stops requests while the adapter is empty, and canLoad stops a second
        // request while one is pending.
        if (loadMore && totalCount > 0 && canLoad) {
            offset += 10;
            ringtonesRatingListAdd = null;
            canLoad = false;
            // limit is fixed at 10 to match the step by which offset moves.
            String url = getString(R.string.url_ringtones_updated) + "?limit=" + 10 + "&offset=" + offset;
            AQuery aq = new AQuery(recyclerView);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            ringtonesRatingListAdd = JsonParserRingtonesRating.parseJSON(json);
                            // A null list from the parser throws here and is handled by the catch
                            // below, like a parse error.
                            if (ringtonesRatingListAdd.size() == 0) {
                                canLoad = false;
                            } else {
                                if (ringtonesRatingListAdd != null) {
                                    // The page is handed to the adapter's setNewElements and the
                                    // whole list is redrawn.
                                    ringtonesRatingAdapter.setNewElements(ringtonesRatingListAdd);
                                    ringtonesRatingAdapter.notifyDataSetChanged();
                                }
                                canLoad = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failed: the next scroll asks for this page again.
                            offset -= 10;
                            canLoad = true;
                        }
                    } else {
                        // A null response means the request or its parsing failed, so offset is
                        // rolled back and the same page is asked for on the next scroll.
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
            this.ringtonesRating = ringtonesRating;
            warningLinearLayout.setVisibility(View.GONE);
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
            sharedPreferencesFile.setColorNumberPlay(ringtonesRating.getCustomColor());
            Intent intent = new Intent(getActivity(), RingtoneInfoActivity.class);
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
            this.ringtonesRating = ringtonesRating;
            warningLinearLayout.setVisibility(View.GONE);
            ringtonesRating.getId();
            HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
            // A different id, or any tap after the player was released (mediaId back to 0), takes
            // the fetch path.
            if (mediaId != ringtonesRating.getId()) {
                // Updated only once the new player is ready, so a repeat tap on the same id while
                // this request or its stream is still pending fetches it again.
                String url = getString(R.string.url_ringtones_detailed) + "?id=" + ringtonesRating.getId();
                // The detail request carries the tapped id, and its JSON supplies the file that is
                // streamed.
                AQuery aq = new AQuery(getActivity());
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (json != null) {
                                ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);
                                // The previous track's player is released before it is replaced, so
                                // two tracks never play at once from here, and its id forgotten.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaId = 0;
                                }
                                mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // The stream is prepared in the background and started when
                                    // ready; one that fails to load is never started.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // The id is recorded only now, and a freshly prepared
                                            // player is not playing yet, so this branch normally
                                            // starts it.
                                            mediaId = ringtonesRating.getId();
                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            } else {
                                                mediaPlayer.pause();
                                            }
                                        }
                                    });
                                    // Returns at once; onPrepared runs once the stream is ready.
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Errors are only printed, and any steps after the failed one are
                            // skipped.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The null check covers a ringtone with id 0, which matches mediaId before any
                // player exists.
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.pause();
                    }
                }
            }
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        if (ringtonesRatingAdapter != null) {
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
            ringtonesRatingAdapter.setIsPlaying(false);
            ringtonesRatingAdapter.notifyDataSetChanged();
        }
    }

}
