/*
 * Builds one WallpaperInfo from a single JSON object by reading 23 fields. Every read goes through
 * a private helper that swallows JSONException and falls back to "", 0, 0.0 or true. As a result,
 * absent or mistyped keys never abort the parse.
 */
package com.tallelio.wallpapers.hd.utils;

import com.tallelio.wallpapers.hd.model.WallpaperInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWallpaperInfo {

    /**
     * The five counts rating1 to rating5 are read separately from the aggregate "rating" and are
     * not derived from it here; a response that has only "rating" gives 0 for each count.
     */
    public static WallpaperInfo parseJSON(JSONObject object) throws JSONException{

        //Get value JSON object
        int id = getElementIntJson(object, "id");
        String name = getElementStringJson(object, "name");
        String description = getElementStringJson(object, "description");
        int category = getElementIntJson(object, "category");
        String tags = getElementStringJson(object, "tags");
        String preview = getElementStringJson(object, "preview");
        int viewed = getElementIntJson(object, "viewed");
        String created = getElementStringJson(object, "created");
        String updated = getElementStringJson(object, "updated");
        int downloads = getElementIntJson(object, "downloads");
        // getInt in org.json truncates a fractional number, so a size of 2048.9 becomes 2048.
        int size = getElementIntJson(object, "size");
        double rating = getElementDoubleJson(object, "rating");
        int rating1 = getElementIntJson(object, "rating1");
        int rating2 = getElementIntJson(object, "rating2");
        int rating3 = getElementIntJson(object, "rating3");
        int rating4 = getElementIntJson(object, "rating4");
        int rating5 = getElementIntJson(object, "rating5");
        int recommended = getElementIntJson(object, "recommended");
        // Both flags default to true when missing, so an object lacking both keys reads as
        // moderated and rejected at once.
        Boolean moderated = getElementBooleanJson(object, "moderated");
        Boolean rejected = getElementBooleanJson(object, "rejected");
        String image = getElementStringJson(object, "image");
        String imageName = getElementStringJson(object, "image_name");
        String download = getElementStringJson(object, "download");


        WallpaperInfo wallpaperInfo = new WallpaperInfo(
                id, name, description, category,
                tags, preview, viewed, created,
                updated, downloads, size,
                rating, rating1, rating2,
                rating3, rating4, rating5,
                recommended, moderated, rejected,
                image, imageName, download);

        return wallpaperInfo;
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

    private static Double getElementDoubleJson(JSONObject object, String nameTag){
        Double result = 0.0;
        try {
            result = object.getDouble(nameTag);
        }catch(JSONException e){}

        return result;
    }

    /**
     * Returns a boxed Boolean. org.json's getBoolean also accepts the strings "true" and "false"
     * in any letter case.
     */
    private static Boolean getElementBooleanJson(JSONObject object, String nameTag){
        Boolean result = true;
        try {
            result = object.getBoolean(nameTag);
        }catch(JSONException e){}

        return result;
    }
}
