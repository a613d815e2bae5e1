/*
 * Holds referral gain figures: the current month's expected and actual gain, a total, and a list
 * of Months. The three figures are boxed Integers, null when absent, so unboxing them then throws
 * NullPointerException.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralBalance {

    @SerializedName("CurrentMonthExpetedGain")
    private Integer currentMonthExpetedGain;

    @SerializedName("CurrentMonthGain")
    private Integer currentMonthGain;

    @SerializedName("Total")
    private Integer total;

    @SerializedName("Months")
    private List<Months> months;

    public Integer getCurrentMonthExpetedGain() {
        return currentMonthExpetedGain;
    }

    public Integer getCurrentMonthGain() {
        return currentMonthGain;
    }

    public Integer getTotal() {
        return total;
    }

    public List<Months> getMonths() {
        return months;
    }
}
