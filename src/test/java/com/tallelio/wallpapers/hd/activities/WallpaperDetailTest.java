/*
 * Drives a wallpaper's detail screen the way a user reaches it from the home screen's featured
 * tab, using the shared helpers of WallpaperListsTest while the Backend rule serves lists and
 * images. The tests cover the preview, the information tab, the full-screen view and sharing. They
 * also cover downloading into MobiArt/Wallpapers with its database row, and setting the wallpaper
 * and a contact photo through the Contacts provider declared here. The rest covers a failed
 * download, favourites, the offline downloads screens and the offline retry of the detail tabs.
 * Before each test, the storage root is moved to where the app's download folder lies and that
 * folder is emptied, so only the running test's downloads are in it.
 */
package com.tallelio.wallpapers.hd.activities;

import static com.tallelio.wallpapers.hd.activities.WallpaperListsTest.home;
import static com.tallelio.wallpapers.hd.activities.WallpaperListsTest.list;
import static com.tallelio.wallpapers.hd.activities.WallpaperListsTest.menu;
import static com.tallelio.wallpapers.hd.activities.WallpaperListsTest.tab;
import static com.tallelio.wallpapers.hd.activities.WallpaperListsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.tallelio.wallpapers.hd.fragments.NotInetWallpaperImageInfoFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperImageFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperImageInfoFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperRatingFragment;
import com.tallelio.wallpapers.hd.utils.WallpaperDownloader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J13-J23: a wallpaper's detail screen, its actions, the favourites and the downloads, as a user
 * reaches them from the home screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest {

    /** The phone's contacts: contact 15 with its raw contact 27, and the data rows written for it. */
    public static class Contacts extends ContentProvider {
        /**
         * Holds the values of the last insert; it is static and outlives a test, so tests that
         * read it reset it to null first.
         */
        static ContentValues written;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query gets the same two columns, and an unmatched query returns an empty
            // cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name"});
            // A query on the contacts path finds contact 15, whatever its selection.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                cursor.addRow(new Object[]{15, "Ann"});
            } else if (uri.getPathSegments().get(0).equals("raw_contacts") && args[0].equals("15")) {
                cursor.addRow(new Object[]{27, "Ann"});
            }
            return cursor;
        }

        /**
         * Records the row the app writes for the contact photo and returns the given uri as the
         * new row's address.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            written = values;
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Rule
    public final Backend backend = new Backend();
    private final Phone phone = new Phone();

    @Before
    public void emptyStorage() throws Exception {
        // The screens keep the storage folder from their first use in this JVM: keep the phone's
        // storage there, with no downloads yet.
        Field path = WallpaperInfoActivity.class.getDeclaredField("PATH_DOWNLOAD_DIRECTORY");
        // The folder path is read from a private static field of WallpaperInfoActivity, so
        // reflection must lift the access check.
        path.setAccessible(true);
        File folder = new File((String) path.get(null));
        // Two parents up from the download folder is the storage root, so the "MobiArt/Wallpapers"
        // paths the tests build land in the same folder.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        File[] downloads = folder.listFiles();
        // listFiles gives null when the folder is missing or not a directory; the null check makes
        // this loop do nothing in that case.
        for (int i = 0; downloads != null && i < downloads.length; i++) {
            downloads[i].delete();
        }
    }

    @Test
    public void wallpaperShowsPreviewAndInformationOpensFullScreenAndShares() throws Exception {
        AppCompatActivity detail = detail();
        // The detail screen's image_id drives every path and URL the tests build below.
        int id = detail.getIntent().getIntExtra("image_id", 0);

        String name = detail.getSupportActionBar().getTitle().toString();
        RecyclerView info = tab(detail, WallpaperImageInfoFragment.class);
        // Row 0 of the information tab shows the wallpaper's name, which must equal the toolbar
        // title.
        assertEquals(name, row(info, 0));
        String size = row(info, 5);
        // Row 5 shows the size in kilobytes, as digits followed by " kb", for example "245 kb".
        assertTrue(size, size.matches("\\d+ kb"));
        ImageView preview = (ImageView) detail.findViewById(R.id.main_image);
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);

        // Tapping the preview opens the full-screen screen, which the settle returns.
        preview.performClick();
        Activity full = phone.settle(10000, 1000);
        assertTrue(full instanceof WallpaperFullScreenActivity);
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Comparing the product of width and height accepts the image in either orientation, 320
        // by 470 as well as 470 by 320.
        assertEquals(320 * 470, shown.getWidth() * shown.getHeight());
        full.findViewById(R.id.imageView).performClick();
        // A tap on the full image must close it and bring back the very same detail activity, not
        // a new one.
        assertTrue(phone.settle(3000, 300) == detail);

        ((Toolbar) detail.findViewById(R.id.my_awesome_toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        // The share action starts a chooser whose EXTRA_INTENT holds the real send intent with the
        // text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The text starts with the image URL for this id on its own line and ends with the store
        // listing of this app on its own line.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("http://files.example/wallpapers/images/" + id + ".jpg\n"));
        assertTrue(text, text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.tallelio.wallpapers.hd"));
    }

    @Test
    public void downloadSavesTheFileThenSetsTheWallpaperAndAContactPhoto() throws Exception {
        // Registers the Contacts provider under the contacts authority, so the app's contact
        // queries and insert reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppCompatActivity detail = detail();
        int id = detail.getIntent().getIntExtra("image_id", 0);
        TextView button = (TextView) detail.findViewById(R.id.download_button);
        // Before any download, the button reads " Download", with its leading space.
        assertEquals(" Download", button.getText().toString());

        download(detail);

        File file = new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers/" + id + ".jpg");
        // A finished download leaves exactly one database row, looked up by the file name id +
        // ".jpg".
        List<WallpaperInfoItem> rows = HelperFactory.getHelper().getWallpaperInfoDAO().getItemByName(id + ".jpg");
        assertEquals(1, rows.size());
        // The stored size must equal the saved file's length exactly; a delta of 0 allows no
        // difference.
        assertEquals(rows.get(0).getWallpaperSize(), file.length(), 0);
        assertEquals(" Set", button.getText().toString());

        // Once the file exists, the same button shows a popup, and the wallpaper item sets it from
        // the saved file.
        choose(detail, R.id.wallpaper);
        phone.settle(10000, 500);
        // The system wallpaper set on the shadow must have the image's 320 by 470 pixel count.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(320 * 470, wallpaper.getWidth() * wallpaper.getHeight());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        choose(detail, R.id.contact);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Answers the pick as the contacts app would, with contact 15's uri; the provider maps
        // that contact to raw contact 27.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "15")));
        phone.settle(10000, 1000);
        // The photo row must name raw contact 27, have the photo MIME type and carry non-empty
        // image bytes.
        assertEquals("27", Contacts.written.getAsString(ContactsContract.Data.RAW_CONTACT_ID));
        assertEquals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, Contacts.written.getAsString(ContactsContract.Data.MIMETYPE));
        assertTrue(Contacts.written.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO).length > 0);
        assertEquals("Contact photo set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadThatFailsKeepsTheDownloadButton() throws Exception {
        AppCompatActivity detail = detail();
        int id = detail.getIntent().getIntExtra("image_id", 0);
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The storage has a file where the wallpapers folder goes.
        File folder = new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers");
        // Any leftover folder is removed first; delete fails on a non-empty folder, but
        // emptyStorage has already emptied it.
        folder.delete();
        folder.getParentFile().mkdirs();
        // A plain file in the folder's place makes saving the download fail.
        folder.createNewFile();
        TextView button = (TextView) detail.findViewById(R.id.download_button);
        try {
            download(detail);
            assertEquals(" Download", button.getText().toString());
            // After the failure, the button keeps the text, colour and clickability it had before
            // the tap, and the static downloaded flag stays false.
            assertEquals(detail.getResources().getColor(R.color.info_button_text_color), button.getCurrentTextColor());
            assertTrue(detail.findViewById(R.id.downloads_layout).isClickable());
            assertFalse(WallpaperInfoActivity.isDownloaded);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            // A failed download must leave no notification behind.
            assertEquals(0, shadowOf(notifications).size());
        } finally {
            // The file goes in finally, so the following download and later tests get a usable
            // folder even when an assertion fails.
            folder.delete();
        }
        // A later tap downloads again, here from a server that sends no length; its notification goes too.
        backend.server().unsized.add("/media/wallpapers/download/" + id + ".jpg");
        // This download succeeds with no length sent, turns the button to " Set" and leaves no
        // notification.
        download(detail);
        assertEquals(" Set", button.getText().toString());
        assertEquals(0, shadowOf(notifications).size());
        // So does a cancelled download's.
        new WallpaperDownloader(detail, "http://127.0.0.1:18080/media/wallpapers/download/" + id + ".jpg", id + ".jpg").cancel(true);
        // Gives the cancelled downloader time to finish on the main looper before the
        // notifications are counted.
        phone.settle(2000, 200);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteThatFavouritesLists() throws Exception {
        AppCompatActivity detail = detail();
        int id = detail.getIntent().getIntExtra("image_id", 0);

        detail.findViewById(R.id.like_layout).performClick();
        assertEquals(id, HelperFactory.getHelper().getItemDAO().getAllItems().get(0).getWallpaperId());
        // Favourites is not in the toolbar menu, so menu falls back to the drawer; row 0 of the
        // favourites list is the wallpaper just liked.
        Activity favourites = tap(phone, list(menu(phone, detail, R.id.favorite)), 0);
        assertTrue(favourites instanceof WallpaperFavoriteActivity);
        // Opening the favourite again must reach the same image id.
        Activity again = tap(phone, list(favourites), 0);
        assertEquals(id, again.getIntent().getIntExtra("image_id", 0));

        again.findViewById(R.id.like_layout).performClick();
        assertEquals(0, HelperFactory.getHelper().getItemDAO().getAllItems().size());
        // Going back after removing the favourite must return to the same favourites activity,
        // which then reloads to an empty list with its empty-state text.
        again.onBackPressed();
        assertTrue(phone.settle(5000, 500) == favourites);
        assertEquals(0, list(favourites).getAdapter().getItemCount());
        assertTrue(Phone.visibleTexts(favourites).contains("No favorite wallpapers"));
    }

    @Test
    public void downloadsListOpensTheSavedWallpaperOfflineAndSetsIt() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppCompatActivity detail = detail();
        int id = detail.getIntent().getIntExtra("image_id", 0);
        download(detail);

        Activity all = menu(phone, detail, R.id.downloads);
        File folder = new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers");
        // A file of the folder whose name holds no id opens nothing; a copy's name opens its wallpaper.
        DownloadsImageListActivity online = Robolectric.buildActivity(DownloadsImageListActivity.class).setup().get();
        online.onClick(new File(folder, "notes.txt"));
        // 12345678901 is more than Integer.MAX_VALUE (2147483647), so this name, like notes.txt,
        // must start nothing.
        online.onClick(new File(folder, "12345678901.jpg"));
        assertEquals(null, shadowOf(online).getNextStartedActivity());
        // A copy named id + " (1).jpg" must open wallpaper id, so the suffix after the number is
        // ignored.
        online.onClick(new File(folder, id + " (1).jpg"));
        assertEquals(id, shadowOf(online).getNextStartedActivity().getIntExtra("image_id", 0));
        // With the network gone, the drawer's downloads entry opens the offline downloads screen
        // instead of the online one.
        shadowOf((ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The offline list holds the single downloaded file.
        Activity downloads = tap(phone, list(all), 0);
        assertTrue(downloads instanceof NotInetDownloadsImageListActivity);
        assertEquals(1, list(downloads).getAdapter().getItemCount());
        ((NotInetDownloadsImageListActivity) downloads).onClick(new File(folder, "notes.txt"));
        ((NotInetDownloadsImageListActivity) downloads).onClick(new File(folder, "12345678901.jpg"));
        assertEquals(null, shadowOf(downloads).getNextStartedActivity());
        ((NotInetDownloadsImageListActivity) downloads).onClick(new File(folder, id + " (1).jpg"));
        assertEquals(id, shadowOf(downloads).getNextStartedActivity().getIntExtra("image_id", 0));
        // Records the request count, so the last assertion can prove that the offline screens made
        // no backend requests.
        int asked = backend.server().getRequests().size();
        AppCompatActivity offline = (AppCompatActivity) tap(phone, list(downloads), 0);

        assertTrue(offline instanceof NotInetWallpaperInfoActivity);
        assertEquals(id, offline.getIntent().getIntExtra("image_id", 0));
        assertTrue(((ImageView) offline.findViewById(R.id.main_image)).getDrawable() instanceof BitmapDrawable);
        String size = row(tab(offline, NotInetWallpaperImageInfoFragment.class), 5);
        assertTrue(size, size.matches("\\d+ kb"));
        assertEquals(" Set", ((TextView) offline.findViewById(R.id.download_button)).getText().toString());
        choose(offline, R.id.wallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(offline)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(320 * 470, wallpaper.getWidth() * wallpaper.getHeight());
        // Its corner is the file's corner, as another decoder reads it.
        int corner = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers/" + id + ".jpg")).getRGB(0, 0);
        // Checks the three colour channels of the ARGB pixel: blue at shift 0, green at 8 and red
        // at 16, skipping alpha; each must be within 4 of the file's value.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(corner >> shift & 0xFF, wallpaper.getPixel(0, 0) >> shift & 0xFF, 4);
        }
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // Restored in a new process, the screen shows the same file.
        ActivityController<NotInetWallpaperInfoActivity> shown = Robolectric.buildActivity(NotInetWallpaperInfoActivity.class, offline.getIntent()).setup();
        // State is saved from one instance and given to a freshly built one after the first is
        // destroyed, as a restart in a new process would do.
        Bundle state = new Bundle();
        shown.saveInstanceState(state);
        shown.pause().stop().destroy();
        // The restored screen must open the full view with the absolute path of id + ".jpg" in the
        // storage folder.
        Activity restored = Robolectric.buildActivity(NotInetWallpaperInfoActivity.class, offline.getIntent()).setup(state).get();
        restored.findViewById(R.id.main_image).performClick();
        assertEquals(new File(folder, id + ".jpg").getAbsolutePath(), shadowOf(restored).getNextStartedActivity().getStringExtra("image_path"));

        // The contact photo goes to the contact's raw contact; without the file, none is set.
        for (int i = 0; i < 2; i++) {
            // Resets the provider's record, so a round that writes nothing leaves it null.
            Contacts.written = null;
            choose(offline, R.id.contact);
            shadowOf(offline).receiveResult(shadowOf(offline).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "15")));
            // Only the first round has the file; it checks the photo row and then deletes the
            // file, so the second round runs without it.
            if (i == 0) {
                assertEquals("27", Contacts.written.getAsString(ContactsContract.Data.RAW_CONTACT_ID));
                assertEquals("Contact photo set", ShadowToast.getTextOfLatestToast());
                new File(folder, id + ".jpg").delete();
            }
        }
        // With the file gone, no photo row is written and the failure toast is shown instead.
        assertEquals(null, Contacts.written);
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
        // An unchanged request count shows that everything after the offline switch ran without
        // the backend.
        assertEquals(asked, backend.server().getRequests().size());
    }

    @Test
    public void fullScreenTakesAPathWithoutItsFlagAndClosesOnAnImageThatFails() throws Exception {
        // An image_path that is a URL, with no "true" extra, loads from the backend.
        Intent url = new Intent(RuntimeEnvironment.getApplication(), WallpaperFullScreenActivity.class)
                .putExtra("image_path", "http://127.0.0.1:18080/media/wallpapers/image/1.jpg");
        final Activity full = phone.start(url);
        // Waits, through RingtoneSteps.until with a 10000 limit, until the image view holds a
        // decoded bitmap.
        RingtoneSteps.until(phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) full.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable;
            }
        }, 10000);
        // A saved copy that is gone, and an address with no image.
        Intent[] failing = {new Intent(url).putExtra("image_path", "/sdcard/none.jpg").putExtra("true", true),
                new Intent(url).putExtra("image_path", "http://127.0.0.1:18080/media/wallpapers/image/99.jpg")};
        // Each failing source must make the screen finish on its own and show the "Download
        // failed" toast.
        for (Intent intent : failing) {
            final Activity closed = phone.start(intent);
            RingtoneSteps.until(phone, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return closed.isFinishing();
                }
            }, 10000);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tabsOpenedOfflineShowTheWallpaperAndItsInformationOnRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The detail screen is started offline, with image 1 and number_NV 0, so both tabs open
        // with their warnings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppCompatActivity detail = (AppCompatActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
                WallpaperInfoActivity.class).putExtra("image_id", 1).putExtra("number_NV", 0));
        phone.settle(10000, 1000);
        // The network is restored before the retries, so each retry tap can load.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        List<Class<? extends Fragment>> tabs = Arrays.<Class<? extends Fragment>>asList(WallpaperImageFragment.class,
                WallpaperImageInfoFragment.class);
        for (Class<? extends Fragment> tab : tabs) {
            // The fragment is looked up again after the retry, because the retry may replace its
            // view.
            View offline = WallpaperListsTest.fragment(detail, tab).getView();
            assertEquals(View.VISIBLE, offline.findViewById(R.id.warning_layout).getVisibility());
            offline.findViewById(R.id.warning_button).performClick();
            phone.settle(5000, 500);
            assertEquals(View.GONE, WallpaperListsTest.fragment(detail, tab).getView().findViewById(R.id.warning_layout).getVisibility());
        }
        assertTrue(((ImageView) detail.findViewById(R.id.main_image)).getDrawable() instanceof BitmapDrawable);
        // After both retries, the preview holds a bitmap and the information tab's first row
        // matches the title again.
        assertEquals(detail.getSupportActionBar().getTitle().toString(), row(tab(detail, WallpaperImageInfoFragment.class), 0));
    }

    /** The home screen's first featured wallpaper, opened. */
    private AppCompatActivity detail() {
        // Starts from the launcher and waits for home, so the backend's lists are loaded before
        // the featured tab is tapped.
        HomeActivity home = home(phone);
        return (AppCompatActivity) tap(phone, tab(home, WallpaperRatingFragment.class), 0);
    }

    private void download(Activity detail) {
        // Taps the download area and settles, long enough for the download and its UI update to
        // finish.
        detail.findViewById(R.id.downloads_layout).performClick();
        phone.settle(10000, 1000);
    }

    /** Taps the button, now "Set", and the popup's item. */
    private void choose(Activity activity, int id) {
        // With the file downloaded, this tap opens a popup menu instead of downloading.
        activity.findViewById(R.id.downloads_layout).performClick();
        // The popup's content view is a ListView whose adapter items are MenuItems.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Clicks every item whose id matches; if none matches, nothing is chosen.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** The text of an information row, as the information tab shows it. */
    private String row(RecyclerView info, int position) {
        ((ViewPager) info.getRootView().findViewById(R.id.pager)).setCurrentItem(1);
        // The view pager has already been switched to page 1, so the information list is laid out;
        // scrolling to the position makes its row bind before it is read.
        info.scrollToPosition(position);
        phone.settle(2000, 200);
        return ((TextView) info.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.desc)).getText().toString();
    }
}
