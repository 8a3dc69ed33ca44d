/*
 * Central store of string keys, download folder paths, three image-loading option sets, tab title
 * arrays and event name arrays. Only the DisplayImageOptions are built at class initialization;
 * everything else is a literal. Keys are plain strings, so two constants with equal values address
 * the same entry. The title arrays are read by position, and each _RU array has the same length
 * and order as its English counterpart, so a change to one must be made to both.
 */
package com.tallelio.wallpapers.hd.utils;

import android.graphics.Bitmap;

import com.tallelio.wallpapers.hd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Constants {
    public static final String TABREASON_APPLICATION_ID = "YOUR_TABREASON_APPLICATION_ID";
    public static final String TABREASON_APPLICATION_KEY = "YOUR_TABREASON_APPLICATION_KEY";

    public static final String DOWNLOAD_DIR = "MobiArt";
    /**
     * These paths nest under DOWNLOAD_DIR only by repeating its text as a prefix, so renaming
     * DOWNLOAD_DIR alone leaves them pointing at the old folder.
     */
    public static final String DOWNLOAD_DIR_WALLPAPER = "MobiArt/Wallpapers";
    public static final String DOWNLOAD_DIR_RINGTONES = "MobiArt/Ringtones";

    public static final String TYPE_REQUEST = "type_request";

    public static final String WALLPAPER_CATEGORIES_LIST = "wallpaper_categories_list";
    public static final String WALLPAPER_DOWNLOADS_LIST = "wallpaper_downloads_list";
    public static final String WALLPAPER_RATING_LIST = "wallpaper_rating_list";
    public static final String WALLPAPER_UPDATE_LIST = "wallpaper_update_list";
    public static final String WALLPAPER_COLLECTION_LIST = "wallpaper_collection_list";

    public static final String WALLPAPER_CATEGORY_ID = "category_id";
    public static final String WALLPAPER_CATEGORY_NAME = "category_name";
    public static final String WALLPAPER_TYPE = "wallpaper_type";
    public static final String WALLPAPER_IMAGE_PATH = "image_path";
    public static final String WALLPAPER_IMAGE_NAME = "image_name";
    public static final String WALLPAPER_IMAGE_ID = "image_id";
    public static final String WALLPAPER_IS_DOWNLOADED = "true";

    public static final String RINGTONES_CATEGORIES_LIST = "ringtones_categories_list";
    public static final String RINGTONES_DOWNLOADS_LIST = "ringtones_downloads_list";
    public static final String RINGTONES_RATING_LIST = "ringtones_rating_list";
    public static final String RINGTONES_UPDATED_LIST = "ringtones_updated_list";

    public static final String NAME_CATEGORY = "name_category";
    public static final String CATEGORIES = "categories";
    public static final String CATEGORY = "category";
    public static final String COLLECTION = "collection";
    /**
     * Holds the same string as WALLPAPER_CATEGORY_NAME, so both constants name one key, and a
     * value stored under one is read back under the other.
     */
    public static final String CATEGORY_AND_COLLECTION_NAME = "category_name";

    public static final String NUMBER_NV = "number_NV";
    public static final String TYPE_APPS = "type_apps";

    public static final String PUSH_WALLPAPERS_CHECK = "push_wallpapers_check";

    public static final String VALUE = "value";
    public static final String VALUE_RINGTONE = "value_ringtone";


    /**
     * Shows progress_img while loading, keeps bitmaps in the memory and disk caches and applies
     * EXIF rotation. It decodes as RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888
     * and has no alpha, so a 1080x1920 image needs about 4 MB instead of about 8 MB. The fade
     * lasts 1500 ms for images from network and disk, but not for those from memory.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.progress_img)
            .cacheInMemory(true)
            .cacheInMemory()
            .displayer(new FadeInBitmapDisplayer(1500, true, true,false)).cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Same settings as options, but with the progress_img_christmas placeholder.
     */
    public static final DisplayImageOptions optionsChristmas = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.progress_img_christmas)
            .cacheInMemory(true)
            .cacheInMemory()
            .displayer(new FadeInBitmapDisplayer(1500, true, true,false)).cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Same settings again, but with no loading image set.
     */
    public static final DisplayImageOptions optionsCustomProgress = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheInMemory()
            .displayer(new FadeInBitmapDisplayer(1500, true, true,false)).cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The final modifier fixes only the array reference; any caller can still reassign elements of
     * these public arrays.
     */
    public static final String[] BLOCK_LIST = {"CATEGORY", "HOME", "TOP"};

    public static final String[] HOME_BLOCK_LIST = {"CATEGORIES", "FEATURED", "COLLECTION", "RECENT", "POPULAR"};
    public static final String[] HOME_BLOCK_LIST_RU = {"КАТЕГОРИИ", "ЛУЧШЕЕ", "КОЛЛЕКЦИИ", "НЕДАВНЕЕ", "ПОПУЛЯРНОЕ"};

    /**
     * Lacks COLLECTION, so titles shift: RECENT is at index 2 here but at index 3 in
     * HOME_BLOCK_LIST.
     */
    public static final String[] RINGTONES_HOME_BLOCK_LIST = {"CATEGORIES", "FEATURED", "RECENT", "POPULAR"};
    public static final String[] RINGTONES_HOME_BLOCK_LIST_RU = {"КАТЕГОРИИ", "ЛУЧШЕЕ", "НЕДАВНЕЕ", "ПОПУЛЯРНОЕ"};

    public static final String[] IMAGE_INFO_BLOCK_LIST = {"PREVIEW", "INFORMATION"};
    public static final String[] IMAGE_INFO_BLOCK_LIST_RU = {"ПРЕДПРОСМОТР", "ИНФОРМАЦИЯ"};

    //Event Category
    public static final String[] EVENT_CUSTOM = {"Display_Collection", "Set_Wallpaper_Desktop",
            "Set_Wallpaper_Contact", "Add_Favorite_Wallpaper", "Add_Favorite_Ringtone",
            "Display_skins", "Display_Ringtones",
            "Share_Wallpaper", "Share_Ringtone", "Click_Games_Icon",
            "Click_Present_Icon", "Click_Shuffle_Icon"};
    /**
     * EVENT_CUSTOM holds 12 names, and this array and the next two hold 4, 2 and 2; an index past
     * these counts throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] EVENT_CUSTOM_RINGTONE = {"Set_Ringtone_Contact",
            "Set_Ringtone_Ringtone", "Set_Ringtone_Notification", "Set_Ringtone_Alarm"};
    public static final String[] EVENT_CUSTOM_THEME = {"Set_Skins_Custom", "Set_Skins_Christmas"};
    public static final String[] EVENT_CUSTOM_PUSH = {"Push_New_Wallpapers_Show", "Push_New_Wallpapers_Click"};


}
