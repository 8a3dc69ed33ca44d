/*
 * Checks that JsonParserWallpaperCategories keeps every object of the array as one
 * WallpaperCategories, in order, with its type read and 0 where the type is absent. It also checks
 * that a loaded ad batch adds no rows. The @After hook empties the ad list that ParserData sets in
 * NativePubHelper, so a batch set here does not carry into other tests.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.tallelio.wallpapers.hd.model.WallpaperCategories;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JsonParserWallpaperCategoriesTest {

    @After
    public void clearAds() throws Exception {
        ParserData.setAds();
    }

    @Test
    public void keepsEveryCategoryWithItsTypeAndNoAds() throws Exception {
        // One ad is loaded so that the size check of 4 shows no ad row is put between the
        // categories.
        ParserData.setAds(ParserData.ad("a"));
        JSONArray json = ParserData.items(4);
        json.getJSONObject(0).put("type", 1);
        json.getJSONObject(1).put("type", 2);
        json.getJSONObject(2).put("type", 5);

        List<WallpaperCategories> list = JsonParserWallpaperCategories.parseJSON(json);

        assertEquals(4, list.size());
        assertEquals(1, list.get(0).getType());
        assertEquals(2, list.get(1).getType());
        assertEquals(5, list.get(2).getType());
        // The fourth object got no type key, so its type is expected to be 0.
        assertEquals(0, list.get(3).getType());
        assertEquals(2, list.get(1).getId());
        assertEquals("item2", list.get(1).getName());
    }

    @Test
    public void defaultsMissingKeys() throws Exception {
        List<WallpaperCategories> list = JsonParserWallpaperCategories.parseJSON(new JSONArray().put(new JSONObject()));

        assertEquals(0, list.get(0).getId());
        assertEquals("", list.get(0).getName());
    }
}
