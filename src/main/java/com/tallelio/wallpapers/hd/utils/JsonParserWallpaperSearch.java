/*
 * Turns a JSON array of search results into WallpaperSearch objects, one per element, in array
 * order. Each key is read through a helper that returns a default for a missing or unreadable
 * value. So the only thing that makes parseJSON throw is an element that is not an object.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperSearch {

    /**
     * Converts server items to WallpaperSearch in order, with no ads. An empty array gives an
     * empty list.
     */
    public static List<WallpaperSearch> parseJSON(JSONArray json) throws JSONException {

        // A new list is built on every call; nothing is shared between calls.
        List<WallpaperSearch> wallpaperSearchList = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            // An element that is not an object, such as a number, throws JSONException here.
            // Nothing in this class catches it, so the whole list is lost.
            JSONObject object = json.getJSONObject(i);

            //Get value JSON object
            int id = getElementIntJson(object, "id");
            String name = getElementStringJson(object, "name");
            String description = getElementStringJson(object, "description");
            int category = getElementIntJson(object, "category");
            String preview = getElementStringJson(object, "preview");
            int viewed = getElementIntJson(object, "viewed");
            int downloads = getElementIntJson(object, "downloads");
            double rating = getElementDoubleJson(object, "rating");
            int recommended = getElementIntJson(object, "recommended");

            // For example, {"id":7,"preview":"p.jpg"} gives id 7 and preview "p.jpg", "" for name
            // and description, 0 for the other ints and rating 0.0.
            WallpaperSearch wallpaperSearch = new WallpaperSearch(
                    id, name, description, category,
                    preview, viewed, downloads, rating,
                    recommended);

            wallpaperSearchList.add(wallpaperSearch);
        }

        return wallpaperSearchList;
    }

    //Methods for get parse JSON data
    private static String getElementStringJson(JSONObject object, String nameTag) {
        // Starts at "" so a missing key yields an empty string, never null.
        String result = "";
        try {
            result = object.getString(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

    private static int getElementIntJson(JSONObject object, String nameTag) {
        // A missing key, or a value that cannot be read as an int, leaves 0.
        int result = 0;
        try {
            result = object.getInt(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Double getElementDoubleJson(JSONObject object, String nameTag) {
        // Boxed Double that starts at 0.0 and is never null, so unboxing it into rating cannot
        // throw.
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

}
