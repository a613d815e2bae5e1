/*
 * Drives LoadingActivity against the test server from AppTestBase and checks the start in
 * different server states. It checks which requests the start makes and in what order, and when it
 * stores a new values version. It also checks how an optional or required store update is shown.
 * The last test checks that the start recovers once an unreachable server comes back.
 */
package com.sy.forsa;

import android.view.View;
import android.widget.TextView;

import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.SignInActivity;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.utils.CustomerUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: LoadingActivity checks the versions, stores the values and routes to sign-in.
 */
public class StartTest extends AppTestBase {

    /**
     * Counts only the values download, matched case-insensitively in server.requests(), so a test
     * can tell a fresh download from reuse of stored values.
     */
    private long indexRequests() {
        return server.requests().stream().filter(r -> r.equalsIgnoreCase("GET api/Values/Index")).count();
    }

    @Test
    public void firstLaunchStoresTheValuesAndOpensSignIn() {
        SignInActivity signIn = startToSignIn();

        List<String> requests = server.requests();
        // Order matters: the metadata request comes before the values list.
        assertEquals("GET api/Values/MetaData", requests.get(0));
        assertEquals("GET api/Values/Index", requests.get(1));
        // The stored values_version of 1 matches the server's starting metadata, and the values
        // also reach the database's City list and the application's city list.
        assertEquals(1, CustomerUtils.getInstance(signIn).getInt("values_version"));
        assertFalse(AppDatabase.getInstance(signIn).valuesDao().getListItem("City").isEmpty());
        assertFalse(((ApplicationManager) signIn.getApplication()).getCities().isEmpty());
        assertTrue(texts(signIn.getWindow().getDecorView()).contains("Sign in"));
    }

    @Test
    public void laterLaunchReusesStoredValuesUntilTheServerHasNewerOnes() {
        startToSignIn();
        startToSignIn();
        // The second start finds values_version already equal to the server's, so both starts
        // together make only one Index request.
        assertEquals(1, indexRequests());

        // Raising the second setMeta argument from 1 to 2 is what makes the next start download
        // again. The first argument stays at 22; the update tests set it to 23 to bring up the
        // store link.
        server.state().setMeta(22, 2, false);
        SignInActivity signIn = startToSignIn();
        assertEquals(2, indexRequests());
        assertEquals(2, CustomerUtils.getInstance(signIn).getInt("values_version"));
    }

    @Test
    public void optionalUpdateShowsTheStoreLinkAndSkipContinues() {
        server.state().setMeta(23, 1, false);
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("store link", () -> loading.findViewById(R.id.url) != null
                && ((TextView) loading.findViewById(R.id.url)).getText().length() > 0);
        TextView url = loading.findViewById(R.id.url);
        assertEquals("https://play.google.com/store/apps/details?id=com.sy.forsa", url.getText().toString());
        // While the update offer is shown, LoadingActivity has started nothing; only the skip
        // button moves on.
        assertNull(shadowOf(loading).peekNextStartedActivity());

        loading.findViewById(R.id.skip_button).performClick();
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        follow(loading, SignInActivity.class);
    }

    @Test
    public void requiredUpdateHasNoSkip() {
        // Setting the third setMeta argument to true makes the update required, which hides the
        // skip button.
        server.state().setMeta(23, 1, true);
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("store link", () -> loading.findViewById(R.id.url) != null
                && ((TextView) loading.findViewById(R.id.url)).getText().length() > 0);
        TextView url = loading.findViewById(R.id.url);
        assertEquals(View.GONE, loading.findViewById(R.id.skip_button).getVisibility());
        assertNull(shadowOf(loading).peekNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTryAgainWhichContinuesOnceItIsUp() {
        // Stopping the server before launch makes the start's first request fail, which brings up
        // internet_layout. Restarting it lets the try-again click finish the start.
        server.stop();
        LoadingActivity loading = launch(LoadingActivity.class, null);
        View internet = loading.findViewById(R.id.internet_layout);
        waitFor("internet layout", () -> internet.getVisibility() == View.VISIBLE);

        server.restart();
        loading.findViewById(R.id.try_again_btn).performClick();
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        assertNotNull(follow(loading, SignInActivity.class));
    }
}
