/*
 * Drives the account pages of the signed-in employee's drawer against the test server, then checks
 * both the server's account record and the values kept through CustomerUtils. Each test first adds
 * the employee to server.state(), then signs in through signedIn, opens a drawer row and works the
 * page's views. open and top run the main looper so fragment transactions settle before the page
 * in container_navigation is read. waitTicking advances the paused clock so timed work such as the
 * switch animations can finish.
 */
package com.sy.forsa;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.suke.widget.SwitchButton;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.EmployedFirstStepFragment;
import com.sy.forsa.fragments.EmployedSecondStepFragment;
import com.sy.forsa.fragments.EmployedThirdStepFragment;
import com.sy.forsa.server.Account;
import com.sy.forsa.utils.CustomerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Employee profile II, drawer pages of the account: phone and password, settings, and "are you employed now?".
 */
public class ProfileSettingsAccountTest extends AppTestBase {

    /**
     * Used both to add the employee and to sign in, so the two must match for signedIn to succeed.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret1";

    private MainActivity signedIn() {
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        TextView name = main.findViewById(R.id.text_view_nav_name);
        // The drawer's name appearing shows the signed-in profile has loaded, so pages opened
        // afterwards start from a finished sign-in.
        waitFor("drawer", () -> name.getText().toString().equals("Sami Haddad"));
        return main;
    }

    /** Taps a drawer row and returns the page it put in the navigation container. */
    private Fragment open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return top(main);
    }

    private Fragment top(MainActivity main) {
        // Runs what the click posted, including the fragment transaction; without it
        // findFragmentById would still see the earlier page.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_navigation);
    }

    private static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void waitForClosed(MainActivity main) {
        // A saved page ends by showing main_layout again and hiding the navigation container; both
        // are checked so a half-closed page fails.
        waitFor("page closed", () -> main.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.container_navigation).getVisibility());
    }

    /** Waits while the paused clock runs on, for the switches' animation. */
    private void waitTicking(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll moves the paused clock by 100 ms; a plain idle runs only what is due now
            // and would leave delayed animation steps waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void assertError(Fragment page, int errorView, int message) {
        TextView error = view(page, errorView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(string(message), error.getText().toString());
    }

    private long tokenRequests() {
        // Counts entries logged exactly as POST token, one per sign-in, so the difference before
        // and after an action gives how many sign-ins it caused.
        return server.requests().stream().filter("POST token"::equals).count();
    }

    @Test
    public void newPhoneIsCheckedSavedAndSignedInWith() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        // A second employee owns 0944555666, so offering that number later must be refused as
        // taken.
        server.state().addEmployee("0944555666", "rami@example.com", "rami123");
        MainActivity main = signedIn();
        // Kept to prove that changing the phone leads to a new token.
        String firstToken = CustomerUtils.getInstance(main).getString("token");

        Fragment info = open(main, R.id.account_info_nav);
        TextView shown = view(info, R.id.phone_field);
        // The phone text is filled only once the account answer arrives, so the edit link is used
        // only after it.
        waitFor("account", () -> shown.getText().toString().equals(string(R.string.yourPhone) + " " + PHONE));
        view(info, R.id.edit_phone_text).performClick();
        Fragment edit = top(main);
        EditText phone = view(edit, R.id.phone_field);
        assertEquals(PHONE, phone.getText().toString());

        // Two malformed numbers are refused on the device; awaitCalls then lets any sent call
        // finish, so the absent editEmployeeNumber request proves none went out.
        phone.setText("0812345678");
        view(edit, R.id.update_btn).performClick();
        assertError(edit, R.id.phone_error_view, R.string.invalidNumber);
        phone.setText("+96393311122");
        view(edit, R.id.update_btn).performClick();
        assertError(edit, R.id.phone_error_view, R.string.invalidNumber);
        awaitCalls();
        assertFalse(server.requests().contains("POST Api/Account/editEmployeeNumber"));

        phone.setText("0944555666");
        view(edit, R.id.update_btn).performClick();
        // A taken number is found only by the server, so the error text stays empty until its
        // answer comes back.
        waitFor("taken number", () -> ((TextView) view(edit, R.id.phone_error_view)).getText().length() > 0);
        assertError(edit, R.id.phone_error_view, R.string.numberExists);
        // Half a second of clock lets the support pop-up appear; its message must quote the taken
        // number between spaces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView support = PopUp.getInstance().getPopUpView().findViewById(R.id.msg_id);
        assertTrue(support.getText().toString().contains(" 0944555666 "));
        PopUp.getInstance().dismiss();

        // An international form is accepted and rewritten: +963955777888 becomes 0955777888, the
        // +963 giving way to a leading 0, both on the server and in the stored username.
        phone.setText("+963955777888");
        view(edit, R.id.update_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.phoneUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals("0955777888", account.phone);
        assertEquals("0955777888", CustomerUtils.getInstance(main).getString("username"));
        String token = CustomerUtils.getInstance(main).getString("token");
        // The app signs in again with the new number, so the token differs and the server ties it
        // to the same account.
        assertNotEquals(firstToken, token);
        assertSame(account, server.state().accountForAuthorization(token));
    }

    @Test
    public void newPasswordIsCheckedSavedAndTakenByTheNextSignIn() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        Fragment info = open(main, R.id.account_info_nav);
        view(info, R.id.edit_password_text).performClick();
        Fragment edit = top(main);
        EditText newPassword = view(edit, R.id.new_password_field);
        EditText confirm = view(edit, R.id.confirm_new_password_field);

        // With both fields empty, each field gets its own fieldMustEntered error.
        view(edit, R.id.update_btn).performClick();
        assertError(edit, R.id.new_password_error_view, R.string.fieldMustEntered);
        assertError(edit, R.id.confirm_new_password_error_view, R.string.fieldMustEntered);
        // Five characters fail the length rule on the new-password field, even when both fields
        // match.
        newPassword.setText("abc12");
        confirm.setText("abc12");
        view(edit, R.id.update_btn).performClick();
        assertError(edit, R.id.new_password_error_view, R.string.passwordMustBeMore);
        // Different values raise passwordNotMatch under both fields, and no SetPassword request is
        // sent for any of these refusals.
        confirm.setText("newpass2");
        newPassword.setText("newpass1");
        view(edit, R.id.update_btn).performClick();
        assertError(edit, R.id.new_password_error_view, R.string.passwordNotMatch);
        assertError(edit, R.id.confirm_new_password_error_view, R.string.passwordNotMatch);
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Account/SetPassword"));

        confirm.setText("newpass1");
        // Matching values that are long enough are sent, and the server's account then holds the
        // new password.
        view(edit, R.id.update_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.passwordUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", account.password);

        // the token runs out: the app signs in again on its own, with the new password
        server.state().dropTokens();
        // Counted after dropTokens, so the single extra token request below is the app's own
        // sign-in; it can only succeed with newpass1, which the server now holds, and the page
        // then loads.
        long signIns = tokenRequests();
        Fragment again = open(main, R.id.account_info_nav);
        TextView shown = view(again, R.id.phone_field);
        waitFor("account", () -> shown.getText().toString().equals(string(R.string.yourPhone) + " " + PHONE));
        assertEquals(signIns + 1, tokenRequests());
    }

    @Test
    public void settingsSendAndKeepTheSwitchesAndTheTilesSwitchTheLanguage() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        Fragment page = open(main, R.id.setting_nav);
        SwitchButton advisor = view(page, R.id.switch_button_faros_notification);
        SwitchButton foras = view(page, R.id.switch_button_forsa_notification);
        SwitchButton course = view(page, R.id.switch_button_course_notification);
        SwitchButton publicProfile = view(page, R.id.switch_button_public_profile);
        // All four switches start on for this fresh account.
        assertTrue(advisor.isChecked() && foras.isChecked() && course.isChecked() && publicProfile.isChecked());

        // toggle animates, so waitTicking moves the clock until the server's field changes; the
        // untouched fields are checked to show that each switch sends only its own setting.
        advisor.toggle();
        waitTicking("advisor off", () -> !account.cv.notifyFromForsaAdvisor);
        assertTrue(account.cv.notifyOnNewForas && account.cv.notifyOnNewCourse);
        course.toggle();
        waitTicking("course off", () -> !account.cv.notifyOnNewCourse);
        assertTrue(account.cv.notifyOnNewForas);
        foras.toggle();
        waitTicking("forsa off", () -> !account.cv.notifyOnNewForas);
        // The public-profile switch changes the employee record, not the CV, and is also kept
        // locally under public_profile.
        publicProfile.toggle();
        waitTicking("private profile", () -> !account.employee.publicProfile);
        waitTicking("kept", () -> !CustomerUtils.getInstance(main).getBoolean("public_profile"));
        assertFalse(account.cv.notifyFromForsaAdvisor || account.cv.notifyOnNewCourse);

        // Reopening builds the page anew, so all four switches showing off proves the choices were
        // kept.
        Fragment reopened = open(main, R.id.setting_nav);
        for (int id : new int[]{R.id.switch_button_faros_notification, R.id.switch_button_forsa_notification,
                R.id.switch_button_course_notification, R.id.switch_button_public_profile}) {
            assertFalse(((SwitchButton) view(reopened, id)).isChecked());
        }

        // Each language tile stores its code under language_app once the looper has run.
        view(reopened, R.id.english_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", CustomerUtils.getInstance(main).getString("language_app"));
        view(reopened, R.id.arabic_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ar", CustomerUtils.getInstance(main).getString("language_app"));
        // After the Arabic tile, the newest controller holds a MainActivity whose lblNavSettings
        // resolves to the Arabic text.
        MainActivity arabic = (MainActivity) controllers.get(controllers.size() - 1).get();
        assertEquals("الإعدادات", arabic.getString(R.string.lblNavSettings));
    }

    @Test
    public void employedAnswersShowTheCongratulationOrTheNotificationSwitches() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        Fragment employed = open(main, R.id.employed_nav);
        // The employed page keeps its steps as child fragments in its own content container,
        // starting with the first step.
        assertTrue(employed.getChildFragmentManager().findFragmentById(R.id.content) instanceof EmployedFirstStepFragment);

        // Going on without choosing an answer shows fieldMustEntered as a toast.
        view(employed, R.id.next_snack_btn).performClick();
        assertEquals(string(R.string.fieldMustEntered), ShadowToast.getTextOfLatestToast());

        // Yes leads straight to the second step, whose texts include the congratulation.
        view(employed, R.id.yes_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = employed.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(step instanceof EmployedSecondStepFragment);
        assertTrue(texts(step.getView()).contains(string(R.string.congrats)));

        // Back returns to the question so that No can be tried; No leads to the third step with
        // the advisor switch.
        view(employed, R.id.back_snack_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(employed, R.id.no_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step = employed.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(step instanceof EmployedThirdStepFragment);
        SwitchButton advisor = view(step, R.id.switch_button_faros_notification);
        assertTrue(advisor.isChecked());
        // Turning it off here reaches the same server field as the settings page and is kept
        // locally under RECEIVE_ADVISOR_NOTIFICATION, while new-foras notices stay on.
        advisor.toggle();
        waitTicking("advisor off", () -> !account.cv.notifyFromForsaAdvisor);
        assertTrue(account.cv.notifyOnNewForas);
        waitTicking("kept", () -> !CustomerUtils.getInstance(main).getBoolean("RECEIVE_ADVISOR_NOTIFICATION"));
    }
}
