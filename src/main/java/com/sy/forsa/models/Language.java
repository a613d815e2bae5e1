/*
 * Pairs a language id with an int final level; the constructor lets code build entries directly,
 * and Gson maps both fields to and from "LanguageId" and "FinalLevel".
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Language implements Serializable {

    @SerializedName("LanguageId")
    private String languageId;

    @SerializedName("FinalLevel")
    private int finalLevel;

    public Language(String languageId, int finalLevel) {
        this.languageId = languageId;
        this.finalLevel = finalLevel;
    }

    public String getLanguageId() {
        return languageId;
    }

    public int getFinalLevel() {
        return finalLevel;
    }
}
