/*
 * Reads only the invitation allowance and the current user's invited list, from
 * "AllowdInvitationNumber" and "InvitedByCurrentUser", keys Forsa also reads; the list is null
 * when its key is absent.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MentionOnForsa implements Serializable {

    @SerializedName("AllowdInvitationNumber")
    private int AllowedInvitationNumber;

    @SerializedName("InvitedByCurrentUser")
    private List<InvitedFriend> InvitedByCurrentUserNumbers;

    public int getAllowedInvitationNumber() {
        return AllowedInvitationNumber;
    }

    public List<InvitedFriend> getInvitedByCurrentUserNumbers() {
        return InvitedByCurrentUserNumbers;
    }
}
