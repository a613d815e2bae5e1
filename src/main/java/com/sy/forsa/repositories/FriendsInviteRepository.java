/*
 * Runs four token-authenticated Retrofit requests and delivers each result through LiveData. One
 * is keyed by a user id and returns contacts, one invites by user id, one looks up invited friends
 * by forsaId, and one adds mentions. Each public method creates a new MutableLiveData, stores it
 * in a field, starts the request and returns at once, and the callback later posts into that
 * field. A 401 reply registers a RefreshToken listener that repeats the same request with the same
 * arguments and then starts a refresh. A 400 or 500 reply closes the progress dialog and shows an
 * error toast.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.Contact;
import com.sy.forsa.models.InvitedFriend;
import com.sy.forsa.models.MentionOnForsa;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsInviteRepository {
    private FriendsInviteRepository(Application application) {
        this.application = application;
    }

    /**
     * Returns a new repository each time, so every caller gets its own set of LiveData fields.
     */
    public static FriendsInviteRepository getInstance(Application application) {
        return new FriendsInviteRepository(application);
    }
    private Application application;
    /**
     * These fields are assigned by the public methods and read by the callbacks only when replies
     * arrive. A second call to the same method before its earlier reply lands makes that earlier
     * reply post into the newer LiveData.
     */
    MutableLiveData<List<Contact>> friendsLiveData;
    MutableLiveData<Integer> friendInviteLiveData;
    MutableLiveData<MentionOnForsa> invitedFriendsLiveData;
    MutableLiveData<List<InvitedFriend>> addMentionLiveData;

    public LiveData<List<Contact>> sendFriendsList(Context context , String userId){
        friendsLiveData = new MutableLiveData<>();
        sendFriendsListApi(context , userId);
        return friendsLiveData;
    }

    /**
     * The LiveData carries an HTTP status code rather than a body, because the invite call is
     * typed Void.
     */
    public LiveData<Integer> inviteFriend(Context context , String userId){
        friendInviteLiveData = new MutableLiveData<>();
        inviteFriendApi(context , userId);
        return friendInviteLiveData;
    }

    public LiveData<MentionOnForsa> getInvitedFriendsList(Context context , String forsaId){
        invitedFriendsLiveData = new MutableLiveData<>();
        getInvitedFriendsListApi(context , forsaId);
        return invitedFriendsLiveData;
    }

    /**
     * invitedFriends is passed to the API as one String exactly as given, and the reply is a list
     * of InvitedFriend.
     */
    public LiveData<List<InvitedFriend>> addMention(Context context , String forsaId , String invitedFriends){
        addMentionLiveData = new MutableLiveData<>();
        addMentionApi(context , forsaId , invitedFriends);
        return addMentionLiveData;
    }


    final void sendFriendsListApi(Context context , String userId) {

        // Reads the token from CustomerUtils on every attempt, so the call repeated after a 401
        // picks up the value stored by then.
        Call<List<Contact>> call = ApiClient.getClient().create(ApiInterface.class).sendFriendsList(userId ,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<Contact>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<Contact>> call, Response<List<Contact>> response) {
                Log.d("TSTS", "code: " + response.code());

                // Codes other than 200, 401, 400 and 500 fall through the switch: nothing is
                // posted, no toast is shown and the progress dialog is not touched.
                switch (response.code()) {
                    case 200:
                        if(response.body() != null) {
                            friendsLiveData.postValue(response.body());
                        }
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The dialog is closed first, then the retry listener is registered before
                        // refreshing starts. When RefreshToken invokes the listener, the repeated
                        // call with the same userId posts into friendsLiveData.
                        RefreshToken.getInstance().addListener(() -> sendFriendsListApi(context,userId));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 400:
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<List<Contact>> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // Passed on even when the message is null.
                onFailure(t);
            }
        }
        );
    }

    /**
     * Sends no request body. userId and the token are the only inputs, and the 401 listener
     * repeats the invitation for the same userId.
     */
    final void inviteFriendApi(Context context , String userId) {

        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).inviteFriend(userId ,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
                         @Override
                         public void onResponse(Call<Void> call, Response<Void> response) {
                             Log.d("TSTS", "code: " + response.code());

                             switch (response.code()) {
                                 case 200:
                                         // Reached only in the 200 branch, so the posted Integer
                                         // is always 200, and any value an observer receives means
                                         // success.
                                         friendInviteLiveData.postValue(response.code());
                                     break;
                                 case 401:
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> inviteFriendApi(context,userId));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<Void> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", "error: " + t.getMessage());
                             }
                             onFailure(t);
                         }
                     }
        );
    }

    final void getInvitedFriendsListApi(Context context , String forsaId) {

        // Same request pattern keyed by forsaId; a 200 with a null body posts nothing.
        Call<MentionOnForsa> call = ApiClient.getClient().create(ApiInterface.class).getInvitedFriends(forsaId ,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<MentionOnForsa>(call, context, 3) {
                         @Override
                         public void onResponse(Call<MentionOnForsa> call, Response<MentionOnForsa> response) {
                             Log.d("TSTS", "code: " + response.code());

                             switch (response.code()) {
                                 case 200:
                                     if(response.body() != null){
                                         invitedFriendsLiveData.postValue(response.body());
                                     }
                                     break;
                                 case 401:
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> getInvitedFriendsListApi(context, forsaId));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<MentionOnForsa> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", "error: " + t.getMessage());
                             }
                             onFailure(t);
                         }
                     }
        );
    }

    final void addMentionApi(Context context , String forsaId , String invitedFriends) {

        // forsaId, invitedFriends and the token go to addMention in that order. The 401 listener
        // repeats the call with the same forsaId and invitedFriends and reads the token again.
        Call<List<InvitedFriend>> call = ApiClient.getClient().create(ApiInterface.class).addMention(forsaId , invitedFriends ,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<InvitedFriend>>(call, context, 3) {
                         @Override
                         public void onResponse(Call<List<InvitedFriend>> call, Response<List<InvitedFriend>> response) {
                             Log.d("TSTS", "code mention: " + response.code());

                             switch (response.code()) {
                                 case 200:
                                     // Unlike the fetches above, the body is posted without a null
                                     // check, so a 200 without a body gives observers null.
                                     addMentionLiveData.postValue(response.body());
                                     break;
                                 case 401:
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> addMentionApi(context,forsaId,invitedFriends));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<List<InvitedFriend>> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", "error: " + t.getMessage());
                             }
                             // Delegates to the one-argument onFailure inherited from
                             // CallbackWithRetry, the same method every request in this class
                             // falls back to.
                             onFailure(t);
                         }
                     }
        );
    }
}
