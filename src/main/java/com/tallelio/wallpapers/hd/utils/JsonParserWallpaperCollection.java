/*
 * Converts a JSON array of collection objects into WallpaperCollection entries, inserting an
 * ad-backed entry before every third object when NativePubHelper.getAds() returns a non-empty
 * list. Ad entries carry the ad's title, description, banner URL and click URL, with true as the
 * last argument. Parsed entries pass "" and false in those last two places, so the final argument
 * separates the two kinds.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperCollection {

    /**
     * List positions shift by the number of inserted ads. With 7 objects and ads available, ads go
     * before objects 3 and 6, giving up to 9 entries, with object 3 at list position 4.
     */
    public static List<WallpaperCollection> parseJSON(JSONArray json) throws JSONException {

        List<WallpaperCollection> wallpaperCollectionList = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject object = json.getJSONObject(i);

            //For AD
            if (i%3 == 0 && i != 0) {
                List<? extends NativeAdModel> listCustom = NativePubHelper.getAds();

                // A null or empty ad list skips the slot entirely; no placeholder is added, and
                // the object is still parsed below.
                if (listCustom != null && listCustom.size() != 0) {
                    Random random = new Random();

                    // Picks a random index from 0 to size-1. That index also fills the sixth
                    // argument, the slot where parsed entries pass their wallpapers count.
                    int number = random.nextInt(listCustom.size());

                    NativeAdModel nativeAdModel = listCustom.get(number);

                    WallpaperCollection wallpaperCollection = new WallpaperCollection(
                            0, nativeAdModel.title, nativeAdModel.description, nativeAdModel.bannerUrl,
                            0, number, 0, 0,
                            nativeAdModel.click_url,
                            true);

                    wallpaperCollectionList.add(wallpaperCollection);
                }
            }

            //Get value JSON object
            int id = getElementIntJson(object, "id");
            String name = getElementStringJson(object, "name");
            String description = getElementStringJson(object, "description");
            String icon = getElementStringJson(object, "icon");
            int viewed = getElementIntJson(object, "viewed");
            int wallpapers = getElementIntJson(object, "wallpapers");
            int ringtones = getElementIntJson(object, "ringtones");
            int total = getElementIntJson(object, "total");

            WallpaperCollection wallpaperCollection = new WallpaperCollection(
                    id, name, description, icon,
                    viewed, wallpapers, ringtones, total,
                    "",
                    false);

            wallpaperCollectionList.add(wallpaperCollection);
        }

        return wallpaperCollectionList;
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

    /**
     * Missing or non-numeric fields become 0 and missing strings become "", so an object with no
     * keys still yields an entry with id 0.
     */
    private static int getElementIntJson(JSONObject object, String nameTag) {
        int result = 0;
        try {
            result = object.getInt(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

}
