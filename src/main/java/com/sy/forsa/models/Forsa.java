/*
 * Holds one opportunity record, with company, salary, requirement and application fields, as Gson
 * builds it from JSON. Each field takes the value under the key in its @SerializedName, and a key
 * missing from the JSON leaves the field at null, 0 or false. Every field has a getter, but only
 * the saved flag, the applied flag, the action status and experienceYears have setters, so these
 * four are the only values callers can change after parsing. Java serialization of a Forsa also
 * writes the Question, InvitedFriend and SocialMedia objects held in its lists, so those element
 * types must stay serializable.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Forsa implements Serializable {

    /**
     * Read from "ForsaNumber" and kept separate from forsaId, which comes from "ForsaId"; nothing
     * here links the two values.
     */
    @SerializedName("ForsaNumber")
    private String forsaNumber;

    /**
     * Gson matches key names exactly, so this key's lowercase first letter, unlike most keys here,
     * must be kept as written.
     */
    @SerializedName("minimumRequiredCVPowered")
    private int minimumRequiredCVPowered;

    /**
     * Changed only through setActionStatus; the change stays on this object, and a later Java
     * serialization carries it.
     */
    @SerializedName("ActionStatus")
    private int actionStatus;

    /**
     * type, forsaType and forsaStatus come from three separate keys ("Type", "ForsaType",
     * "ForsaStatus"), and each defaults to 0 when its key is missing.
     */
    @SerializedName("Type")
    private int type;

    /**
     * Despite the plural field and getter names, this holds one String read from the singular key
     * "Application".
     */
    @SerializedName("Application")
    private String applications;

    @SerializedName("ForsaId")
    private String forsaId;

    /**
     * Together with isApplied, one of the two flags with setters, so the saved state a caller sets
     * can differ from what the JSON said.
     */
    @SerializedName("Saved")
    private boolean isSaved;

    @SerializedName("Applied")
    private boolean isApplied;

    @SerializedName("CompanyImage")
    private String companyImage;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("Title")
    private String title;

    /**
     * Each Ar-suffixed key fills its own field, so choosing between since and sinceAr, and between
     * the other such pairs, is left to the caller.
     */
    @SerializedName("Since")
    private String since;

    @SerializedName("SinceAr")
    private String sinceAr;

    @SerializedName("IsNew")
    private boolean isNew;

    /**
     * Read from "ExperienceNeeded". It is independent of yearsOfExperience, which comes from
     * "YearsOfExperience", and it is the only one of the two with a setter.
     */
    @SerializedName("ExperienceNeeded")
    private String experienceYears;

    @SerializedName("ApplimentWebsite")
    private String applimentWebsite;

    @SerializedName("IsCompanyPublic")
    private boolean isCompanyPublic;

    @SerializedName("IsSalaryPublic")
    private boolean isSalaryPublic;

    /**
     * Salary bounds are Strings, null when absent, so any numeric use needs parsing;
     * isSalaryPublic is read separately and is not applied to them here.
     */
    @SerializedName("SalaryFrom")
    private String salaryFrom;

    @SerializedName("SalaryTo")
    private String salaryTo;

    @SerializedName("Address")
    private String address;

    @SerializedName("ForsaStatus")
    private int forsaStatus;

    /**
     * Gson reads this by the annotation's key, so the field's capitalised name has no effect on
     * parsing.
     */
    @SerializedName("PaidMentionStatmentEn")
    private String PaidMentionStatusMsg;

    @SerializedName("PaidMentionStatmentAr")
    private String PaidMentionStatusMsgAr;

    @SerializedName("ForsaType")
    private int forsaType;

    @SerializedName("YearsOfExperience")
    private String yearsOfExperience;

    @SerializedName("CompanyResponseMessage")
    private String companyResponseMessage;

    @SerializedName("CompanyRefusedReason")
    private String companyRefusedReason;

    @SerializedName("ForsaMessageTitleEn")
    private String forsaMessageTitleEn;

    @SerializedName("ForsaMessageDescriptionEn")
    private String forsaMessageDescriptionEn;

    @SerializedName("ForsaMessageTitleAr")
    private String forsaMessageTitleAr;

    /**
     * The same "ratingCvTotalScore" key is read by ImageProfile, Portfolio and RatingCv.
     */
    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    @SerializedName("CompanyWebsite")
    private String companyWebsite;

    @SerializedName("ForsaMessageDescriptionAr")
    private String forsaMessageDescriptionAr;

    /**
     * Like every List field here, this is null rather than empty when its key is missing, so
     * callers must check before iterating.
     */
    @SerializedName("SocialMediaAccounts")
    private List<SocialMedia> socialMediaAccounts;

    @SerializedName("NumberOfVacancies")
    private int numberOfVacancies;

    @SerializedName("AdditionalSalaryDetails")
    private String additionalSalaryDetails;

    @SerializedName("JobDescription")
    private String jobDescription;

    @SerializedName("JobRequirement")
    private String jobRequirement;

    @SerializedName("ContactNotificEmail")
    private String contactNotificEmail;

    @SerializedName("NewNotificationCount")
    private int newNotificationCount;

    @SerializedName("ContactNotificNumber")
    private String contactNotificNumber;

    @SerializedName("RequiredExcellentGrade")
    private boolean requiredExcellentGrade;

    @SerializedName("Keywords")
    private List<String> keywords;

    @SerializedName("JobLevels")
    private List<String> jobLevels;

    /**
     * The Question objects held here have setters, so edits made through them change this Forsa's
     * questions in place.
     */
    @SerializedName("Questions")
    private List<Question> questions;

    @SerializedName("JobRoles")
    private List<String> jobRoles;

    @SerializedName("JobTypes")
    private List<String> jobTypes;

    @SerializedName("TravelFrequency")
    private String travelFrequency;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("Referral")
    private boolean referral;

    @SerializedName("RelatedIndustries")
    private List<String> relatedIndustries;

    @SerializedName("City")
    private String city;

    @SerializedName("Languages")
    private List<String> languages;

    @SerializedName("EducationLevel")
    private String educationLevel;

    @SerializedName("CompanyProfile")
    private String companyProfile;

    @SerializedName("EducationLevelType")
    private String educationLevelType;

    /**
     * Read as a String, whereas the invitation allowance below is an int; a missing key gives null
     * here and 0 there.
     */
    @SerializedName("TotalApplymentAllowed")
    private String totalApplymentAllowed;

    /**
     * The keys "AllowdInvitationNumber" and "InvitedByCurrentUser" are also read by
     * MentionOnForsa, and the first is also read by ForsaReferralProgram and ReferralProgram.
     */
    @SerializedName("AllowdInvitationNumber")
    private int AllowdInvitationNumber;

    @SerializedName("InvitedByCurrentUser")
    private List<InvitedFriend> InvitedByCurrentUser;

    /**
     * A boolean kept apart from the paid mention messages read from "PaidMentionStatmentEn" and
     * "PaidMentionStatmentAr".
     */
    @SerializedName("PaidMention")
    private boolean PaidMention;

    /**
     * Like the other List getters, this returns the stored list itself, not a copy, so changes to
     * it alter this object.
     */
    public List<String> getJobRoles() {
        return jobRoles;
    }

    public List<String> getJobTypes() {
        return jobTypes;
    }

    public String getTravelFrequency() {
        return travelFrequency;
    }

    public String getGender() {
        return gender;
    }

    public boolean isReferral() {
        return referral;
    }

    public List<String> getRelatedIndustries() {
        return relatedIndustries;
    }

    public String getCity() {
        return city;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getEducationLevelType() {
        return educationLevelType;
    }

    public String getForsaNumber() {
        return forsaNumber;
    }

    public int getMinimumRequiredCVPowered() {
        return minimumRequiredCVPowered;
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public String getApplications() {
        return applications;
    }

    public int getType() {
        return type;
    }

    public String getForsaId() {
        return forsaId;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTitle() {
        return title;
    }

    public String getSince() {
        return since;
    }

    public String getSinceAr() {
        return sinceAr;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isCompanyPublic() {
        return isCompanyPublic;
    }

    public boolean isSalaryPublic() {
        return isSalaryPublic;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    /**
     * Changes experienceYears only; getYearsOfExperience still returns the value from
     * "YearsOfExperience".
     */
    public void setExperienceYears(String experienceYears) {
        this.experienceYears = experienceYears;
    }

    public String getExperienceYears() {
        return experienceYears;
    }

    public String getApplimentWebsite() {
        return applimentWebsite;
    }

    public String getSalaryFrom() {
        return salaryFrom;
    }

    public String getSalaryTo() {
        return salaryTo;
    }

    public String getAddress() {
        return address;
    }

    public int getForsaStatus() {
        return forsaStatus;
    }

    public String getPaidMentionStatusMsg() {
        return PaidMentionStatusMsg;
    }

    public String getPaidMentionStatusMsgAr() {
        return PaidMentionStatusMsgAr;
    }

    public int getForsaType() {
        return forsaType;
    }

    public String getYearsOfExperience() {
        return yearsOfExperience;
    }

    public String getCompanyResponseMessage() {
        return companyResponseMessage;
    }

    public String getCompanyRefusedReason() {
        return companyRefusedReason;
    }

    public String getForsaMessageTitleEn() {
        return forsaMessageTitleEn;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }

    public String getForsaMessageDescriptionEn() {
        return forsaMessageDescriptionEn;
    }

    public String getForsaMessageTitleAr() {
        return forsaMessageTitleAr;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public String getForsaMessageDescriptionAr() {
        return forsaMessageDescriptionAr;
    }

    public List<SocialMedia> getSocialMediaAccounts() {
        return socialMediaAccounts;
    }

    public int getNumberOfVacancies() {
        return numberOfVacancies;
    }

    public String getAdditionalSalaryDetails() {
        return additionalSalaryDetails;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getJobRequirement() {
        return jobRequirement;
    }

    public String getContactNotificEmail() {
        return contactNotificEmail;
    }

    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    public String getContactNotificNumber() {
        return contactNotificNumber;
    }

    public boolean isRequiredExcellentGrade() {
        return requiredExcellentGrade;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getJobLevels() {
        return jobLevels;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public String getTotalApplymentAllowed() {
        return totalApplymentAllowed;
    }


    /**
     * Returns 0 when "AllowdInvitationNumber" was missing, the same as a real allowance of zero.
     */
    public int getAllowdInvitationNumber() {
        return AllowdInvitationNumber;
    }

    public List<InvitedFriend> getInvitedByCurrentUser() {
        return InvitedByCurrentUser;
    }


    public boolean isPaidMention() {
        return PaidMention;
    }
}
