/*
 * Checks that JsonParserRingtoneInfo.parseJSON maps a detail object's keys onto a RingtoneInfo.
 * One test fills every key and reads each one back through its getter. The other passes an empty
 * object and expects defaults instead of an exception: 0 for numbers and an empty string for text.
 * It runs as a plain JUnit test without the Robolectric runner.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.tallelio.wallpapers.hd.model.RingtoneInfo;

import org.json.JSONObject;
import org.junit.Test;

public class JsonParserRingtoneInfoTest {

    @Test
    public void readsDetailKeys() throws Exception {
        // The file URL is only read back as text; nothing is fetched from it.
        JSONObject json = new JSONObject().put("id", 9).put("name", "Bell").put("description", "Ring")
                .put("tags", "bell,ring").put("created", "2016-01-02").put("updated", "2016-03-04")
                .put("size", 40960).put("rating", 4.5).put("viewed", 100).put("downloads", 20)
                .put("file", "http://127.0.0.1:18080/media/9.mp3");

        RingtoneInfo info = JsonParserRingtoneInfo.parseJSON(json);

        assertEquals(9, info.getId());
        assertEquals("Bell", info.getName());
        assertEquals("Ring", info.getDescription());
        assertEquals("bell,ring", info.getTags());
        assertEquals("2016-01-02", info.getCreated());
        assertEquals("2016-03-04", info.getUpdated());
        assertEquals(40960, info.getSize());
        // A delta of 0 requires the double to come back exactly as 4.5.
        assertEquals(4.5, info.getRating(), 0);
        assertEquals(100, info.getViewed());
        assertEquals(20, info.getDownloads());
        assertEquals("http://127.0.0.1:18080/media/9.mp3", info.getFile());
    }

    @Test
    public void defaultsMissingKeys() throws Exception {
        // An empty object has none of the keys, so every getter returns its fallback value.
        RingtoneInfo info = JsonParserRingtoneInfo.parseJSON(new JSONObject());

        assertEquals(0, info.getId());
        // Missing strings come back as an empty string, not null.
        assertEquals("", info.getName());
        assertEquals("", info.getFile());
        assertEquals(0, info.getSize());
        assertEquals(0.0, info.getRating(), 0);
    }
}
