/*
 * Checks that JsonParserWallpaperSearch returns only the rows in the JSON, adding no ad row even
 * while an ad is loaded in NativePubHelper. It also checks that the parser reads the preview URL
 * and gives 0 and empty strings for missing keys. The @After hook clears the ad list so it does
 * not leak into other tests.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.tallelio.wallpapers.hd.model.WallpaperSearch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JsonParserWallpaperSearchTest {

    @After
    public void clearAds() throws Exception {
        ParserData.setAds();
    }

    @Test
    public void keepsServerItemsOnlyEvenWithAds() throws Exception {
        ParserData.setAds(ParserData.ad("a"));

        List<WallpaperSearch> list = JsonParserWallpaperSearch.parseJSON(ParserData.items(21));

        // 21 items reach past row 20, where the rating and updated tests expect an ad, yet the
        // count stays 21 and the last row is item 21.
        assertEquals(21, list.size());
        assertEquals(21, list.get(20).getId());
    }

    @Test
    public void readsPreviewAndDefaultsMissingKeys() throws Exception {
        JSONArray json = new JSONArray()
                .put(new JSONObject().put("id", 3).put("preview", "http://127.0.0.1:18080/media/3.jpg"))
                .put(new JSONObject());

        List<WallpaperSearch> list = JsonParserWallpaperSearch.parseJSON(json);

        assertEquals("http://127.0.0.1:18080/media/3.jpg", list.get(0).getPreview());
        assertEquals(0, list.get(1).getId());
        assertEquals("", list.get(1).getPreview());
    }
}
