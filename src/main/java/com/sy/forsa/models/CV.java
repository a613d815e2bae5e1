/*
 * Wraps one string that Gson reads from the JSON key "Url"; it is null when the key is absent.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CV implements Serializable {

    @SerializedName("Url")
    private String url;

    public String getUrl() {
        return url;
    }
}
