/*
 * Carries two integer version numbers and a required-update flag parsed by Gson; missing keys
 * yield 0 and false, so a caller comparing versions sees 0 for an absent value.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckUpdate implements Serializable {

    @SerializedName("ValuesVersion")
    private int valuesVersion;

    @SerializedName("AppVersion")
    private int appVersion;

    @SerializedName("RequiredAppUpdate")
    private boolean requiredAppUpdate;

    public int getValuesVersion() {
        return valuesVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public boolean isRequiredAppUpdate() {
        return requiredAppUpdate;
    }
}
