/*
 * Holds a named skill with a proLevel, built by the constructor or read by Gson; levelVal has no
 * constructor parameter, so it is 0 unless read from the "LevelVal" key.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Skill implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("ProLevel")
    private int proLevel;

    @SerializedName("LevelVal")
    private int levelVal;

    public Skill(String name, int proLevel) {
        this.name = name;
        this.proLevel = proLevel;
    }

    public int getProLevel() {
        return proLevel;
    }

    public String getName() {
        return name;
    }

    public int getLevelVal() {
        return levelVal;
    }
}
