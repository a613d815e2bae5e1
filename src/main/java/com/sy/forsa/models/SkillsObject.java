/*
 * Wraps a caller-supplied list of Skill entries so Gson writes it under the key "skillsArr"; the
 * constructor keeps the given list reference and the getter returns that same reference.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkillsObject implements Serializable {
    @SerializedName("skillsArr")
    private List<Skill> skills;

    public List<Skill> getSkills() {
        return skills;
    }

    public SkillsObject(List<Skill> skills) {
        this.skills = skills;
    }
}
