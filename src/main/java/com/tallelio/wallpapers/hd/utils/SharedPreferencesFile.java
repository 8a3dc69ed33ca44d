/*
 * Stores app settings and counters in one private SharedPreferences file named after this class,
 * and also keeps a few values only in memory in static fields. Building an instance sets the
 * static sPref, which every preference accessor reads, whether it is static or not. So some
 * instance must be constructed in the process before any static preference getter or setter runs,
 * or sPref is still null. Each setter opens an editor, puts one value and commits it on the
 * calling thread. Each getter returns a fixed default until its key has been written.
 */
package com.tallelio.wallpapers.hd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class SharedPreferencesFile {
    /**
     * Shared by all instances; each constructor call replaces it with a handle to the same named
     * file, so every instance reads and writes the same values.
     */
    private static SharedPreferences sPref;

    /**
     * Resolves to "SharedPreferencesFile", so renaming the class changes the file name, and values
     * stored under the old name would no longer be found.
     */
    private static final String APP_SHARED_PREFS = SharedPreferencesFile.class.getSimpleName();
    /**
     * Values on disk are found by these key strings, not by the constant names; changing a string
     * leaves whatever was saved under the old one unreachable.
     */
    private static final String IS_CONTINUE = "is_continue";
    private static final String IS_NOTIFICATION = "is_notification";
    private static final String COUNT = "COUNT";
    private static final String COUNT_CLICK = "COUNT_CLICK";
    private static final String GOOGLE_GENDER = "GOOGLE_GENDER";
    private static final String GOOGLE_AGE = "GOOGLE_AGE";
    private static final String INSTALL_FLAG = "install_flag";
    private static final String INSTALL_PACKAGER = "install_packager";
    private static final String ISGOOGLED = "ISGOOGLED";
    private static final String ISFBED = "ISFBED";
    private static final String REFRESH_RATE = "refresh_rate";
    private static final String FULLSCREEN_FIRST = "fullscreen_first";
    private static final String PACKAGE_NAME_INSTALL_OFFER = "package_name_install_offer_new";
    private static final String PACKAGE_NAME_INSTALL_OFFER_APPWALL = "package_name_install_offer_appwall_new";

    private static final String COLOR_NUMBER_PLAY = "color_number_play";

    private static final String THEME_NUMBER = "theme_number";
    private static final String THEME_NUMBER_SELECT = "theme_number_select";

    private static final String TAB_NUMBER = "tab_number";

    private static final String FILE_MANAGER_CURRENT_DIR = "current_dir_manager";
    private static final String FILE_NES = "file_nes";
    private static final String FILE_MANAGER = "file_manager";

    final String SAVED_POINT = "saved_point";

    /**
     * The downloader passes an application Context here; any Context of the same app opens the
     * same private file.
     */
    public SharedPreferencesFile(Context context) {
        sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static String getPackageNameInstallOffer(){
        // The value lives under the key held in PACKAGE_NAME_INSTALL_OFFER_APPWALL, and an empty
        // string is returned before the first write.
        return  sPref.getString(PACKAGE_NAME_INSTALL_OFFER_APPWALL, "");
    }

    public static void setPackageNameInstallOffer(String packageNames){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(PACKAGE_NAME_INSTALL_OFFER_APPWALL, packageNames);
        // commit() writes synchronously on the calling thread, and its boolean result is not
        // checked; every setter in this class follows this same pattern.
        ed.commit();
    }

    public static long getPhoneDate(){
        // The value is stored as a long under the key held in PACKAGE_NAME_INSTALL_OFFER, and 0 is
        // returned when nothing has been stored.
        return  sPref.getLong(PACKAGE_NAME_INSTALL_OFFER, 0);
    }

    public static void setPhoneDate(long date){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(PACKAGE_NAME_INSTALL_OFFER, date);
        ed.commit();
    }

    /**
     * These four fields are never written to the preferences file: they are shared by every
     * instance and start over at their initial values in a new process.
     */
    private static String packageName = "";
    private static boolean isDownloading = false;
    private static String appName = "";
    private static View viewProgress;

    public static boolean isIsDownloading() {
        return isDownloading;
    }

    /**
     * The downloader calls this through an instance, passing true on each progress update and
     * false when the task finishes.
     */
    public static void setIsDownloading(boolean isDownloading) {
        SharedPreferencesFile.isDownloading = isDownloading;
    }

    public static View getViewProgress() {
        return viewProgress;
    }

    public static void setViewProgress(View viewProgress) {
        SharedPreferencesFile.viewProgress = viewProgress;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        SharedPreferencesFile.appName = appName;
    }

    public int getCountStart(){
        // Returns 0 until setCountStart stores a value; a caller that counts does so as a get
        // followed by a set.
        return sPref.getInt(COUNT, 0);
    }

    public void setCountStart(int count){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT, count);
        ed.commit();
    }

    public int getCountClick(){
        return sPref.getInt(COUNT_CLICK, 0);
    }

    public void setCountClick(int count){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_CLICK, count);
        ed.commit();
    }

    public int getGoogleGender(){
        // Defaults to 101 rather than 0 when nothing has been stored.
        return sPref.getInt(GOOGLE_GENDER, 101);
    }

    public void setGoogleGender(int gender){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(GOOGLE_GENDER, gender);
        ed.commit();
    }

    public String getGoogleAge(){
        return sPref.getString(GOOGLE_AGE, "");
    }

    public void setGoogleAge(String age){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(GOOGLE_AGE, age);
        ed.commit();
    }

    public boolean getIsGoogled(){
        return sPref.getBoolean(ISGOOGLED, false);
    }

    public void setIsGoogled(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ISGOOGLED, flag);
        ed.commit();
    }

    public boolean getIsFBed(){
        return sPref.getBoolean(ISFBED, false);
    }

    public void setIsFBed(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ISFBED, flag);
        ed.commit();
    }

    public void setInstallFlagProgram(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(INSTALL_FLAG, flag);
        ed.commit();
    }

    public boolean getInstallFlagProgram(){
        return  sPref.getBoolean(INSTALL_FLAG, false);
    }
    public void setInstallProgramPackager(String flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(INSTALL_PACKAGER, flag);
        ed.commit();
    }
    public String getInstallProgramPackager(){
        return  sPref.getString(INSTALL_PACKAGER, "");
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        // Although it is written through this, packageName is static, so the new value is seen by
        // every instance.
        this.packageName = packageName;
    }

    public boolean getIsContinue(){
        return  sPref.getBoolean(IS_CONTINUE, false);
    }

    public void setIsContinue(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_CONTINUE, flag);
        ed.commit();
    }

    public  boolean  isNotificationCancel(){
        return  sPref.getBoolean(IS_NOTIFICATION, false);
    }

    public void setIsNotificationCancel(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_NOTIFICATION, flag);
        ed.commit();
    }

    public static int getColorNumberPlay(){
        // Static like the theme and tab accessors, so it relies on a constructor call earlier in
        // the process having set sPref.
        return  sPref.getInt(COLOR_NUMBER_PLAY, 0);
    }

    public static void setColorNumberPlay(int number){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COLOR_NUMBER_PLAY, number);
        ed.commit();
    }

    public static int getThemeNumber(){
        // The downloader reads this after a successful download: 0 and 1 pick its two colour and
        // icon styles, and other values leave the button as it was.
        return  sPref.getInt(THEME_NUMBER, 0);
    }

    public static void setThemeNumber(int number){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(THEME_NUMBER, number);
        ed.commit();
    }


    public static int getThemeNumberSelect(){
        return  sPref.getInt(THEME_NUMBER_SELECT, 0);
    }

    public static void setThemeNumberSelect(int number){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(THEME_NUMBER_SELECT, number);
        ed.commit();
    }

    public static int getTabNumber(){
        // Defaults to 1, not 0, when no tab has been saved.
        return  sPref.getInt(TAB_NUMBER, 1);
    }

    public static void setTabNumber(int number){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(TAB_NUMBER, number);
        ed.commit();
    }

    public void setCurrentDirManager(String dir){
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(FILE_MANAGER_CURRENT_DIR, dir);
        editor.commit();
    }

    public String getCurrentDirManager(){
        // Falls back to "/" so that a first-time caller starts at the root path.
        return sPref.getString(FILE_MANAGER_CURRENT_DIR,"/");
    }

    public void setFileNes(String dir){
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(FILE_NES, dir);
        editor.commit();
    }

    public String getFileNes(){
        return sPref.getString(FILE_NES,"");
    }

    public void setFileManager(boolean fileManagerFlag){
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(FILE_MANAGER, fileManagerFlag);
        editor.commit();
    }

    public boolean getFileManager(){
        return sPref.getBoolean(FILE_MANAGER, false);
    }

    public static void setRefreshRate(int value){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(REFRESH_RATE, value);
        ed.commit();
    }

    public static int getRefreshRate(){
        // Returns 10000 until a value has been stored.
        return sPref.getInt(REFRESH_RATE, 10000);
    }

    public static void setFullscreenFirst(boolean value){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(FULLSCREEN_FIRST, value);
        ed.commit();
    }

    public static boolean getFullscreenFirst(){
        // Returns true until false is stored, so the first read on a fresh install is true.
        return sPref.getBoolean(FULLSCREEN_FIRST, true);
    }
}
