package com.tallelio.wallpapers.hd.activities;

import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.click;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.player;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * J32, J36: the heart keeps a ringtone among the favourites, which list each of them once.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRingtonesListActivityTest {

    @Rule
    public final Backend backend = RingtoneSteps.backend();

    @Test
    public void heartAddsFavouritesThatAreListedOnceAndRemovesThem() throws Exception {
        Phone phone = new Phone();
        // Each id is hearted once on its own info screen, then left with back.
        for (int id : new int[]{101, 104, 107}) {
            RingtoneInfoActivity info = (RingtoneInfoActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
                    RingtoneInfoActivity.class).putExtra("image_id", id).putExtra("number_NV", 1));
            RingtoneSteps.details(phone).findViewById(R.id.like_layout).performClick();
            info.onBackPressed();
            // Lets the phone drop the finished info screen before the next one starts.
            phone.settle(500, 200);
        }
        // Ringtone favourites are stored under the negated id, so ringtone 104 is item -104, and
        // exactly one such row must exist.
        assertEquals(1, HelperFactory.getHelper().getItemDAO().getItemByName(-104).size());

        // The drawer's favourites, second row.
        AllFavoriteActivity all = (AllFavoriteActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
                AllFavoriteActivity.class));
        // Gives the favourites screen time to fill its list before row 1 is clicked.
        phone.settle(1000, 200);
        ((RecyclerView) all.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 opens the ringtone favourites; waitFor runs the looper up to 5 s until that screen
        // is on top.
        FavoriteRingtonesListActivity favorites = phone.waitFor(FavoriteRingtonesListActivity.class, 5000);
        RecyclerView list = rows(phone, (RecyclerView) favorites.findViewById(R.id.recyclerView), 3);
        phone.settle(1000, 500);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> texts = Phone.visibleTexts(favorites);
        // Passing the texts as the message shows everything on screen if a title is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Night Chime", "Red Bell", "Blue Beat")));

        // A row opens its ringtone, whose heart takes it off the list.
        click(list, 0, R.id.open_button);
        RingtoneInfoActivity info = RingtoneSteps.details(phone);
        // The title is read before the heart is pressed, so it can be checked as gone from the
        // list afterwards.
        String removed = info.getSupportActionBar().getTitle().toString();
        info.findViewById(R.id.like_layout).performClick();
        info.onBackPressed();
        phone.waitFor(FavoriteRingtonesListActivity.class, 5000);
        // The same screen comes back after back is pressed, and its list is now expected to hold
        // two rows.
        list = rows(phone, (RecyclerView) favorites.findViewById(R.id.recyclerView), 2);
        phone.settle(1000, 500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(!Phone.visibleTexts(favorites).contains(removed));
    }

    /**
     * Two taps on one row's play button, made before the looper runs, must still leave a player
     * started.
     */
    @Test
    public void playTappedAgainBeforeItsSoundArrivesStillPlaysIt() throws Exception {
        // Stored under a negated id, as a heart would store ringtone 101.
        HelperFactory.getHelper().getItemDAO().create(new Item(-101, "Night Chime"));
        Phone phone = new Phone();
        FavoriteRingtonesListActivity favorites = (FavoriteRingtonesListActivity) phone.start(
                new Intent(RuntimeEnvironment.getApplication(), FavoriteRingtonesListActivity.class));
        RecyclerView list = rows(phone, (RecyclerView) favorites.findViewById(R.id.recyclerView), 1);

        // Both taps land before the looper runs the reply.
        View play = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_button);
        play.performClick();
        // The second tap comes while the first tap's sound is still pending.
        play.performClick();
        assertEquals(State.STARTED, shadowOf(player(phone, favorites, State.STARTED)).getState());
    }

    @Test
    public void previewsPlayWhenTappedAgainAfterAFailureOrWhileLoadingAndAreReleased() throws Exception {
        HelperFactory.getHelper().getItemDAO().create(new Item(-101, "Night Chime"));
        HelperFactory.getHelper().getItemDAO().create(new Item(-104, "Red Bell"));
        Phone phone = new Phone();
        FavoriteRingtonesListActivity favorites = (FavoriteRingtonesListActivity) phone.start(
                new Intent(RuntimeEnvironment.getApplication(), FavoriteRingtonesListActivity.class));
        // The list is expected to hold 2 rows, and positions 0 and 1 are passed on to
        // RingtoneSteps.previews.
        RingtoneSteps.previews(phone, backend, favorites, rows(phone, (RecyclerView) favorites.findViewById(R.id.recyclerView), 2), 0, 1);
    }
}
