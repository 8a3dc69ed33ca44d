package com.tallelio.wallpapers.hd.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON and ads for the parser tests.
 */
class ParserData {

    /**
     * n items {"id": 1..n, "name": "item<id>"}.
     */
    static JSONArray items(int n) throws Exception {
        JSONArray json = new JSONArray();
        for (int i = 1; i <= n; i++) {
            json.put(new JSONObject().put("id", i).put("name", "item" + i));
        }
        return json;
    }

    /**
     * Puts the batch where NativePubHelper keeps the one its request callback delivers.
     */
    static void setAds(NativeAdModel... ads) throws Exception {
        Field field = NativePubHelper.class.getDeclaredField("nativeAds");
        field.setAccessible(true);
        field.set(null, new ArrayList<>(Arrays.asList(ads)));
    }

    static NativeAdModel ad(String title) {
        NativeAdModel ad = new NativeAdModel();
        ad.title = title;
        ad.description = title + " text";
        ad.bannerUrl = "http://127.0.0.1:18080/media/" + title + ".png";
        ad.click_url = "http://127.0.0.1:18080/click/" + title;
        return ad;
    }
}
