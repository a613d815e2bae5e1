// Replacement of the app's server for tests and the start: the profile an employee sends with Api/Employee/register
// (keys as the app's User model reads them back; list fields hold Values vals).
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmployeeProfile {

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("Address")
    public String address;

    @SerializedName("City")
    public String city;

    @SerializedName("Nationality")
    public String nationality;

    @SerializedName("Birthday_day")
    public String birthdayDay;

    @SerializedName("Birthday_month")
    public String birthdayMonth;

    /**
     * The year's display text, as the app sends it.
     */
    @SerializedName("Birthday_year")
    public String birthdayYear;

    /**
     * true = male.
     */
    @SerializedName("Gender")
    public boolean gender;

    @SerializedName("MilitaryService")
    public String militaryService;

    @SerializedName("SalaryRange")
    public String salaryRange;

    @SerializedName("SalaryPrivacy")
    public boolean salaryPrivacy;

    @SerializedName("CurrentJobStatus")
    public String currentJobStatus;

    @SerializedName("JobLevelsList")
    public List<String> jobLevels = new ArrayList<>();

    @SerializedName("JobTypesList")
    public List<String> jobTypes = new ArrayList<>();

    @SerializedName("JobRolesList")
    public List<String> jobRoles = new ArrayList<>();

    /**
     * Free text, not vals.
     */
    @SerializedName("JobTitlesList")
    public List<String> jobTitles = new ArrayList<>();

    @SerializedName("WorkCitiesList")
    public List<String> workCities = new ArrayList<>();

    @SerializedName("ExperienceYears")
    public String experienceYears;

    @SerializedName("EducationalLevel")
    public String educationLevel;

    @SerializedName("HowDidYouHearAboutUs")
    public String howDidYouHearAboutUs;

    @SerializedName("PublicProfile")
    public boolean publicProfile;

    /**
     * The personal fields as Api/Employee/register and EditPersonalInformation send them.
     */
    void readPersonal(Request request) {
        firstName = request.form("FirstName");
        lastName = request.form("LastName");
        address = request.form("Address");
        city = request.form("City");
        nationality = request.form("Nationality");
        birthdayDay = request.form("Birthday_day");
        birthdayMonth = request.form("Birthday_month");
        birthdayYear = request.form("Birthday_year");
        gender = Boolean.parseBoolean(request.form("Gender"));
        militaryService = request.form("MilitaryService");
    }

    /**
     * The target-job fields as Api/Employee/register and EditTargetJobInformation send them.
     */
    void readTargetJob(Request request) {
        salaryRange = request.form("SalaryRange");
        salaryPrivacy = Boolean.parseBoolean(request.form("SalaryPrivacy"));
        currentJobStatus = request.form("CurrentJobStatus");
        jobLevels = AccountRoutes.jsonList(request.form("JobLevels"));
        jobTypes = AccountRoutes.jsonList(request.form("JobTypes"));
        jobRoles = AccountRoutes.jsonList(request.form("JobRoles"));
        jobTitles = AccountRoutes.jsonList(request.form("JobTitles"));
        workCities = AccountRoutes.jsonList(request.form("WorkCities"));
        experienceYears = request.form("ExperienceYears");
    }
}
