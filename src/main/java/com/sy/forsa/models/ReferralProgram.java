/*
 * Reads an invitation allowance and the "Forsas" list of ForsaReferralProgram entries; the int is
 * 0 and the list is null when their keys are missing.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralProgram {

    @SerializedName("AllowdInvitationNumber")
    private int allowdInvitationNumber;

    @SerializedName("Forsas")
    private List<ForsaReferralProgram> referralPrograms;

    public int getAllowdInvitationNumber() {
        return allowdInvitationNumber;
    }

    public List<ForsaReferralProgram> getReferralPrograms() {
        return referralPrograms;
    }
}
