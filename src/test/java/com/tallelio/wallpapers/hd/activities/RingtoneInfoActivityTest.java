package com.tallelio.wallpapers.hd.activities;

import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.click;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.player;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Printer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.tallelio.wallpapers.hd.fragments.RingtoneFragment;
import com.tallelio.wallpapers.hd.fragments.RingtoneInfoFragment;
import com.tallelio.wallpapers.hd.utils.RingtoneDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * J29-J31, J33, J37: a ringtone's screen downloads it, sets it, gives it to a contact and shares
 * it; the downloads list plays the file.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneInfoActivityTest {

    /**
     * Set up before each test; besides the server it makes every MediaPlayer play any source as a
     * 3 s sound and fail, as a device would, on calls made in the wrong state.
     */
    @Rule
    public final Backend backend = RingtoneSteps.backend();
    /**
     * The activity's static download directory, which the tests write into and read from directly.
     */
    private File folder;

    @Before
    public void emptyStorage() {
        // This must run before each test because Robolectric gives each test new external storage;
        // storage() points it back at the folder the activity captured and empties it.
        folder = RingtoneSteps.storage();
    }

    @Test
    public void downloadSetsTheSoundsGivesItToAContactSharesItAndListsIt() throws Exception {
        Phone phone = new Phone();
        // Because open waits for the details, the button already shows its label here.
        final RingtoneInfoActivity info = open(phone, 104);
        TextView button = (TextView) info.findViewById(R.id.download_button);
        assertEquals("Download", button.getText().toString().trim());

        info.findViewById(R.id.downloads_layout).performClick();
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RingtoneInfoActivity.isDownloaded;
            }
        }, 15000);
        // The file is saved under the id with an .mp3 name although the served path ends in .wav;
        // its bytes must equal a fresh fetch of the same path.
        File file = new File(folder, "104.mp3");
        assertArrayEquals(served("/media/ringtones/104.wav"), Files.readAllBytes(file.toPath()));
        // The download also writes a database row keyed by the file name, carrying the ringtone's
        // title.
        List<WallpaperInfoItem> rows = HelperFactory.getHelper().getWallpaperInfoDAO().getItemByName("104.mp3");
        assertEquals("Red Bell", rows.get(0).getWallpaperName());
        assertEquals("Set", button.getText().toString().trim());

        // Set: a MediaStore row for the file, then the default sound of each type.
        Provider media = Robolectric.setupContentProvider(Provider.class, "media");
        // The two arrays are parallel: index i pairs a popup item with its RingtoneManager type.
        // Provider numbers inserts from 1, so media.uris.get(i) is the uri the i-th pick inserted;
        // the alarm pick, for example, is the third insert and ends in /3.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] items = {R.id.ringtone, R.id.notification, R.id.alarm};
        for (int i = 0; i < 3; i++) {
            pick(info, items[i]);
            // This holds only if each pick inserts exactly one MediaStore row, in the order of the
            // loop.
            assertEquals(media.uris.get(i), RingtoneManager.getActualDefaultRingtoneUri(info, types[i]));
            assertEquals("Sound set", ShadowToast.getTextOfLatestToast());
        }
        // Index 2 is the alarm pick's row; it must point at the downloaded file and carry the
        // alarm flag.
        ContentValues row = media.values.get(2);
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Wallpapers HD", row.getAsString(MediaStore.Audio.Media.ARTIST));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));

        // Set for a contact: the picker, then the contact's own ringtone.
        Provider contacts = Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        // Picking the contact item starts the contacts picker for a result instead of writing
        // anything.
        pick(info, R.id.contact);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, picker.intent.getType());
        // The result hands back contact 15, and Provider.query answers any lookup with contact
        // 15's row, so the app finds its name. The contacts Provider is a new instance, so its
        // first recorded write is the update to that contact.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "15")));
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "15"), contacts.uris.get(0));
        assertEquals(file.getAbsolutePath(), contacts.values.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone set for: Ann", ShadowToast.getTextOfLatestToast());

        // Share: the chooser with the file's link.
        Toolbar toolbar = (Toolbar) info.findViewById(R.id.my_awesome_toolbar);
        // The toolbar menu's share item is sent straight to onOptionsItemSelected rather than
        // being tapped.
        info.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.share));
        // The chooser is started from the application, so its shadow rather than the activity's
        // records it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("http://files.example/ringtones/files/104.mp3\n"));

        // The drawer's downloads, second row: the file under its name, played from storage.
        ((NavigationView) info.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.downloads, 0);
        // The drawer action opens the downloads overview, which is given time to lay out its rows
        // before one is clicked.
        AllDownloadsActivity all = phone.waitFor(AllDownloadsActivity.class, 5000);
        phone.settle(1000, 200);
        ((RecyclerView) all.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        DownloadsRingtonesListActivity downloads = phone.waitFor(DownloadsRingtonesListActivity.class, 5000);
        // This waits until the list holds exactly one row, the downloaded file.
        RecyclerView list = rows(phone, (RecyclerView) downloads.findViewById(R.id.recyclerView), 1);
        assertTrue(Phone.visibleTexts(downloads).contains("Red Bell"));
        // The first tap starts a player on the file's path; the second tap on the same button
        // pauses that same player.
        click(list, 0, R.id.play_button);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player(downloads)).getDataSource());
        assertEquals(State.STARTED, shadowOf(player(downloads)).getState());
        click(list, 0, R.id.play_button);
        assertEquals(State.PAUSED, shadowOf(player(downloads)).getState());
    }

    @Test
    public void downloadThatFailsLeavesTheDownloadButton() throws Exception {
        Phone phone = new Phone();
        final RingtoneInfoActivity info = open(phone, 104);
        // The storage has a file where the ringtones folder goes.
        folder.delete();
        // With a plain file at the folder's path, the ringtones folder cannot be created, so the
        // first download has nowhere to save.
        folder.createNewFile();

        // The row is given back when the download ends.
        info.findViewById(R.id.downloads_layout).performClick();
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.downloads_layout).isClickable();
            }
        }, 10000);
        // After the failure the flag stays false, the label goes back to Download, and no
        // notification is left showing.
        assertFalse(RingtoneInfoActivity.isDownloaded);
        assertEquals("Download", ((TextView) info.findViewById(R.id.download_button)).getText().toString().trim());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) info.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // A later tap downloads again, here from a server that sends no length; its notification goes too.
        folder.delete();
        backend.server().unsized.add("/media/ringtones/104.wav");
        info.findViewById(R.id.downloads_layout).performClick();
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RingtoneInfoActivity.isDownloaded;
            }
        }, 15000);
        // Checked after the flag turns true: a finished download leaves no notification behind
        // either.
        assertEquals(0, shadowOf(notifications).size());
        // So does a cancelled download's.
        new RingtoneDownloader(info, "http://127.0.0.1:18080/media/ringtones/104.wav", "104.mp3").cancel(true);
        // This gives the cancelled task time to run its cancel path before the notifications are
        // counted.
        phone.settle(2000, 200);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void detailsThatFailCloseTheScreenAndShowNoEarlierRingtone() throws Exception {
        Phone phone = new Phone();
        // The first screen loads 104 without trouble, so a ringtone has already been shown when
        // the second screen's details request fails.
        open(phone, 104);
        backend.server().failing.add("/api/ringtones_detailed");
        // The same extras as open(), but started without details() because this screen never gets
        // its details.
        final Activity failed = phone.start(new Intent(RuntimeEnvironment.getApplication(), RingtoneInfoActivity.class)
                .putExtra("image_id", 105).putExtra("number_NV", 1));
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.isFinishing();
            }
        }, 10000);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedPreviewThatFailsToLoadIsTriedAgainAndPlayersAreReleased() throws Exception {
        // There are three files: good holds the served sound, bad is empty, and other is not an
        // .mp3. addException makes a player throw IOException when given bad's path.
        File bad = new File(folder, "101.mp3");
        File good = new File(folder, "104.mp3");
        File other = new File(folder, "notes.txt");
        Files.write(good.toPath(), served("/media/ringtones/104.wav"));
        bad.createNewFile();
        other.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new IOException("unreadable"));
        Phone phone = new Phone();
        DownloadsRingtonesListActivity downloads = (DownloadsRingtonesListActivity) phone.start(
                new Intent(RuntimeEnvironment.getApplication(), DownloadsRingtonesListActivity.class));
        // Rows are matched to files through the adapter's own itemsList, because the order in
        // which the folder lists its files is not fixed.
        RecyclerView list = rows(phone, (RecyclerView) downloads.findViewById(R.id.recyclerView), 3);
        List<File> files = ReflectionHelpers.getField(list.getAdapter(), "itemsList");

        // A file that is no saved ringtone neither plays nor opens.
        click(list, files.indexOf(other), R.id.play_button);
        click(list, files.indexOf(other), R.id.open_button);
        // Neither tap created a player or started a screen.
        assertEquals(null, player(downloads));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A file that can't be prepared isn't started, and the next tap tries it again.
        click(list, files.indexOf(bad), R.id.play_button);
        // The player stays IDLE because setting its source threw; the next tap on bad releases it
        // (END) and makes a new one, which the tap on good releases in turn.
        MediaPlayer failed = player(downloads);
        assertEquals(State.IDLE, shadowOf(failed).getState());
        click(list, files.indexOf(bad), R.id.play_button);
        assertEquals(State.END, shadowOf(failed).getState());
        failed = player(downloads);
        click(list, files.indexOf(good), R.id.play_button);
        MediaPlayer playing = player(downloads);
        assertEquals(State.STARTED, shadowOf(playing).getState());
        assertEquals(State.END, shadowOf(failed).getState());

        // Opening it releases the player; back on the list, its tap plays it again.
        click(list, files.indexOf(good), R.id.open_button);
        phone.waitFor(RingtoneInfoActivity.class, 5000).onBackPressed();
        phone.waitFor(DownloadsRingtonesListActivity.class, 5000);
        assertEquals(State.END, shadowOf(playing).getState());
        assertEquals(null, player(downloads));
        list = rows(phone, list, 3);
        click(list, files.indexOf(good), R.id.play_button);
        assertEquals(State.STARTED, shadowOf(player(downloads)).getState());
    }

    @Test
    public void theSeekBarRunsOneLoopAndAScreenThatFinishesReleasesItsPlayers() throws Exception {
        Phone phone = new Phone();
        RingtoneInfoActivity first = open(phone, 101);
        // The play button inside the pager's page; three taps go play, pause, play, so the player
        // ends up started with just one seek-bar callback queued.
        View play = first.findViewById(R.id.pager).findViewById(R.id.playImageView);
        play.performClick();
        play.performClick();
        play.performClick();
        MediaPlayer player = player(first);
        // The ringtone tab keeps a player of its own, read from the tab fragment's field.
        MediaPlayer tabs = player(WallpaperListsTest.fragment(first, RingtoneFragment.class));
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(1, loops());

        // A newer ringtone screen finishes this one, which ends its loop and releases its player
        // and its ringtone tab's.
        open(phone, 104);
        // Opening the second screen must destroy the first, release both players, and leave no
        // seek-bar callback queued.
        phone.settle(1000, 300);
        assertTrue(first.isDestroyed());
        assertEquals(State.END, shadowOf(player).getState());
        assertEquals(State.END, shadowOf(tabs).getState());
        assertEquals(0, loops());
    }

    /** The seek bar loops waiting on the main looper. */
    private static int loops() {
        // The count is kept in an array so that the anonymous Printer can change it.
        final int[] count = {0};
        // dump prints one line for each queued message; lines naming a callback whose class is
        // nested in RingtoneInfoActivity (its name followed by "$") are counted, so one queued
        // seek-bar callback gives 1.
        Looper.getMainLooper().dump(new Printer() {
            @Override
            public void println(String line) {
                if (line.contains("callback=" + RingtoneInfoActivity.class.getName() + "$")) {
                    count[0]++;
                }
            }
        }, "");
        return count[0];
    }

    @Test
    public void tabsOpenedOfflineShowTheRingtoneAndItsInformationOnRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved and then set to null so that the screen opens offline; it
        // is restored before the retries so that the reload can reach the server.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Phone phone = new Phone();
        RingtoneInfoActivity info = open(phone, 104);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        List<Class<? extends Fragment>> tabs = Arrays.<Class<? extends Fragment>>asList(RingtoneFragment.class, RingtoneInfoFragment.class);
        // Each tab must show its offline warning, and after its retry button is tapped the warning
        // must be hidden.
        for (Class<? extends Fragment> tab : tabs) {
            View offline = WallpaperListsTest.fragment(info, tab).getView();
            assertEquals(View.VISIBLE, offline.findViewById(R.id.warning_layout).getVisibility());
            offline.findViewById(R.id.warning_button).performClick();
            phone.settle(2000, 300);
            assertEquals(View.GONE, WallpaperListsTest.fragment(info, tab).getView().findViewById(R.id.warning_layout).getVisibility());
        }
        View ringtone = WallpaperListsTest.fragment(info, RingtoneFragment.class).getView();
        assertEquals(View.VISIBLE, ringtone.findViewById(R.id.layout_main_image).getVisibility());
        ringtone.findViewById(R.id.playImageView).performClick();
        assertEquals(State.STARTED, shadowOf(player(info)).getState());
        View details = WallpaperListsTest.fragment(info, RingtoneInfoFragment.class).getView();
        assertEquals(View.VISIBLE, details.findViewById(R.id.main_layout).getVisibility());
        // After the retry, the details tab's list has at least one item.
        assertTrue(((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    /** Opens a ringtone as a list row does and waits for its details. */
    private static RingtoneInfoActivity open(Phone phone, int id) throws Exception {
        // The extras a list row sends; details() then waits until the loading image is hidden.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), RingtoneInfoActivity.class)
                .putExtra("image_id", id).putExtra("number_NV", 1));
        return RingtoneSteps.details(phone);
    }

    /** Taps Set, then the item of its popup. */
    private static void pick(RingtoneInfoActivity info, int item) {
        // The Set row opens a popup. Every item whose MenuItem id matches is clicked; if none
        // matches, nothing happens and the caller's next assertion fails.
        info.findViewById(R.id.downloads_layout).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == item) {
                popup.performItemClick(null, i, i);
            }
        }
    }

    private static byte[] served(String path) throws Exception {
        // The bytes are fetched straight from the local server; the loop stops when read returns 0
        // or -1, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://127.0.0.1:18080" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The phone's MediaStore and contacts: keeps what is written, and knows contact 15, Ann. */
    public static class Provider extends ContentProvider {
        /**
         * The two lists are parallel: index i holds the uri and values of the i-th insert or
         * update, in call order.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> values = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any uri and selection get the same single row; MatrixCursor rejects a row whose
            // length differs from the projection, so callers must ask for exactly three columns.
            cursor.addRow(new Object[]{15, "Ann", 1});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues row) {
            // Inserts are numbered from 1: the first gets uri/1, the second uri/2, and the new uri
            // is returned.
            uris.add(ContentUris.withAppendedId(uri, uris.size() + 1));
            values.add(row);
            return uris.get(uris.size() - 1);
        }

        @Override
        public int update(Uri uri, ContentValues row, String selection, String[] args) {
            // An update records the uri it was given, unchanged, and reports one row changed.
            uris.add(uri);
            values.add(row);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
