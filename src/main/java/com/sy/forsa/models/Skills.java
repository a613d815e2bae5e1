/*
 * Gson-mapped holder whose one list of Skill entries is read from the JSON key "Skills" and
 * returned as-is by its getter.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Skills implements Serializable {
    @SerializedName("Skills")
    private List<Skill> skills;

    public List<Skill> getSkills() {
        return skills;
    }
}
