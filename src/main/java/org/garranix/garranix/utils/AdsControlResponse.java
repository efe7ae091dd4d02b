/*
 * Holds one JSON response of ad settings as a Gson-mapped bean. Gson fills each private field from
 * the JSON key named in its @SerializedName, and plain getters and setters expose the values. The
 * numeric fields are boxed Integer, so a key missing from the JSON leaves that field null rather
 * than 0.
 */
package org.garranix.garranix.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsControlResponse {
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("admob_initialdelay")
    @Expose
    private Integer admobInitialdelay;
    @SerializedName("admob_status")
    @Expose
    private Integer admobStatus;
    @SerializedName("refreshrate_admob")
    @Expose
    private Integer refreshrateAdmob;
    @SerializedName("refreshrate_unityads")
    @Expose
    private Integer refreshrateUnityads;
    @SerializedName("unityads_frequency")
    @Expose
    private Integer unityadsFrequency;
    @SerializedName("unityads_status")
    @Expose
    private Integer unityadsStatus;
    /**
     * The string fields also come back null when their key is absent, and Gson maps a JSON null
     * the same way.
     */
    @SerializedName("unity_gameid")
    @Expose
    private String unityGameid;
    @SerializedName("admob_frequency")
    @Expose
    private Integer admobFrequency;
    @SerializedName("admob_interstitial_id")
    @Expose
    private String admobInterstitialId;

    /**
     * Getters return the stored boxed value as it is, so auto-unboxing a null result into an int
     * throws NullPointerException.
     */
    public Integer getAdmobFrequency() {
        return admobFrequency;
    }

    public Integer getAdmobInitialdelay() {
        return admobInitialdelay;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public Integer getAdmobStatus() {
        return admobStatus;
    }

    public String getAppName() {
        return appName;
    }

    public Integer getRefreshrateAdmob() {
        return refreshrateAdmob;
    }

    public Integer getRefreshrateUnityads() {
        return refreshrateUnityads;
    }

    public String getUnityGameid() {
        return unityGameid;
    }

    public Integer getUnityadsFrequency() {
        return unityadsFrequency;
    }

    public Integer getUnityadsStatus() {
        return unityadsStatus;
    }

    /**
     * Setters overwrite the field without any check, and a null argument is stored as given.
     */
    public void setAdmobFrequency(Integer admobFrequency) {
        this.admobFrequency = admobFrequency;
    }

    public void setAdmobInitialdelay(Integer admobInitialdelay) {
        this.admobInitialdelay = admobInitialdelay;
    }

    public void setAdmobInterstitialId(String admobInterstitialId) {
        this.admobInterstitialId = admobInterstitialId;
    }

    public void setAdmobStatus(Integer admobStatus) {
        this.admobStatus = admobStatus;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRefreshrateAdmob(Integer refreshrateAdmob) {
        this.refreshrateAdmob = refreshrateAdmob;
    }

    public void setRefreshrateUnityads(Integer refreshrateUnityads) {
        this.refreshrateUnityads = refreshrateUnityads;
    }

    public void setUnityGameid(String unityGameid) {
        this.unityGameid = unityGameid;
    }

    public void setUnityadsFrequency(Integer unityadsFrequency) {
        this.unityadsFrequency = unityadsFrequency;
    }

    public void setUnityadsStatus(Integer unityadsStatus) {
        this.unityadsStatus = unityadsStatus;
    }
}
