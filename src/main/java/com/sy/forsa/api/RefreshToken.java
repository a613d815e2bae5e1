/*
 * Obtains a new access token by a password grant, using the username and password kept in
 * CustomerUtils, and stores it as a bearer string. refreshing builds the request and refreshToken
 * enqueues it. The callback retries server errors, empty bodies, 400 responses and network
 * failures against counters held on the single shared instance. Success saves the token, marks the
 * user registered and notifies the listener. Repeated 400s wipe the stored credentials and open
 * RegisterActivity, and exhausted network retries end the process.
 */
package com.sy.forsa.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sy.forsa.activities.RegisterActivity;
import com.sy.forsa.models.Token;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshToken
{
    /**
     * Created eagerly; because there is only this instance, its retry counters are shared by every
     * refresh in the process.
     */
    private static RefreshToken instance = new RefreshToken();
    private static List<RefreshTokenListner> listeners = new ArrayList<RefreshTokenListner>();

    private RefreshToken()
    {
    }

    public static RefreshToken getInstance()
    {
        return instance;
    }

    /**
     * Replaces the whole list on each call, so only the listener passed last is notified after a
     * successful refresh.
     */
    public void addListener(RefreshTokenListner listner1)
    {
        listeners = new ArrayList<RefreshTokenListner>();
        listeners.add(listner1);
    }

    /**
     * Network-failure retries; the only counter reset at the start of each refreshing call.
     */
    int retryTokenCount = 0;
    /**
     * Shared by the 500/503 and 400 branches and not reset here, so earlier server errors use up
     * the 400 allowance: after three 503 responses the count is 3, and a following 400 goes
     * straight to the logout branch.
     */
    int retryCallAuthorizeCount = 0;
    int retryCallAuthorizeCount1 = 0;
    /**
     * Retries for any other status whose body is null; also not reset here.
     */
    int retryCallAuthorizeCount2 = 0;

    public void refreshing(Context context)
    {
        retryTokenCount = 0;
        final Token tokenRequest = new Token();
        tokenRequest.setPhone(CustomerUtils.getInstance(context
        ).getString("username"));
        tokenRequest.setPassword(CustomerUtils.getInstance(context
        ).getString("password"));
        tokenRequest.setGrantType("password");

        refreshToken(tokenRequest, context);
    }

    public void refreshToken(final Token tokenRequest, final Context context)
    {
        ApiInterface token = ApiClient.getClient().create(ApiInterface.class);

        final Call<Token> test = token.getToken(
                tokenRequest.getPhone(),
                tokenRequest.getGrantType
                        (), tokenRequest.getPassword());


        Callback<Token> callback = new Callback<Token>()
        {
            // Holds this callback so retry can enqueue it again, since the local variable being
            // initialized cannot be read inside its own initializer.
            final Callback<Token> callback = this;

            @Override
            public void onResponse(Call<Token> call, Response<Token> response)
            {
                int code2 = response.code();

                Token token = response.body();
                if (code2 == 500 || code2 == 503)
                {
                    if (retryCallAuthorizeCount < 5)
                    {
                        // Builds a new call with a new callback, while the count lives on the
                        // shared instance; at most five such retries.
                        refreshToken(tokenRequest, context);
                        retryCallAuthorizeCount++;
                    }
                    else
                    {
                        Toast.makeText(context, ("error"), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (code2 == 400)
                {
                    if (retryCallAuthorizeCount < 2)
                    {
                        refreshToken(tokenRequest, context);
                        retryCallAuthorizeCount++;
                    }
                    else
                    {
                        String err = "";
                        try
                        {
                            // If the error body cannot be read or parsed, err stays empty and an
                            // empty toast is shown.
                            err = new JSONObject((response.errorBody()).string()).getString
                                    ("error_description");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Toast.makeText(context, err.toString(), Toast.LENGTH_SHORT).show();
                        // Clears the saved credentials and registration flag, so the next
                        // refreshing call has no username or password to send.
                        CustomerUtils.getInstance(context).addBoolean(Constants
                                .isRegistred, false);
                        CustomerUtils.getInstance(context).addString("username", "");
                        CustomerUtils.getInstance(context).addString("password", "");
                        Intent intent = new Intent(context, RegisterActivity.class);
                        // NEW_TASK lets an activity start from a non-activity Context, and
                        // CLEAR_TASK clears the existing task so RegisterActivity becomes its
                        // root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
                                .FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                else
                {
                    if (token == null)
                    {
                        if (retryCallAuthorizeCount2 < 5)
                        {
                            refreshToken(tokenRequest, context);
                            retryCallAuthorizeCount2++;
                        }
                        else
                        {
                            Toast.makeText(context, ("error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // Saved with the prefix, so a token abc is stored as "bearer abc".
                        CustomerUtils.getInstance(context).addString("token", ("bearer "
                                + token.getToken()));
                        CustomerUtils.getInstance(context).addBoolean(Constants.isRegistred, true);
                        for (RefreshTokenListner l : listeners)
                        {
                            l.Notify();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t)
            {
                // Failures one to five each retry; the sixth ends the app.
                retryTokenCount++;
                if (retryTokenCount <= 5)
                {
                    retry(call);
                }
                else
                {
                    onFailedAfterRetry(t);
                }
            }

            private void retry(Call<Token> call)
            {
                // A Retrofit Call runs only once, so a clone is enqueued with the same callback.
                call.clone().enqueue(callback);
            }

            public void onFailedAfterRetry(Throwable t)
            {
                Toast.makeText(context, ("error"), Toast.LENGTH_SHORT).show();
                // Ends the process right after the toast is queued.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

        };
        test.enqueue(callback);
    }

}
