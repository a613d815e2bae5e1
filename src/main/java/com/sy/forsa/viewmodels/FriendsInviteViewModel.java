/*
 * Forwards friend invitations and mentions to a FriendsInviteRepository obtained from the
 * Application. Every method calls show on the shared ProgressDialog with the caller's Context,
 * then returns the repository's LiveData as is.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.InvitedFriend;
import com.sy.forsa.models.MentionOnForsa;
import com.sy.forsa.repositories.FriendsInviteRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class FriendsInviteViewModel extends AndroidViewModel {
    /**
     * Set once from getInstance in the constructor and used by every method.
     */
    private FriendsInviteRepository repository;

    public FriendsInviteViewModel(@NonNull Application application) {
        super(application);
        this.repository = FriendsInviteRepository.getInstance(application);
    }

    /**
     * Delegates to getInvitedFriendsList and returns MentionOnForsa for the given forsa.
     */
    public LiveData<MentionOnForsa> getInvitedFriends(Context context, String forsa) {
        ProgressDialog.getInstance().show(context);
        return repository.getInvitedFriendsList(context,forsa);
    }

    /**
     * Only the user identifier is sent; the result is an Integer.
     */
    public LiveData<Integer> inviteFriend(Context context, String user) {
        ProgressDialog.getInstance().show(context);
        return repository.inviteFriend(context,user);
    }


    /**
     * Sends the forsa and user pair and returns the resulting list of InvitedFriend.
     */
    public LiveData<List<InvitedFriend>> addMention(Context context, String forsa, String user) {
        ProgressDialog.getInstance().show(context);
        return repository.addMention(context,forsa,user);
    }
}
