/*
 * Converts a JSON array of wallpaper objects into WallpaperUpdated entries, in array order,
 * filling each field through a helper with a default. Before each object whose index is a nonzero
 * multiple of 20, it adds one ad entry, but only when NativePubHelper.getAds() returns a non-empty
 * list. The argument layout matches the rating parser, with the ad's click URL and true in the
 * last two places.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperUpdated;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperUpdated {

    /**
     * An array of exactly 20 objects gets no ad, since index 20 is never reached. With 21 objects
     * and ads available, one ad lands before object 20, giving 22 entries.
     */
    public static List<WallpaperUpdated> parseJSON(JSONArray json) throws JSONException {

        List<WallpaperUpdated> wallpaperUpdatedList = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject object = json.getJSONObject(i);

            //For AD
            if (i%20 == 0 && i != 0) {
                List<? extends NativeAdModel> listCustom = NativePubHelper.getAds();

                if (listCustom != null && listCustom.size() != 0) {
                    // A new Random is created for each ad slot, so slots in one call pick
                    // independently and may choose the same ad.
                    Random random = new Random();

                    int number = random.nextInt(listCustom.size());

                    NativeAdModel nativeAdModel = listCustom.get(number);

                    // The chosen index fills the downloads and rating positions, and id, category,
                    // viewed and recommended are all 0.
                    WallpaperUpdated wallpaperUpdated = new WallpaperUpdated(
                            0, nativeAdModel.title, nativeAdModel.description, 0,
                            nativeAdModel.bannerUrl, 0, number, number,
                            0,
                            nativeAdModel.click_url,
                            true);

                    wallpaperUpdatedList.add(wallpaperUpdated);
                }
            }

            //Get value JSON object
            int id = getElementIntJson(object, "id");
            String name = getElementStringJson(object, "name");
            String description= getElementStringJson(object, "description");
            int category = getElementIntJson(object, "category");
            String preview = getElementStringJson(object, "preview");
            int viewed = getElementIntJson(object, "viewed");
            int downloads = getElementIntJson(object, "downloads");
            double rating = getElementDoubleJson(object, "rating");
            int recommended = getElementIntJson(object, "recommended");

            WallpaperUpdated wallpaperUpdated = new WallpaperUpdated(
                    id, name, description, category,
                    preview, viewed, downloads, rating,
                    recommended,
                    "",
                    false);

            wallpaperUpdatedList.add(wallpaperUpdated);
        }

        return wallpaperUpdatedList;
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
     * getInt coerces numeric strings and truncates fractions, so "12" gives 12 and 7.9 gives 7;
     * anything else, or an absent key, gives 0.
     */
    private static int getElementIntJson(JSONObject object, String nameTag) {
        int result = 0;
        try {
            result = object.getInt(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Double getElementDoubleJson(JSONObject object, String nameTag) {
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }

}
