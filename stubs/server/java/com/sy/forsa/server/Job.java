// Replacement of the app's server for tests and the start: a job (forsa) the server holds, from seed.json; keys as
// the app's Forsa model reads them, plus the seed's own (companyId, postedDaysAgo, applicants, invitationsAllowed).
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Job {

    /**
     * ForsaType: the company's contact number is shown after applying.
     */
    public static final int BY_CONTACT = 0;
    /**
     * ForsaType: an application inside the app, which the company answers (ActionStatus).
     */
    public static final int DIRECT = 1;
    /**
     * ForsaType: the employee applies on the company's website (ApplimentWebsite).
     */
    public static final int BY_WEBSITE = 2;

    public static final int OPEN = 1;
    public static final int CLOSED = 3;
    public static final int EXPIRED = 4;

    public static class Question {
        @SerializedName("Id")
        public String id;
        @SerializedName("Text")
        public String text;
        @SerializedName("Required")
        public boolean required;
    }

    @SerializedName("ForsaId")
    public String id;
    @SerializedName("ForsaNumber")
    public String number;
    public String companyId;
    public int postedDaysAgo;
    /**
     * Applications made before this server started; the applications it takes add to them.
     */
    public int applicants;
    @SerializedName("Title")
    public String title;
    @SerializedName("ForsaType")
    public int type;
    @SerializedName("ForsaStatus")
    public int status;
    @SerializedName("IsCompanyPublic")
    public boolean companyPublic;
    @SerializedName("IsSalaryPublic")
    public boolean salaryPublic;
    @SerializedName("SalaryFrom")
    public String salaryFrom;
    @SerializedName("SalaryTo")
    public String salaryTo;
    @SerializedName("AdditionalSalaryDetails")
    public String additionalSalaryDetails;
    @SerializedName("Address")
    public String address;
    /**
     * A City val.
     */
    @SerializedName("City")
    public String city;
    @SerializedName("JobRoles")
    public List<String> roles = new ArrayList<>();
    @SerializedName("JobLevels")
    public List<String> levels = new ArrayList<>();
    @SerializedName("JobTypes")
    public List<String> types = new ArrayList<>();
    @SerializedName("RelatedIndustries")
    public List<String> industries = new ArrayList<>();
    /**
     * Free text (skills), not vals.
     */
    @SerializedName("Keywords")
    public List<String> keywords = new ArrayList<>();
    @SerializedName("Languages")
    public List<String> languages = new ArrayList<>();
    /**
     * An ExperienceYears val ("1" = none).
     */
    @SerializedName("YearsOfExperience")
    public String experienceYears;
    @SerializedName("EducationLevel")
    public String educationLevel;
    @SerializedName("TravelFrequency")
    public String travelFrequency;
    @SerializedName("Gender")
    public String gender;
    @SerializedName("NumberOfVacancies")
    public int vacancies;
    @SerializedName("JobDescription")
    public String description;
    @SerializedName("JobRequirement")
    public String requirement;
    @SerializedName("ApplimentWebsite")
    public String applyWebsite;
    @SerializedName("ContactNotificNumber")
    public String contactNumber;
    @SerializedName("ContactNotificEmail")
    public String contactEmail;
    @SerializedName("minimumRequiredCVPowered")
    public int minimumCvScore;
    @SerializedName("Referral")
    public boolean referral;
    /**
     * How many friends one employee may mention on this job.
     */
    public int invitationsAllowed;
    @SerializedName("PaidMention")
    public boolean paidMention;
    @SerializedName("PaidMentionStatmentEn")
    public String paidMentionStatementEn;
    @SerializedName("PaidMentionStatmentAr")
    public String paidMentionStatementAr;
    @SerializedName("Questions")
    public List<Question> questions = new ArrayList<>();

    /**
     * When it was posted (now minus postedDaysAgo when the server starts).
     */
    public transient long createdAt;

    public boolean isOpen() {
        return status != CLOSED && status != EXPIRED;
    }

    public Question question(String questionId) {
        for (Question question : questions) {
            if (question.id.equals(questionId)) {
                return question;
            }
        }
        return null;
    }
}
