/*
 * Exercises the favourites table and the download-details table through the helper that
 * HelperFactory holds. Under Robolectric, setUp builds the helper from the test application and
 * tearDown releases it, so each test makes its DAO calls between those two steps. One test shows
 * ringtone favourites sharing the favourites table with wallpapers, told apart only by the sign of
 * the id; the other shows that clearing drops favourites while download details remain.
 */
package com.tallelio.wallpapers.hd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void setUp() {
        // Must run before any getHelper call, since every test reads the helper straight from the
        // factory.
        HelperFactory.setHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Releasing after each test keeps one test's helper and rows from carrying into the next.
        HelperFactory.releaseHelper();
    }

    @Test
    public void favouritesKeepWallpapersAndRingtonesApartBySign() throws Exception {
        DatabaseHelper helper = HelperFactory.getHelper();
        // As WallpaperInfoActivity and RingtoneInfoActivity store them: wallpaper 42 as 42,
        // ringtone 42 as ~42 + 1.
        helper.getItemDAO().create(new Item(42, "Sunset"));
        // ~42 + 1 is two's complement negation, so this row's id is -42 and differs from wallpaper
        // 42 only by its sign.
        helper.getItemDAO().create(new Item(~42 + 1, "Bells"));

        // Looking up 42 finds only the wallpaper, so lookups match the exact signed id, not its
        // magnitude.
        assertEquals(1, helper.getItemDAO().getItemByName(42).size());
        assertEquals(-42, helper.getItemDAO().getItemByName(-42).get(0).getWallpaperId());

        // Deleting -42 must leave wallpaper 42 in place: one row remains and its id is still
        // positive.
        helper.getItemDAO().deleteItem(-42);
        List<Item> all = helper.getItemDAO().getAllItems();
        assertEquals(1, all.size());
        assertEquals(42, all.get(0).getWallpaperId());
        assertTrue(helper.getItemDAO().getItemByName(-42).isEmpty());
    }

    @Test
    public void clearRemovesFavouritesButKeepsDownloadDetails() throws Exception {
        DatabaseHelper helper = HelperFactory.getHelper();
        helper.getItemDAO().create(new Item(7, "Sunset"));
        helper.getWallpaperInfoDAO().create(new WallpaperInfoItem("7.mp3", "Bells", "desc", "tags",
                "2016-01-01", "2016-02-01", 2345678, 4.5, 10, 3));

        // onClear must empty only the favourites table; the WallpaperInfoItem row written above
        // must still be found afterwards with its name and size intact.
        helper.onClear();

        assertTrue(helper.getItemDAO().getAllItems().isEmpty());
        List<WallpaperInfoItem> found = helper.getWallpaperInfoDAO().getItemByName("7.mp3");
        assertEquals(1, found.size());
        assertEquals("Bells", found.get(0).getWallpaperName());
        assertEquals(2345678, found.get(0).getWallpaperSize());
        // A name never stored gives an empty list, not null.
        assertTrue(helper.getWallpaperInfoDAO().getItemByName("8.mp3").isEmpty());
    }
}
