/*
 * Four string lists for work cities, job roles, levels and types, parsed by Gson with no setters;
 * a missing key gives a null list rather than an empty one, so callers check before iterating.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmployeeFilterInfo implements Serializable {

    @SerializedName("WorkCities")
    private List<String> workCities;

    @SerializedName("JobRoles")
    private List<String> jobRoles;

    @SerializedName("JobLevels")
    private List<String> jobLevels;

    @SerializedName("JobTypes")
    private List<String> jobTypes;

    public List<String> getWorkCities() {
        return workCities;
    }

    public List<String> getJobRoles() {
        return jobRoles;
    }

    public List<String> getJobLevels() {
        return jobLevels;
    }

    public List<String> getJobTypes() {
        return jobTypes;
    }
}
