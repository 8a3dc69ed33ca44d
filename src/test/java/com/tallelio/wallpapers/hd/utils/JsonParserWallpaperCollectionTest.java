/*
 * Checks how JsonParserWallpaperCollection builds WallpaperCollection rows. With ads loaded in
 * NativePubHelper, an ad row follows every third data row. With no ads, only data rows come back.
 * Absent keys read as 0, as empty strings and as a non-ad row. An ad row reaches its NativeAdModel
 * through its wallpapers value, which the test uses as an index into NativePubHelper.getAds().
 * ParserData sets the ads by reflection, and the @After hook clears them.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallelio.wallpapers.hd.model.WallpaperCollection;

import java.util.List;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JsonParserWallpaperCollectionTest {

    @After
    public void clearAds() throws Exception {
        ParserData.setAds();
    }

    @Test
    public void insertsAnAdBeforeEvery3rdItem() throws Exception {
        ParserData.setAds(ParserData.ad("a"), ParserData.ad("b"));

        List<WallpaperCollection> list = JsonParserWallpaperCollection.parseJSON(ParserData.items(7));

        // Seven items and two ads give 9 rows: items 1–3, an ad, items 4–6, an ad, then item 7. So
        // rows 3 and 7 are the only ads.
        assertEquals(9, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals("row " + i, i == 3 || i == 7, list.get(i).isAd());
        }
        // Row 4 comes right after the first ad and holds item 4, so the ads shift the data rows
        // without dropping any.
        assertEquals(4, list.get(4).getId());
        WallpaperCollection ad = list.get(3);
        // An ad row's getWallpapers value is read as the position of its ad in the helper's list;
        // its name, icon and native URL must equal that ad's title, bannerUrl and click_url.
        NativeAdModel model = NativePubHelper.getAds().get(ad.getWallpapers());
        assertEquals(model.title, ad.getName());
        assertEquals(model.bannerUrl, ad.getIcon());
        assertEquals(model.click_url, ad.getNativeUrl());
    }

    @Test
    public void insertsNoAdsWithoutAds() throws Exception {
        List<WallpaperCollection> list = JsonParserWallpaperCollection.parseJSON(ParserData.items(7));

        assertEquals(7, list.size());
        assertFalse(list.get(3).isAd());
    }

    @Test
    public void readsItemKeysAndDefaultsMissingOnes() throws Exception {
        JSONArray json = new JSONArray()
                .put(new JSONObject().put("id", 5).put("name", "Cats").put("icon", "http://127.0.0.1:18080/media/c.png")
                        .put("wallpapers", 30).put("total", 42))
                .put(new JSONObject());

        List<WallpaperCollection> list = JsonParserWallpaperCollection.parseJSON(json);

        WallpaperCollection item = list.get(0);
        assertEquals(5, item.getId());
        assertEquals("Cats", item.getName());
        assertEquals("http://127.0.0.1:18080/media/c.png", item.getIcon());
        assertEquals(30, item.getWallpapers());
        assertEquals(42, item.getTotal());
        // A data row keeps an empty native URL even when its JSON has every other key.
        assertEquals("", item.getNativeUrl());
        WallpaperCollection empty = list.get(1);
        assertEquals(0, empty.getId());
        assertEquals("", empty.getName());
        assertEquals("", empty.getIcon());
        assertFalse(empty.isAd());
    }
}
