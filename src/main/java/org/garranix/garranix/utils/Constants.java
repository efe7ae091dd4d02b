/*
 * Holds the app's settings as public static fields: a base URL for a JSON endpoint, storage paths
 * for download and extraction, and five name and URL pairs for a split archive. None is final, so
 * any class can reassign them at run time, and every reader sees the change.
 */
package org.garranix.garranix.utils;

public class Constants {

    public static String BASE_URL = "https://content-host.example/wp-json/v2/androidapp/"; //Base Url
    public static String DOWNLOAD_PATH = "/storage/emulated/0/Android/data/com.bandainamcoent.tekkentagtournament2/files/downloads/"; //Use For download Path
    public static String EXTRACTION_PATH = "/storage/emulated/0/Android/data/com.bandainamcoent.tekkentagtournament2/files/downloads/tekkentag.zip"; // Use for Extract single file
    /**
     * Equals the count of the five GAME_NAME and GAME_URL pairs declared below, so the three must
     * be changed together.
     */
    public static int NUMBER_OF_PARTS = 5; //For Multiple Parts Download
    public static String DESTINATION_PATH = "/storage/emulated/0/"; //Where You Want to Extract Files
    public static String PATH = "/storage/emulated/0/PSP/GAME/Tekken tag 2 TTT2 V 1.0.iso"; //File Path and File Name With Extension
    /**
     * Parts one to four end in .z01 to .z04 and the fifth in .zip, which is the naming of a split
     * zip archive whose final piece carries the .zip extension.
     */
    public static String GAME_NAME1=  "tekkentag.z01";
    public static String GAME_NAME2 =  "tekkentag.z02";
    public static String GAME_NAME3 =  "tekkentag.z03";
    public static String GAME_NAME4 =  "tekkentag.z04";
    public static String GAME_NAME5 =  "tekkentag.zip";
    public static String GAME_URL1 =  "https://content-host.example/tekkentag/tekkentag.z01.zip";
    public static String GAME_URL2 =  "https://content-host.example/tekkentag/tekkentag.z02.zip";
    public static String GAME_URL3 =  "https://content-host.example/tekkentag/tekkentag.z03.zip";
    public static String GAME_URL4 =  "https://content-host.example/tekkentag/tekkentag.z04.zip";
    public static String GAME_URL5 =  "https://content-host.example/tekkentag/tekkentag.zip";

    public static String app_id = "YOUR_APP_ID"; // Set Up App Id Here

    public static boolean isTest = false;

    public static String bannerPlacementID = "Banner_splash";
    public static String interstitialPlacementID = "Rewarded_Android";

    /**
     * This is a mutable static flag, so one value is shared by the whole process.
     */
    public static boolean bannerShowing = false;
}
