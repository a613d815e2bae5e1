/*
 * Describes one invited person as Gson reads it: the invited number as text, a name and an int
 * status that is 0 when absent; these fill the InvitedByCurrentUser lists.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvitedFriend implements Serializable {

    @SerializedName("InvitedNumber")
    private String InvitedNumber;

    @SerializedName("Name")
    private String name;

    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }

    public String getInvitedNumber() {
        return InvitedNumber;
    }

    public String getName() {
        return name;
    }
}
