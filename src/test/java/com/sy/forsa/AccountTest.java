/*
 * Drives the account screens end to end under Robolectric: startup routing, sign-in, registration,
 * password reset and a token refresh, each against the fresh server that AppTestBase starts. Every
 * test begins at LoadingActivity through start(), clicks the app's own views and waits on the main
 * looper until a screen has been started. It then opens that screen with follow(), so a screen is
 * only reached the way the app itself starts it. Assertions read the server's stored accounts and
 * the app's CustomerUtils values, which prefs() returns.
 */
package com.sy.forsa;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.forsa.activities.BasicCompanyCvActivity;
import com.sy.forsa.activities.BasicCvActivity;
import com.sy.forsa.activities.ForgetPasswordActivity;
import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.RegisterActivity;
import com.sy.forsa.activities.SignInActivity;
import com.sy.forsa.server.Account;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void registerEmployeeSignsInAndOpensCvWizard() {
        // click() returns the same activity, so follow() reads the intent that the register button
        // on the sign-in screen started.
        RegisterActivity register = follow(click(start(), R.id.register_btn), RegisterActivity.class);
        fill(register, "0933111222", "rana@example.com", "secret1");
        click(register, R.id.register_btn);
        // The register answer arrives on OkHttp's threads, so the test polls until an activity
        // start is recorded before following it.
        waitFor("wizard started", () -> shadowOf(register).peekNextStartedActivity() != null);
        follow(register, BasicCvActivity.class);
        Account account = server.state().findAccount("0933111222");
        assertFalse(account.isCompany);
        // assertSame checks that the stored token resolves to this exact account object, which
        // shows that registering also signed the user in.
        assertSame(account, server.state().accountForAuthorization(prefs().getString("token")));
    }

    @Test
    public void registeredCompanyIsRoutedToCompanyWizardOnLaterStart() {
        RegisterActivity register = follow(click(start(), R.id.register_btn), RegisterActivity.class);
        fill(register, "0933111333", "info@acme.com", "secret1");
        // Tapping company_layout before registering makes this a company account, so the screen
        // that follows is BasicCompanyCvActivity rather than BasicCvActivity.
        click(register, R.id.company_layout);
        click(register, R.id.register_btn);
        waitFor("wizard started", () -> shadowOf(register).peekNextStartedActivity() != null);
        follow(register, BasicCompanyCvActivity.class);
        // The account is found here by its email and in the other tests by its phone, so both
        // lookups are expected to resolve.
        assertTrue(server.state().findAccount("info@acme.com").isCompany);

        // A second LoadingActivity stands for a later app start: what registration stored must
        // route it straight to the company wizard, with no sign-in screen in between.
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("next screen", () -> shadowOf(loading).peekNextStartedActivity() != null);
        follow(loading, BasicCompanyCvActivity.class);
    }

    @Test
    public void registerShowsServerRefusals() {
        // The seeded account already holds this phone, so the first attempt must be refused as a
        // number that exists.
        server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        RegisterActivity register = follow(click(start(), R.id.register_btn), RegisterActivity.class);
        TextView error = register.findViewById(R.id.phone_view_error);
        fill(register, "0933111222", "other@example.com", "secret2");
        click(register, R.id.register_btn);
        waitFor("taken shown", () -> error.getText().length() > 0);
        assertEquals(register.getString(R.string.numberExists), error.getText().toString());

        // The same number with four more digits, 16 in all, is expected to be refused as invalid
        // rather than taken.
        fill(register, "0933111222333444", "other@example.com", "secret2");
        click(register, R.id.register_btn);
        waitFor("invalid shown", () -> error.getText().length() > 0);
        assertEquals(register.getString(R.string.invalidNumber), error.getText().toString());
        // Neither refused attempt may add an account or leave the screen; the one account left is
        // the seeded one.
        assertEquals(1, server.state().accounts().size());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void signInByPhoneStoresTokenAndFilterInfoAndOpensMain() {
        Account account = server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        SignInActivity signIn = signIn(start(), "0933111222", "secret1");
        // The filter info is stored after the sign-in answer, so the job-roles key appearing marks
        // the point at which every value below has been written.
        waitFor("filter info stored", () -> prefs().getString("job_roles_json_array") != null);
        String token = prefs().getString("token");
        // The token is kept with its "bearer " prefix, and accountForAuthorization accepts it in
        // exactly that form.
        assertTrue(token.startsWith("bearer "));
        assertSame(account, server.state().accountForAuthorization(token));
        assertEquals("[\"1\",\"10\"]", prefs().getString("work_cities_json_array"));
        follow(signIn, MainActivity.class);
        // An account made by addEmployee signs in as profile-complete; compare the addAccount case
        // below, which opens the CV wizard instead.
        assertTrue(prefs().getBoolean(Constants.isProfileCompleted));
    }

    @Test
    public void filterInfoIsStoredAfterTheClosedSignInScreenIsDestroyed() {
        server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        SignInActivity signIn = start();
        enter(signIn, "0933111222", "secret1");
        // This only waits for the sign-in call to finish; its answer stays queued on the main
        // looper until the idle below.
        awaitAnswers();
        // the filter info request waits at the server until finishAffinity's screen is destroyed
        synchronized (server.state()) {
            // Idling here delivers the sign-in answer, which must leave the sign-in screen
            // finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(signIn.isFinishing());
            // The last controller is the sign-in screen's, because start() launched it last; it is
            // paused, stopped and destroyed as the system would do.
            controllers.get(controllers.size() - 1).pause().stop().destroy();
        }
        // This runs after the lock is released, so the held request can be answered and must still
        // be stored although its screen is gone.
        waitFor("filter info stored", () -> prefs().getString("job_roles_json_array") != null);
    }

    @Test
    public void signInOfAccountWithoutCvOpensCvWizard() {
        // A null email and false give a non-company account that has no CV, which the app must
        // send to the employee wizard.
        server.state().addAccount("0933111222", null, "secret1", false);
        follow(signIn(start(), "0933111222", "secret1"), BasicCvActivity.class);
        assertFalse(prefs().getBoolean(Constants.isProfileCompleted));
    }

    @Test
    public void signInChecksShowTheirErrors() {
        server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        SignInActivity signIn = start();
        TextView loginError = signIn.findViewById(R.id.email_or_phone_view_error);
        TextView passwordError = signIn.findViewById(R.id.password_view_error);
        click(signIn, R.id.sign_in_btn);
        // An empty submit shows fieldMustEntered under both fields, and the check runs on the
        // click itself without waiting for the server.
        assertEquals(signIn.getString(R.string.fieldMustEntered), loginError.getText().toString());
        assertEquals(signIn.getString(R.string.fieldMustEntered), passwordError.getText().toString());

        // The login "sami@example" is expected to fail as an email, and the five-character
        // password as too short.
        enter(signIn, "sami@example", "12345");
        assertEquals(signIn.getString(R.string.emailIncorrect), loginError.getText().toString());
        assertEquals(signIn.getString(R.string.passwordMustBeMore), passwordError.getText().toString());
        // An all-digit login of eight digits is judged as a phone number and refused as incorrect.
        enter(signIn, "12345678", "secret1");
        assertEquals(signIn.getString(R.string.phoneIncorrect), loginError.getText().toString());

        View incorrect = signIn.findViewById(R.id.data_entered_incorrect);
        // Both values now pass the local checks, so the request reaches the server; the wrong
        // password must show data_entered_incorrect, start no screen and store no token.
        enter(signIn, "sami@example.com", "secret2");
        waitFor("incorrect data shown", () -> incorrect.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(signIn).peekNextStartedActivity());
        assertNull(prefs().getString("token"));
    }

    @Test
    public void forgetPasswordSendsNewPassword() {
        Account account = server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        ForgetPasswordActivity forget = follow(click(start(), R.id.forget_password_btn), ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.phone_field)).setText("0933111222");
        click(forget, R.id.send_btn);
        waitFor("screen closed", forget::isFinishing);
        assertEquals(forget.getString(R.string.forgetPasswordSent), ShadowToast.getTextOfLatestToast());
        // The reset must replace the stored password with the one it sent.
        assertEquals(account.sentPassword, account.password);
    }

    @Test
    public void forgetPasswordChecksPhone() {
        ForgetPasswordActivity forget = follow(click(start(), R.id.forget_password_btn), ForgetPasswordActivity.class);
        TextView error = forget.findViewById(R.id.phone_error_view);
        click(forget, R.id.send_btn);
        assertEquals(forget.getString(R.string.fieldMustEntered), error.getText().toString());
        // One value contains letters and the other has only eight digits; both must show
        // phoneIncorrect and keep the screen open.
        for (String phone : new String[]{"0933abc111", "12345678"}) {
            ((EditText) forget.findViewById(R.id.phone_field)).setText(phone);
            click(forget, R.id.send_btn);
            assertEquals(forget.getString(R.string.phoneIncorrect), error.getText().toString());
        }
        assertFalse(forget.isFinishing());
    }

    @Test
    public void callAnswered401RefreshesTokenWithStoredLoginAndRepeats() {
        server.state().addEmployee("0933111222", "sami@example.com", "secret1");
        MainActivity main = startAndSignIn("sami@example.com", "secret1", MainActivity.class);
        // The click below only works once the drawer item has its listener, so the test waits for
        // that first.
        waitFor("drawer ready", () -> main.findViewById(R.id.personal_info_nav).hasOnClickListeners());
        String oldToken = prefs().getString("token");
        // Dropping every token makes the stored one stale, so the next call is expected to be
        // answered 401.
        server.state().dropTokens();

        main.findViewById(R.id.personal_info_nav).performClick();
        // The first name can only appear if the app signed in again with the stored login and
        // repeated the call.
        waitFor("personal information shown", () -> main.findViewById(R.id.first_name_field) != null
                && "Sami".equals(((EditText) main.findViewById(R.id.first_name_field)).getText().toString()));
        assertNotEquals(oldToken, prefs().getString("token"));
    }

    /**
     * Same path as startToSignIn in AppTestBase: the loading screen must open sign-in when no one
     * is signed in.
     */
    private SignInActivity start() {
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        return follow(loading, SignInActivity.class);
    }

    /**
     * Waits only until some screen has been started and returns the sign-in screen, so the caller
     * chooses which type to follow.
     */
    private SignInActivity signIn(SignInActivity signIn, String login, String password) {
        enter(signIn, login, password);
        waitFor("next screen", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return signIn;
    }

    private static void enter(SignInActivity signIn, String login, String password) {
        ((EditText) signIn.findViewById(R.id.email_phone_field)).setText(login);
        ((EditText) signIn.findViewById(R.id.password_field)).setText(password);
        // Every call ends in a submit, so each enter() in signInChecksShowTheirErrors runs the
        // checks again on the new values.
        click(signIn, R.id.sign_in_btn);
    }

    /**
     * Returns the activity it was given so that a click can be chained into follow().
     */
    private static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    private static void fill(RegisterActivity register, String phone, String email, String password) {
        ((EditText) register.findViewById(R.id.phone_field)).setText(phone);
        ((EditText) register.findViewById(R.id.email_field)).setText(email);
        ((EditText) register.findViewById(R.id.password_field)).setText(password);
    }

    /**
     * Looked up on every call, because AppTestBase clears the CustomerUtils singleton between
     * tests.
     */
    private static CustomerUtils prefs() {
        return CustomerUtils.getInstance(RuntimeEnvironment.getApplication());
    }
}
