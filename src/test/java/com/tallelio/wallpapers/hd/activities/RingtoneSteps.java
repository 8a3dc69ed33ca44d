package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the ringtone tests share: the backend stand-in, a phone whose MediaPlayer takes every sound,
 * its storage, and waiting with the clock running.
 */
final class RingtoneSteps {

    private RingtoneSteps() {
    }

    /** The backend stand-in for each test (a @Rule), on a phone whose MediaPlayer takes every sound. */
    static Backend backend() {
        return new Backend() {
            @Override
            protected void before() throws Throwable {
                super.before();
                audio();
            }
        };
    }

    /**
     * How long a stream takes to prepare in the background: 0 ms, or -1 for one still loading
     * until the test says (ShadowMediaPlayer.invokePreparedListener or invokeErrorListener).
     */
    static int preparation;

    /**
     * Robolectric's MediaPlayer decodes nothing: every data source plays as a 3 s sound. As a
     * phone's, it refuses a call in a state that doesn't allow it.
     */
    private static void audio() {
        preparation = 0;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, preparation);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
    }

    /**
     * The app's ringtone folder, emptied. RingtoneInfoActivity keeps the storage folder it saw when
     * its class loaded, and Robolectric gives each test a new one: the phone keeps the first.
     */
    static File storage() {
        File folder = new File((String) ReflectionHelpers.getStaticField(RingtoneInfoActivity.class, "PATH_DOWNLOAD_DIRECTORY"));
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        folder.delete();
        folder.mkdirs();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        return folder;
    }

    /** Runs the main looper, its clock and the phone until the condition holds, for up to maxMillis. */
    static void until(Phone phone, Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            phone.settle(40, 20);
        }
    }

    /** Waits for a list to hold count rows and lays them out. */
    static RecyclerView rows(Phone phone, final RecyclerView list, final int count) throws Exception {
        until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        }, 15000);
        phone.settle(500, 200);
        return list;
    }

    /** Clicks the view with this id in a row of a list, once the list is laid out. */
    static void click(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Issue 19 on a list screen's previews, rows a and b: a tap after a failed details request
     * plays; a second tap on b while its reply is pending leaves a's player alone; a stream
     * prepares in the background, and one that fails to load is tried again on the next tap;
     * replaced players are released, and so is the last (a's) when b opens its ringtone; back on
     * the screen, a's tap plays it again, and this returns with it playing.
     */
    static void previews(Phone phone, final Backend backend, Object screen, RecyclerView list, int a, int b) throws Exception {
        backend.server().failing.add("/api/ringtones_detailed");
        click(list, a, R.id.play_button);
        phone.settle(1500, 500);
        assertNull(player(screen));
        backend.server().failing.clear();
        click(list, a, R.id.play_button);
        final MediaPlayer first = player(phone, screen, ShadowMediaPlayer.State.STARTED);

        final int asked = backend.server().getRequests().size();
        View play = list.findViewHolderForAdapterPosition(b).itemView.findViewById(R.id.play_button);
        play.performClick();
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server().getRequests().size() >= asked + 2;
            }
        }, 10000);
        phone.settle(1000, 300);
        MediaPlayer second = player(phone, screen, ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        preparation = -1;
        click(list, a, R.id.play_button);
        MediaPlayer slow = player(phone, screen, ShadowMediaPlayer.State.PREPARING);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        shadowOf(slow).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        click(list, a, R.id.play_button);
        MediaPlayer retried = player(phone, screen, ShadowMediaPlayer.State.PREPARING);
        shadowOf(retried).invokePreparedListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(retried).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slow).getState());
        preparation = 0;

        int count = list.getAdapter().getItemCount();
        click(list, b, R.id.open_button);
        phone.waitFor(RingtoneInfoActivity.class, 5000).onBackPressed();
        phone.settle(1000, 300);
        assertNull(player(screen));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(retried).getState());
        click(rows(phone, list, count), a, R.id.play_button);
        player(phone, screen, ShadowMediaPlayer.State.STARTED);
    }

    static MediaPlayer player(Object screen) {
        return ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    /** Waits for the screen's MediaPlayer to be in the state. */
    static MediaPlayer player(Phone phone, final Object screen, final ShadowMediaPlayer.State state) throws Exception {
        until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player(screen) != null && shadowOf(player(screen)).getState() == state;
            }
        }, 10000);
        return player(screen);
    }

    /** Waits until a RingtoneInfoActivity has its details (500 ms after it opens, then the reply). */
    static RingtoneInfoActivity details(Phone phone) throws Exception {
        final RingtoneInfoActivity info = phone.waitFor(RingtoneInfoActivity.class, 10000);
        until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(com.tallelio.wallpapers.hd.R.id.loadImageView).getVisibility() == View.GONE;
            }
        }, 15000);
        return info;
    }
}
