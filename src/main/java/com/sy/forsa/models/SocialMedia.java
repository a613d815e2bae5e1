/*
 * Gson-mapped record of one social profile, read from or written to the keys SocialMediaId,
 * SocialProfileLink and SocialName, with values set only through the constructor or by Gson.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialMedia implements Serializable {
    @SerializedName("SocialMediaId")
    private String SocialMediaId;

    @SerializedName("SocialProfileLink")
    private String SocialProfileLink;

    @SerializedName("SocialName")
    private String SocialName;

    /**
     * Arguments are taken in the order id, link, name; since all three are Strings, swapping two
     * of them still compiles but stores the values under the wrong keys.
     */
    public SocialMedia(String SocialMediaId, String SocialProfileLink, String SocialName) {
        this.SocialMediaId = SocialMediaId;
        this.SocialProfileLink = SocialProfileLink;
        this.SocialName = SocialName;
    }

    public String getSocialProfileLink() {
        return SocialProfileLink;
    }

    public String getSocialMediaId() {
        return SocialMediaId;
    }

    public String getSocialName() {
        return SocialName;
    }
}
