/*
 * Collects device and SIM details through setters and serializes them to JSON with Gson in
 * toString, using the capitalized keys from the annotations. There are no getters, so that JSON is
 * the only way the values leave the object. A plain GsonBuilder skips null fields, so values never
 * set are left out of the output.
 */
package com.taltenor.ui.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    @SerializedName("DeviceVersion")
    private String deviceVersion;

    @SerializedName("IMEINumber")
    private String imeiNumber;

    @SerializedName("NetworkCountryISO")
    private String networkCountryIso;

    @SerializedName("SIMCountryISO")
    private String simCountryIso;

    @SerializedName("SIMSerialID")
    private String simSerialId;

    @SerializedName("SIMState")
    private String simState;

    @SerializedName("UUIDNumber")
    private String uuid;

    @SerializedName("DeviceManufacturer")
    private String deviceManufacturer;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("DeviceOS")
    private String deviceOs;

    @SerializedName("BuildVersion")
    private String buildVersion;

    @SerializedName("IPAddress")
    private String ipAddress;

    /**
     * These three keys are snake_case, unlike the rest. manufacturer is a separate key from
     * DeviceManufacturer, so both can appear in the output.
     */
    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("manufacturer")
    private String manufacturer;

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimSerialId(String simSerialId) {
        this.simSerialId = simSerialId;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setIpAddress(String ipAddr) {
        ipAddress = ipAddr;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setOsVersion(String version) {
        osVersion = version;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Builds a new Gson on every call, and the output holds only the fields that were set. For
     * example, after only setAppVersion("2") the result is {"app_version":"2"}.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
