/*
 * Holds one parsed server response about a single person: name and image fields, several yes/no
 * completion flags, four lists of Forsa entries, two counters, and notification and profile
 * preferences. Gson fills each field by reflection from the JSON key in its @SerializedName, so
 * field names can change freely but the annotation strings must match the server. Apart from one
 * setter, callers only read the values after parsing. A key missing from the JSON leaves its field
 * at the Java default: null for strings and lists, false for booleans and 0 for ints.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Standard Java serialization of an instance also needs the Forsa objects inside the lists to be
 * serializable, or writing it throws at runtime.
 */
public class AllJobs implements Serializable {

    @SerializedName("EmployeeFirstName")
    private String firsName;

    @SerializedName("EmployeeLastName")
    private String lastName;

    @SerializedName("EmployeePersonalCVLink")
    private String employeePersonalCVLink;

    @SerializedName("EmployeeProfileImage")
    private String employeeProfileImage;

    /**
     * Kept as the string the server sends, so any numeric use needs parsing by the caller,
     * including a null check.
     */
    @SerializedName("MatchedNumber")
    private String matchedNumber;

    /**
     * These status flags are plain booleans, so an absent key cannot be told apart from an
     * explicit false.
     */
    @SerializedName("EmployeeImageStatus")
    private boolean imageStatus;

    @SerializedName("EmployeeCvStatus")
    private boolean CvStatus;

    @SerializedName("EmployeeEducationStatus")
    private boolean educationStatus;

    @SerializedName("EmployeeExperienceStatus")
    private boolean experienceStatus;

    @SerializedName("EmployeeLanguageAndSkillsStatus")
    private boolean languageAndSkillsStatus;

    /**
     * The four Forsa lists come from separate JSON arrays, and any of them is null rather than
     * empty when its key is absent, so callers check before iterating.
     */
    @SerializedName("Matched")
    private List<Forsa> matched;

    @SerializedName("AllJobs")
    private List<Forsa> allJobs;

    @SerializedName("AppliedFor")
    private List<Forsa> appliedFor;

    @SerializedName("Saved")
    private List<Forsa> saved;

    @SerializedName("NewNotificationCount")
    private int newNotificationCount;

    @SerializedName("Referral")
    private int referral;

    /**
     * The "Gender" key is read as a JSON boolean into a field named male, so a JSON true makes
     * isMale return true.
     */
    @SerializedName("Gender")
    private boolean male;

    @SerializedName("DownloadCVStatus")
    private boolean downloadCVStatus;

    @SerializedName("EmployeeLanguageStatus")
    private boolean languageStatus;

    @SerializedName("ReceiveNotificationFromForsaAdvisor")
    private boolean receiveNotificationFromForsaAdvisor;

    @SerializedName("ReceiveNotificationOnNewForas")
    private boolean receiveNotificationOnNewForas;

    @SerializedName("ReceiveNotificationOnNewCourse")
    private boolean receiveNotificationOnNewCourse;

    @SerializedName("PublicProfile")
    private boolean publicProfile;

    @SerializedName("EvaluationRequired")
    private boolean evaluationRequired;

    /**
     * Same key and int type as the field in Education, so both classes read this score the same
     * way, with 0 when it is absent.
     */
    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public String getMatchedNumber() {
        return matchedNumber;
    }

    public boolean isImageStatus() {
        return imageStatus;
    }

    public boolean isCvStatus() {
        return CvStatus;
    }

    public boolean isEducationStatus() {
        return educationStatus;
    }

    public boolean isExperienceStatus() {
        return experienceStatus;
    }

    public boolean isLanguageAndSkillsStatus() {
        return languageAndSkillsStatus;
    }

    public List<Forsa> getMatched() {
        return matched;
    }

    public List<Forsa> getAllJobs() {
        return allJobs;
    }

    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    public List<Forsa> getSaved() {
        return saved;
    }

    public List<Forsa> getAppliedFor() {
        return appliedFor;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isMale() {
        return male;
    }

    public String getFirsName() {
        return firsName;
    }

    public boolean isDownloadCVStatus() {
        return downloadCVStatus;
    }

    public String getEmployeePersonalCVLink() {
        return employeePersonalCVLink;
    }

    public String getEmployeeProfileImage() {
        return employeeProfileImage;
    }

    public boolean isReceiveNotificationFromForsaAdvisor() {
        return receiveNotificationFromForsaAdvisor;
    }

    public boolean isLanguageStatus() {
        return languageStatus;
    }

    public boolean isEvaluationRequired() {
        return evaluationRequired;
    }

    public boolean isReceiveNotificationOnNewForas() {
        return receiveNotificationOnNewForas;
    }

    public boolean isPublicProfile() {
        return publicProfile;
    }

    public int getReferral() {
        return referral;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }

    public boolean isReceiveNotificationOnNewCourse() {
        return receiveNotificationOnNewCourse;
    }

    /**
     * The only mutator here, so this one preference can be changed on a parsed instance without
     * parsing the JSON again.
     */
    public void setReceiveNotificationOnNewCourse(boolean receiveNotificationOnNewCourse) {
        this.receiveNotificationOnNewCourse = receiveNotificationOnNewCourse;
    }
}
