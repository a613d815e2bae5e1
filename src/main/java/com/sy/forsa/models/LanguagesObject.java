/*
 * Wraps a list of Language entries so Gson writes it as an object with the single key
 * "languagesArr"; the constructor stores the given list itself, without copying.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LanguagesObject implements Serializable {

    @SerializedName("languagesArr")
    private List<Language> languages;

    public List<Language> getLanguages() {
        return languages;
    }

    public LanguagesObject(List<Language> languages) {
        this.languages = languages;
    }
}
