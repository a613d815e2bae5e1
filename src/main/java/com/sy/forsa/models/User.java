/*
 * Gson-filled profile snapshot with no constructor or setters, so its values come only from
 * deserializing a JSON object whose keys are the annotation strings. Text values, the five string
 * lists and the two boolean flags are exposed through plain getters that return the stored
 * references. A key absent from the JSON leaves the field at its Java default: null for Strings
 * and lists, false for the booleans.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Address")
    private String address;

    @SerializedName("City")
    private String city;

    @SerializedName("Nationality")
    private String nationality;

    /**
     * The birth date arrives as three separate strings (day, year, month) rather than one date;
     * nothing here validates or combines them, so callers must assemble and parse the parts
     * themselves.
     */
    @SerializedName("Birthday_day")
    private String BirthdayDay;

    @SerializedName("Birthday_year")
    private String BirthdayYear;

    @SerializedName("Birthday_month")
    private String BirthdayMonth;

    /**
     * Primitive boolean, so a missing key or a JSON null leaves it false; the meaning of true
     * versus false is set by whatever produces the JSON, not by this class.
     */
    @SerializedName("Gender")
    private boolean gender;

    @SerializedName("MilitaryService")
    private String militaryService;

    @SerializedName("SalaryRange")
    private String salaryRange;

    /**
     * Also primitive, so an absent key reads as false and cannot be told apart from an explicit
     * false.
     */
    @SerializedName("SalaryPrivacy")
    private boolean salaryPrivacy;

    @SerializedName("CurrentJobStatus")
    private String currentJobStatus;

    @SerializedName("ExperienceYears")
    private String expYears;

    @SerializedName("EducationalLevel")
    private String eduLevel;

    /**
     * These lists hold plain strings rather than Value objects, and an absent key leaves a list
     * null rather than empty, so callers must null-check before iterating.
     */
    @SerializedName("JobLevelsList")
    private List<String> jobLevelsList;

    @SerializedName("JobRolesList")
    private List<String> jobRolesList;

    @SerializedName("JobTitlesList")
    private List<String> jobTitlesList;

    @SerializedName("WorkCitiesList")
    private List<String> workCitiesList;

    @SerializedName("JobTypesList")
    private List<String> JobTypesList;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Email")
    private String email;

    /**
     * Gson matches the key text exactly, so this field is filled only when the JSON key is spelled
     * exactly as "Portfoilio".
     */
    @SerializedName("Portfoilio")
    private String portfolio;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getNationality() {
        return nationality;
    }

    public String getBirthdayDay() {
        return BirthdayDay;
    }

    public String getBirthdayYear() {
        return BirthdayYear;
    }

    public String getBirthdayMonth() {
        return BirthdayMonth;
    }

    /**
     * Returns the raw flag; any mapping of true or false to a gender label happens in the caller.
     */
    public boolean isGender() {
        return gender;
    }

    public String getMilitaryService() {
        return militaryService;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    public boolean isSalaryPrivacy() {
        return salaryPrivacy;
    }

    public String getCurrentJobStatus() {
        return currentJobStatus;
    }

    public String getExpYears() {
        return expYears;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public List<String> getJobLevelsList() {
        return jobLevelsList;
    }

    public List<String> getWorkCitiesList() {
        return workCitiesList;
    }

    public List<String> getJobRolesList() {
        return jobRolesList;
    }

    public List<String> getJobTitlesList() {
        return jobTitlesList;
    }

    public List<String> getJobTypesList() {
        return JobTypesList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getPortfolio() {
        return portfolio;
    }
}
