/*
 * Converts a JSON array of wallpaper objects into WallpaperRating entries, in array order. Before
 * every twentieth object it inserts an ad entry, built from a random element of
 * NativePubHelper.getAds(), when that list is non-empty. Parsed entries pass "" and false as their
 * last two arguments; ad entries pass the click URL and true.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperRating;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperRating {

    public static List<WallpaperRating> parseJSON(JSONArray json) throws JSONException {

        List<WallpaperRating> wallpaperRatingList = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject object = json.getJSONObject(i);

            //For AD
            if (i%20 == 0 && i != 0) {
                List<? extends NativeAdModel> listCustom = NativePubHelper.getAds();

                if (listCustom != null && listCustom.size() != 0) {
                    Random random = new Random();

                    // The random index fills both the seventh and eighth arguments, where parsed
                    // entries pass downloads and rating. In the eighth slot it widens from int to
                    // double, so index 2 arrives as 2.0.
                    int number = random.nextInt(listCustom.size());

                    NativeAdModel nativeAdModel = listCustom.get(number);

                    // The ad's banner URL goes where parsed entries pass preview, and id,
                    // category, viewed and recommended are all 0.
                    WallpaperRating wallpaperRating = new WallpaperRating(
                            0, nativeAdModel.title, nativeAdModel.description, 0,
                            nativeAdModel.bannerUrl, 0, number, number,
                            0,
                            nativeAdModel.click_url,
                            true);

                    wallpaperRatingList.add(wallpaperRating);
                }
            }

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

            WallpaperRating wallpaperRating = new WallpaperRating(
                    id, name, description, category,
                    preview, viewed, downloads, rating,
                    recommended,
                    "",
                    false);

            wallpaperRatingList.add(wallpaperRating);
        }

        return wallpaperRatingList;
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

    /**
     * A missing or non-numeric "rating" gives 0.0, while a numeric string such as "4.5" is coerced
     * by org.json to 4.5.
     */
    private static Double getElementDoubleJson(JSONObject object, String nameTag) {
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        } catch (JSONException e) {
        }

        return result;
    }


}
