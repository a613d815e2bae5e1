/*
 * Holds one opportunity as it appears in referral data, read by Gson under many of the keys Forsa
 * also uses (ForsaId, Title, CompanyImage, the salary bounds), plus referral counters. It is
 * read-only: every field has a getter and none has a setter, so values change only by parsing new
 * JSON. Instances arrive inside ReferralProgram's "Forsas" list and the "forsas" list of Months.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForsaReferralProgram implements Serializable {

    @SerializedName("ForsaId")
    private String forsaId;

    @SerializedName("Title")
    private String title;

    @SerializedName("CompanyImage")
    private String companyImage;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("Since")
    private String since;

    @SerializedName("SinceAr")
    private String sinceAr;

    @SerializedName("Address")
    private String address;

    @SerializedName("City")
    private String city;

    @SerializedName("IsCompanyPublic")
    private boolean isCompanyPublic;

    @SerializedName("IsNew")
    private boolean isNew;

    @SerializedName("IsSalaryPublic")
    private boolean isSalaryPublic;

    /**
     * Salary bounds are Strings, null when the key is absent; isSalaryPublic is a separate flag
     * that nothing here applies to them.
     */
    @SerializedName("SalaryFrom")
    private String salaryFrom;

    @SerializedName("SalaryTo")
    private String salaryTo;

    /**
     * The JSON key is spelled "AllowdInvitationNumber" while the field is allowedInvitationNumber;
     * renaming the field is harmless, but changing the annotation breaks parsing.
     */
    @SerializedName("AllowdInvitationNumber")
    private int allowedInvitationNumber;

    /**
     * These counters are plain ints, so each reads 0 when its key is missing, which cannot be told
     * apart from a real zero.
     */
    @SerializedName("NumberOfApplied")
    private int numberOfApplied;

    @SerializedName("NumberOfApproved")
    private int numberOfApproved;

    @SerializedName("Balance")
    private int balance;

    @SerializedName("NumberOfInvited")
    private int numberOfInvited;

    @SerializedName("NumberOfMatched")
    private int numberOfMatched;

    public String getForsaId() {
        return forsaId;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getCity() {
        return city;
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

    public String getAddress() {
        return address;
    }

    public boolean isCompanyPublic() {
        return isCompanyPublic;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getAllowedInvitationNumber() {
        return allowedInvitationNumber;
    }

    public boolean isSalaryPublic() {
        return isSalaryPublic;
    }

    public int getNumberOfInvited() {
        return numberOfInvited;
    }

    public int getNumberOfMatched() {
        return numberOfMatched;
    }

    public int getNumberOfApplied() {
        return numberOfApplied;
    }

    public int getNumberOfApproved() {
        return numberOfApproved;
    }

    public int getBalance() {
        return balance;
    }

    public String getSalaryFrom() {
        return salaryFrom;
    }

    public String getSalaryTo() {
        return salaryTo;
    }
}
