/*
 * Turns one server JSON object into a RingtoneInfo. parseJSON reads fifteen keys through four
 * private helpers, one per value type. Each helper returns a fixed default instead of throwing
 * when a key is missing or cannot be read as that type. No state is kept, so calls are independent
 * of one another.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.RingtoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserRingtoneInfo {

    /**
     * Reads one ringtone's details. Every field is optional: strings default to "", ints to 0,
     * rating to 0.0 and adult to true, so an empty object still yields a RingtoneInfo.
     */
    public static RingtoneInfo parseJSON(JSONObject object) throws JSONException{

        //Get value JSON object
        int id = getElementIntJson(object, "id");
        String name = getElementStringJson(object, "name");
        String description = getElementStringJson(object, "description");
        int category = getElementIntJson(object, "category");
        String tags = getElementStringJson(object, "tags");
        int duration = getElementIntJson(object, "duration");
        int viewed = getElementIntJson(object, "viewed");
        String created = getElementStringJson(object, "created");
        String updated = getElementStringJson(object, "updated");
        int downloads = getElementIntJson(object, "downloads");
        int size = getElementIntJson(object, "size");
        double rating = getElementDoubleJson(object, "rating");
        int recommended = getElementIntJson(object, "recommended");
        boolean adult = getElementBooleanJson(object, "adult");
        String file = getElementStringJson(object, "file");


        // Values go in the constructor's order. For example, {"id":3,"name":"Bell"} gives id 3 and
        // name "Bell", "" for the other strings, 0 for the other ints, rating 0.0 and adult true.
        RingtoneInfo ringtoneInfo = new RingtoneInfo(
                id, name, description, category,
                tags, duration, viewed, created,
                updated, downloads, size, rating,
                recommended, adult, file);

        return ringtoneInfo;
    }

    //Methods for get parse JSON data
    private static String getElementStringJson(JSONObject object, String nameTag){
        // Starts at "" so a missing or unreadable key yields an empty string, never null.
        String result = "";
        try {
            result = object.getString(nameTag);
        }catch(JSONException e){}

        return result;
    }

    private static int getElementIntJson(JSONObject object, String nameTag){
        // A missing key, or a value that cannot be read as an int, leaves 0.
        int result = 0;
        try {
            result = object.getInt(nameTag);
        }catch(JSONException e){}

        return result;
    }

    private static Double getElementDoubleJson(JSONObject object, String nameTag){
        // Returns a boxed Double that starts at 0.0 and is never null, so unboxing it into the
        // double rating cannot throw.
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        }catch(JSONException e){}

        return result;
    }

    private static boolean getElementBooleanJson(JSONObject object, String nameTag){
        // Starts at true, so only an explicit false or a value read as false gives false.
        boolean result = true;
        try {
            result = object.getBoolean(nameTag);
        }catch(JSONException e){}

        return result;
    }
}
