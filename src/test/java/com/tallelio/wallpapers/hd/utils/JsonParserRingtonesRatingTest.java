/*
 * Checks that JsonParserRingtonesRating turns each object of a JSON array into a RingtonesRating,
 * gives each row a custom color that counts from 0 to 5 and then starts again, and fills in id 0
 * and an empty name where an object lacks those keys.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.tallelio.wallpapers.hd.model.RingtonesRating;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonParserRingtonesRatingTest {

    @Test
    public void cyclesCustomColorFrom0To5() throws Exception {
        List<RingtonesRating> list = JsonParserRingtonesRating.parseJSON(ParserData.items(8));

        // With eight rows the colors run 0 to 5 and then wrap, so row 6 gets 0 and row 7 gets 1:
        // the row index mod 6.
        int[] colors = {0, 1, 2, 3, 4, 5, 0, 1};
        for (int i = 0; i < colors.length; i++) {
            assertEquals("row " + i, colors[i], list.get(i).getCustomColor());
        }
        // ParserData.items numbers ids from 1, so the eighth row (index 7) has id 8 and name
        // item8.
        assertEquals(8, list.get(7).getId());
        assertEquals("item8", list.get(7).getName());
    }

    @Test
    public void defaultsMissingKeys() throws Exception {
        // An array holding one empty object shows the defaults for absent keys.
        List<RingtonesRating> list = JsonParserRingtonesRating.parseJSON(new JSONArray().put(new JSONObject()));

        assertEquals(0, list.get(0).getId());
        assertEquals("", list.get(0).getName());
    }
}
