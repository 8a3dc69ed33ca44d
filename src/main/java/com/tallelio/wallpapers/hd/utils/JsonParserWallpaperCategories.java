package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperCategories;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperCategories {

    /**
     * Converts server items to WallpaperCategories in order, wallpaper and ringtone categories
     * alike; callers split them by type. An empty array gives an empty list.
     */
    public static List<WallpaperCategories> parseJSON(JSONArray json) throws JSONException {

        List<WallpaperCategories> wallpaperCategoriesList = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject object = json.getJSONObject(i);

            //Get value JSON object
            int id = getElementIntJson(object, "id");
            String name = getElementStringJson(object, "name");
            int type = getElementIntJson(object, "type");

            WallpaperCategories wallpaperCategories = new WallpaperCategories(id, name, type);

            wallpaperCategoriesList.add(wallpaperCategories);
        }

        return wallpaperCategoriesList;
    }

    //Methods for get parse JSON data
    private static String getElementStringJson(JSONObject object, String nameTag) {
        String result = "";
        try {
            result = object.getString(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

    private static int getElementIntJson(JSONObject object, String nameTag) {
        int result = 0;
        try {
            result = object.getInt(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

}
