/*
 * Opens the Pop category's ringtone list with the extras that the categories tab gives. The tests
 * check which requests a failed next page causes, that previews play one at a time on their own
 * MediaPlayer, and that opening a ringtone stops and releases the list's preview. Row counts, taps
 * and player lookups go through RingtoneSteps, and player states are read from Robolectric's
 * MediaPlayer shadow. The first ringtone's file is 101.wav and row 3's is 104.wav, both under
 * FILES.
 */
package com.tallelio.wallpapers.hd.activities;

import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.click;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.player;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * J27, J28: a category's ringtones play their previews one at a time, and a ringtone opens with
 * its own player.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesListActivityTest {

    /**
     * Base of each ringtone file's data source; a file is named by the ringtone's id plus ".wav".
     */
    private static final String FILES = "http://127.0.0.1:18080/media/ringtones/";

    @Rule
    public final Backend backend = RingtoneSteps.backend();

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // Pop is category 5; the rating path is the one made to fail, and 5 is the number of
        // ringtones in that category.
        WallpaperListsTest.nextPageFailsThenComesBack(backend.server(), new Intent(RuntimeEnvironment.getApplication(),
                RingtonesListActivity.class).putExtra("category_id", 5).putExtra("category_name", "Pop")
                .putExtra("wallpaper_type", "category"), "/api/ringtones_rating", 5);
        String first = "/api/ringtones_rating?limit=10&category=5";
        // The first page, then the failed request for offset 10, then the same request asked for
        // again once the backend is back.
        assertEquals(Arrays.asList(first, first + "&offset=10", first + "&offset=10"),
                WallpaperListsTest.asked(backend.server(), first));
    }

    @Test
    public void playButtonsPlayOnePreviewAtATimeAndARingtoneOpensWithItsPlayer() throws Exception {
        Phone phone = new Phone();
        // As the categories tab opens it.
        final RingtonesListActivity pop = (RingtonesListActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
                RingtonesListActivity.class).putExtra("category_id", 5).putExtra("category_name", "Pop")
                .putExtra("wallpaper_type", "category"));
        // The whole category fits on one page: 5 rows.
        RecyclerView list = rows(phone, (RecyclerView) pop.findViewById(R.id.recyclerView), 5);

        click(list, 0, R.id.play_button);
        final MediaPlayer first = player(phone, pop, State.STARTED);
        assertEquals(DataSource.toDataSource(FILES + "101.wav"), shadowOf(first).getDataSource());
        // A second tap on the same row pauses the player rather than making a new one, and a third
        // tap starts it again.
        click(list, 0, R.id.play_button);
        assertEquals(State.PAUSED, shadowOf(first).getState());
        click(list, 0, R.id.play_button);
        assertEquals(State.STARTED, shadowOf(first).getState());
        // Another row stops the first preview, whose player is released.
        click(list, 3, R.id.play_button);
        // Row 3's player may not exist at once, so the test waits until the screen holds a player
        // other than first.
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // pop and first are final because this anonymous Callable captures them.
                return player(pop) != first;
            }
        }, 10000);
        MediaPlayer second = player(phone, pop, State.STARTED);
        // The first player was released when row 3 started.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(FILES + "104.wav"), shadowOf(second).getDataSource());

        // Opening a ringtone stops the preview and releases its player; its screen plays the file
        // from its own details.
        click(list, 3, R.id.open_button);
        RingtoneInfoActivity info = RingtoneSteps.details(phone);
        assertEquals(State.END, shadowOf(second).getState());
        // After the ringtone opens, the list holds no player at all.
        assertEquals(null, player(pop));
        assertEquals("Red Bell", info.getSupportActionBar().getTitle().toString());
        // Tab index 1 of the info screen is INFORMATION.
        assertEquals("INFORMATION", ((TabLayout) info.findViewById(R.id.tabLayout)).getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
        pager.findViewById(R.id.playImageView).performClick();
        // The info screen has its own player, separate from the list's preview, but it plays the
        // same 104.wav.
        MediaPlayer big = player(info);
        assertEquals(State.STARTED, shadowOf(big).getState());
        assertEquals(DataSource.toDataSource(FILES + "104.wav"), shadowOf(big).getDataSource());
        assertEquals(View.VISIBLE, info.findViewById(R.id.seekBar).getVisibility());
        pager.findViewById(R.id.playImageView).performClick();
        assertEquals(State.PAUSED, shadowOf(big).getState());
        // This third tap sets the player going again before back is pressed, so back is seen to
        // stop a playing player.
        pager.findViewById(R.id.playImageView).performClick();
        info.onBackPressed();
        // Leaving the info screen stops its player rather than releasing it: the state is STOPPED,
        // not END.
        assertEquals(State.STOPPED, shadowOf(big).getState());

        // Back on the list, the preview that the screen stopped plays again.
        phone.waitFor(RingtonesListActivity.class, 5000);
        // The list's preview player was released when the ringtone opened, so this tap must start
        // a fresh one.
        click(list, 3, R.id.play_button);
        player(phone, pop, State.STARTED);
    }

    @Test
    public void previewsPlayWhenTappedAgainAfterAFailureOrWhileLoadingAndAreReleased() throws Exception {
        Phone phone = new Phone();
        RingtonesListActivity pop = (RingtonesListActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
                RingtonesListActivity.class).putExtra("category_id", 5).putExtra("category_name", "Pop")
                .putExtra("wallpaper_type", "category"));
        // Arguments 0 and 3 go to the same preview checks that the home's tabs, search and shuffle
        // use.
        RingtoneSteps.previews(phone, backend, pop, rows(phone, (RecyclerView) pop.findViewById(R.id.recyclerView), 5), 0, 3);
    }
}
