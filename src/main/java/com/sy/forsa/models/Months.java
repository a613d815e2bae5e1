/*
 * Holds one month of referral data: balance, month and status as boxed Integers that stay null
 * when their keys are missing, where unboxing throws NullPointerException, plus that month's
 * ForsaReferralProgram entries.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Months implements Serializable {

    @SerializedName("Balance")
    private Integer balance;

    @SerializedName("Month")
    private Integer month;

    @SerializedName("Status")
    private Integer status;

    /**
     * Unannotated, so Gson matches it by field name; setClicked changes it per instance.
     */
    private boolean isClicked = false;

    @SerializedName("forsas")
    private List<ForsaReferralProgram> forsaReferralPrograms;

    public Integer getBalance() {
        return balance;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getStatus() {
        return status;
    }

    public List<ForsaReferralProgram> getForsaReferralPrograms() {
        return forsaReferralPrograms;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
