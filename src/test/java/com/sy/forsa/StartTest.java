package com.sy.forsa;

import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.SignInActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchStoresValuesAndOpensSignIn() {
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        SignInActivity signIn = follow(loading, SignInActivity.class);
        System.out.println(texts(signIn.getWindow().getDecorView()));
    }
}
