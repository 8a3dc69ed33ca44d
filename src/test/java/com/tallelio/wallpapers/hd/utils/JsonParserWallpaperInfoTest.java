/*
 * Checks that JsonParserWallpaperInfo reads one JSON object, not an array, into a WallpaperInfo.
 * Every detail key the test supplies must come back through its getter, and an empty object must
 * give zero numbers and empty strings.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.tallelio.wallpapers.hd.model.WallpaperInfo;

import org.json.JSONObject;
import org.junit.Test;

public class JsonParserWallpaperInfoTest {

    @Test
    public void readsDetailKeys() throws Exception {
        // Dates are given as plain strings and are expected back unchanged, so the parser must not
        // reformat them.
        JSONObject json = new JSONObject().put("id", 4).put("name", "Hill").put("tags", "green")
                .put("created", "2016-01-02").put("updated", "2016-03-04").put("size", 204800)
                .put("rating", 3.5).put("viewed", 50).put("downloads", 6)
                .put("image", "http://127.0.0.1:18080/media/hill.jpg").put("image_name", "hill.jpg")
                .put("download", "http://127.0.0.1:18080/media/hill_full.jpg");

        WallpaperInfo info = JsonParserWallpaperInfo.parseJSON(json);

        assertEquals(4, info.getId());
        assertEquals("Hill", info.getName());
        assertEquals("green", info.getTags());
        assertEquals("2016-01-02", info.getCreated());
        assertEquals("2016-03-04", info.getUpdated());
        assertEquals(204800, info.getSize());
        // A delta of 0 requires the rating to come back as exactly 3.5.
        assertEquals(3.5, info.getRating(), 0);
        assertEquals(50, info.getViewed());
        assertEquals(6, info.getDownloads());
        assertEquals("http://127.0.0.1:18080/media/hill.jpg", info.getImage());
        assertEquals("hill.jpg", info.getImageName());
        assertEquals("http://127.0.0.1:18080/media/hill_full.jpg", info.getDownload());
    }

    @Test
    public void defaultsMissingKeys() throws Exception {
        // For the empty object only the id, image name, download URL and rating are checked
        // against their defaults.
        WallpaperInfo info = JsonParserWallpaperInfo.parseJSON(new JSONObject());

        assertEquals(0, info.getId());
        assertEquals("", info.getImageName());
        assertEquals("", info.getDownload());
        assertEquals(0.0, info.getRating(), 0);
    }
}
