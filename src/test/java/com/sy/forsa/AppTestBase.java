/*
 * Shared harness for the screen tests. Before each test it clears the app's static singletons,
 * starts a new ForsaServer and passes its base URL through the forsa.api.url system property.
 * After each test it waits out calls in flight, cancels what remains, stops the server and clears
 * the statics again. Tests open screens with launch() and follow(), which keep every controller in
 * controllers, and block in waitFor(), which runs the main looper while answers arrive on OkHttp's
 * threads. awaitAnswers() and awaitCalls() read OkHttp's dispatcher from ApiClient by reflection.
 */
package com.sy.forsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.server.ForsaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own activities under Robolectric against a fresh replacement server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The app's singletons, reset between tests since Robolectric keeps static state. */
    private static final String[] SINGLETONS = {
            "com.sy.forsa.utils.CustomerUtils", "com.sy.forsa.database.AppDatabase",
            "com.sy.forsa.utils.ProgressDialog", "com.sy.forsa.dialogs.PopUp", "com.sy.forsa.api.ApiClient",
            "com.sy.forsa.utils.AddToDatabase"};

    protected ForsaServer server;
    /**
     * Controllers are kept in launch order, so the last one belongs to the newest screen; tests
     * use it to drive that screen's lifecycle.
     */
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Statics are cleared first, so no singleton object from an earlier test is reused in this
        // one.
        resetStatics();
        server = ForsaServer.start();
        // The URL is set before any screen is launched, so the app only ever sees this test's
        // server.
        System.setProperty("forsa.api.url", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Calls still under way finish here, so that no answer reaches the next test's main looper.
        awaitCalls();
        // Anything still running after awaitCalls' 5 s limit is cancelled here, before the server
        // goes away.
        dispatcher().cancelAll();
        server.stop();
        resetStatics();
    }

    /**
     * Waits (up to 5 s) until OkHttp has no call under way, then runs the main looper: a request that a click
     * sent has reached the server by then, so a check that nothing was sent can fail.
     */
    protected static void awaitCalls() {
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) until OkHttp has no call under way; their answers wait on the main looper, not run. */
    protected static void awaitAnswers() {
        Dispatcher dispatcher = dispatcher();
        // The limit is 5000 ms; when it passes the method simply returns and never fails the test.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Dispatcher dispatcher() {
        try {
            // The static okHttpClient must already have been built; its dispatcher is what counts
            // the running calls.
            Field client = ApiClient.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatics() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static, non-final, reference-typed fields are nulled: a final field cannot
                // be set this way, and a primitive field cannot hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // RefreshToken keeps its retry counts in its one instance: a new one for each test.
        Field instance = RefreshToken.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The constructor is private, so it is opened and called reflectively to put a new
        // instance in the field.
        java.lang.reflect.Constructor<RefreshToken> constructor = RefreshToken.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** Starts an activity as the system would and keeps its controller. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // With no intent, Robolectric builds the default launch intent for the type.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup() takes the screen through create, start, resume and visible, as a normal launch
        // would.
        return controller.setup().get();
    }

    /** Follows the activity that {@code from} started last, as the system would start it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, unlike the
        // peekNextStartedActivity calls in waitFor conditions, so each started screen is followed
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail(from.getClass().getSimpleName() + " started no activity");
        // The class name is compared, so starting the wrong screen fails with both names in the
        // message.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " started");
        }
        return launch(expected, next);
    }

    /** The start: LoadingActivity loads the values and opens SignInActivity (no one signed in yet). */
    protected com.sy.forsa.activities.SignInActivity startToSignIn() {
        com.sy.forsa.activities.LoadingActivity loading = launch(com.sy.forsa.activities.LoadingActivity.class, null);
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        return follow(loading, com.sy.forsa.activities.SignInActivity.class);
    }

    /** From the start, signs in on SignInActivity's own views and follows to the screen it opens. */
    protected <T extends Activity> T startAndSignIn(String login, String password, Class<T> expected) {
        com.sy.forsa.activities.SignInActivity signIn = startToSignIn();
        ((android.widget.EditText) signIn.findViewById(R.id.email_phone_field)).setText(login);
        ((android.widget.EditText) signIn.findViewById(R.id.password_field)).setText(password);
        signIn.findViewById(R.id.sign_in_btn).performClick();
        waitFor("signed in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn, expected);
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The limit is 20 s, longer than awaitAnswers' 5 s, because a step here may need several
        // round trips.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is idled before every check, so answers already posted are applied before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail() throws, which is the only way out of the loop other than the condition
            // holding.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every shown text in the view tree, for assertions on what a screen shows. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by a newline, so the result can be searched line by
            // line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
