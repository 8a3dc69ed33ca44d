/*
 * Checks JsonParserWallpaperRating. With an ad batch in NativePubHelper, an ad row follows every
 * 20 data rows. With no batch, only data rows come back. Absent keys read as 0, as empty strings
 * and as a non-ad row. An ad row points at its NativeAdModel by position, held in its downloads
 * value. The @After hook resets the ad list that ParserData sets by reflection.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallelio.wallpapers.hd.model.WallpaperRating;

import java.util.List;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JsonParserWallpaperRatingTest {

    @After
    public void clearAds() throws Exception {
        ParserData.setAds();
    }

    @Test
    public void insertsAnAdBeforeEvery20thItem() throws Exception {
        ParserData.setAds(ParserData.ad("a"), ParserData.ad("b"));

        List<WallpaperRating> list = JsonParserWallpaperRating.parseJSON(ParserData.items(41));

        // 41 items and two ads give 43 rows: items 1–20, an ad at row 20, items 21–40, an ad at
        // row 41, and item 41 at row 42.
        assertEquals(43, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals("row " + i, i == 20 || i == 41, list.get(i).isAd());
        }
        // Row 21 follows the first ad and holds item 21, so the data rows shift by one but keep
        // their order.
        assertEquals(21, list.get(21).getId());
        WallpaperRating ad = list.get(20);
        // For an ad row, getDownloads is read as the index of its ad in NativePubHelper.getAds();
        // name, preview and native URL must match that ad's title, bannerUrl and click_url.
        NativeAdModel model = NativePubHelper.getAds().get(ad.getDownloads());
        assertEquals(model.title, ad.getName());
        assertEquals(model.bannerUrl, ad.getPreview());
        assertEquals(model.click_url, ad.getNativeUrl());
    }

    @Test
    public void insertsNoAdsWithoutAds() throws Exception {
        List<WallpaperRating> list = JsonParserWallpaperRating.parseJSON(ParserData.items(41));

        assertEquals(41, list.size());
        // Without ads, row 20 is the plain item 21.
        assertFalse(list.get(20).isAd());
    }

    @Test
    public void readsItemKeysAndDefaultsMissingOnes() throws Exception {
        JSONArray json = new JSONArray()
                .put(new JSONObject().put("id", 7).put("name", "Sea").put("description", "Blue")
                        .put("preview", "http://127.0.0.1:18080/media/7.jpg").put("downloads", 12))
                .put(new JSONObject());

        List<WallpaperRating> list = JsonParserWallpaperRating.parseJSON(json);

        WallpaperRating item = list.get(0);
        assertEquals(7, item.getId());
        assertEquals("Sea", item.getName());
        assertEquals("Blue", item.getDescription());
        assertEquals("http://127.0.0.1:18080/media/7.jpg", item.getPreview());
        assertEquals(12, item.getDownloads());
        // A data row has an empty native URL even when all its other keys are present.
        assertEquals("", item.getNativeUrl());
        WallpaperRating empty = list.get(1);
        assertEquals(0, empty.getId());
        assertEquals("", empty.getName());
        assertEquals("", empty.getPreview());
        assertFalse(empty.isAd());
    }
}
