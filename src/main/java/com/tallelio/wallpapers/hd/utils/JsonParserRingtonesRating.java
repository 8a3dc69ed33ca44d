/*
 * Converts a JSON array of ringtone objects into RingtonesRating entries, in array order. Each
 * field is read through a private helper that substitutes a default when the key is missing or
 * unreadable. Each entry is also tagged with a counter that cycles from 0 to 5.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.RingtonesRating;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserRingtonesRating {

    /**
     * Throws JSONException only when an array element is not an object, because every field read
     * goes through a helper that catches it.
     */
    public static List<RingtonesRating> parseJSON ( JSONArray json ) throws JSONException {

        List<RingtonesRating> ringtonesRatingList = new ArrayList<>();

        // Starts at -1 so that the first entry gets 0. The counter then runs 0, 1, 2, 3, 4, 5 and
        // wraps, so index 6 gets 0 again and index 13 gets 1.
        int ringtonesRatingListCount = -1;

        for (int i=0; i<json.length(); i++) {

            JSONObject object = json.getJSONObject(i);

            //Get value JSON object
            int id = getElementIntJson(object, "id");
            String name = getElementStringJson(object, "name");
            String description= getElementStringJson(object, "description");
            int category = getElementIntJson(object, "category");
            int duration = getElementIntJson(object, "duration");
            int viewed = getElementIntJson(object, "viewed");
            int downloads = getElementIntJson(object, "downloads");
            double rating = getElementDoubleJson(object, "rating");
            int recommended = getElementIntJson(object, "recommended");
            // A missing or unreadable "adult" reads as true, because that helper's default is
            // true, not false.
            boolean adult = getElementBooleanJson(object, "adult");
            String file = getElementStringJson(object, "file");


            if(ringtonesRatingListCount == 5){
                ringtonesRatingListCount = 0;
            }else {
                ringtonesRatingListCount = ringtonesRatingListCount + 1;
            }

            RingtonesRating ringtonesRating = new RingtonesRating(
                    id, name, description, category, duration, viewed, downloads,
                    rating, recommended, adult, file, ringtonesRatingListCount);

            ringtonesRatingList.add(ringtonesRating);
        }

        return ringtonesRatingList;
    }

    //Methods for get parse JSON data
    private static String getElementStringJson(JSONObject object, String nameTag){
        String result = "";
        try {
            result = object.getString(nameTag);
        }catch(JSONException e){}

        return result;
    }

    private static int getElementIntJson(JSONObject object, String nameTag){
        int result = 0;
        try {
            result = object.getInt(nameTag);
        }catch(JSONException e){}

        return result;
    }

    /**
     * Returns a boxed Double that the caller unboxes into a double; a missing "rating" yields 0.0.
     */
    private static Double getElementDoubleJson(JSONObject object, String nameTag){
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        }catch(JSONException e){}

        return result;
    }

    private static boolean getElementBooleanJson(JSONObject object, String nameTag){
        boolean result = true;
        try {
            result = object.getBoolean(nameTag);
        }catch(JSONException e){}

        return result;
    }
}
