/*
 * Drives the three-step employee sign-up wizard in BasicCvActivity, which shows the basic,
 * personal and target-job fragments in steps_container, against the test server. openWizard seeds
 * an account that has no profile and signs in. The fill helpers then enter fixed values, each
 * first waiting through step() for its own fragment, so they must run in order: basic, personal,
 * target. The tests finally check the Account and EmployeeProfile the server stored, or the
 * errors, toasts and kept entries the wizard shows. Multi-choice pickers are read from the PopUp
 * singleton, and pick() lays their list out by hand.
 */
package com.sy.forsa;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.sy.forsa.activities.BasicCvActivity;
import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.SignInActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.BasicInformationFragment;
import com.sy.forsa.fragments.PersonalInformationFragment;
import com.sy.forsa.fragments.TargetJobFragment;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.EmployeeProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmployeeWizardTest extends AppTestBase {

    /**
     * Used to seed the account, to sign in and to look it up on the server afterwards.
     */
    private static final String PHONE = "0933123456";
    private static final String PASSWORD = "secret1";

    @Test
    public void wizardRegistersTheProfileAndOpensMainOnEveryStart() {
        BasicCvActivity wizard = openWizard();
        fillBasic(wizard, "rami@mail.com");
        fillPersonal(wizard, true);
        View target = step(wizard, TargetJobFragment.class);
        fillTarget(target);
        click(target, R.id.continue_btn);
        // Registration is asynchronous; MainActivity is started only after the server accepts the
        // profile.
        waitFor("main started", () -> shadowOf(wizard).peekNextStartedActivity() != null);

        MainActivity main = follow(wizard, MainActivity.class);
        waitFor("settings page shown", () -> main.findViewById(R.id.english_layout) != null);
        Account account = server.state().findAccount(PHONE);
        assertTrue(account.basicInfoCompleted && account.personalInfoCompleted);
        assertEquals("Completed", account.userStatus());
        EmployeeProfile profile = account.employee;
        // Spinner positions arrive as ids one higher in this data: city and nationality at
        // position 2 give 3, and how-heard at position 4 gives 5.
        assertEquals("Rami Saleh Mazzeh 3 3 5", profile.firstName + " " + profile.lastName + " " + profile.address
                + " " + profile.city + " " + profile.nationality + " " + profile.howDidYouHearAboutUs);
        // 31 February 1996 is sent as the 29th (a leap year); a woman's hidden military choice is sent as it stood
        assertEquals("29 2 1996 false 1", profile.birthdayDay + " " + profile.birthdayMonth + " "
                + profile.birthdayYear + " " + profile.gender + " " + profile.militaryService);
        // Education position 3 gives 4 and experience position 4 gives 5; publicProfile is false
        // because fillPersonal turns the switch off.
        assertEquals("4 5 false", profile.educationLevel + " " + profile.experienceYears + " " + profile.publicProfile);
        // Salary position 2 gives 3 and current job position 1 gives 2. salaryPrivacy is true
        // because the hide-salary row was clicked exactly once.
        assertEquals("3 2 true", profile.salaryRange + " " + profile.currentJobStatus + " " + profile.salaryPrivacy);
        // Picked names arrive as id lists, for example Junior and Mid level as [3, 4]. Job titles
        // are sent as their typed text.
        assertEquals("[3, 4] [1] [1, 12] [Android developer] [1, 10]", profile.jobLevels + " " + profile.jobTypes
                + " " + profile.jobRoles + " " + profile.jobTitles + " " + profile.workCities);
        assertEquals("rami@mail.com", account.email);

        // Once the server reports the profile as Completed, a fresh start routes straight to
        // MainActivity instead of the wizard.
        LoadingActivity restart = launch(LoadingActivity.class, null);
        waitFor("start routed", () -> shadowOf(restart).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepsShowTheirErrorsAndKeepTheRoleCap() {
        BasicCvActivity wizard = openWizard();
        View basic = step(wizard, BasicInformationFragment.class);
        // An empty step shows the required-field error under all four text fields at once.
        click(basic, R.id.continue_btn);
        String required = wizard.getString(R.string.fieldMustEntered);
        for (int error : new int[]{R.id.first_name_error_view, R.id.last_name_error_view, R.id.email_error_view,
                R.id.address_error_view}) {
            assertEquals(required, shownText(basic, error));
        }
        // An email without a full domain gets the format error, while the still-empty first name
        // keeps its required error: each field is checked on its own.
        type(basic, R.id.email_field, "rami@mail");
        click(basic, R.id.continue_btn);
        assertEquals(wizard.getString(R.string.emailIncorrect), shownText(basic, R.id.email_error_view));
        assertEquals(required, shownText(basic, R.id.first_name_error_view));
        // The invalid step never reached the server.
        assertFalse(server.state().findAccount(PHONE).basicInfoCompleted);

        fillBasic(wizard, "rami@mail.com");
        fillPersonal(wizard, false);
        View target = step(wizard, TargetJobFragment.class);
        // With nothing picked, each of the four pickers shows the must-choose error.
        click(target, R.id.continue_btn);
        String choose = wizard.getString(R.string.mustChooseItem);
        for (int error : new int[]{R.id.job_level_error_view, R.id.job_type_error_view, R.id.job_roles_error_view,
                R.id.work_city_error_view}) {
            assertEquals(choose, shownText(target, error));
        }
        // Eight roles are tapped, but the picker stops at seven: the eighth, Teacher, is refused.
        pick(target, R.id.edit_job_role, "Software developer", "Accountant", "Sales representative",
                "Marketing specialist", "Human resources", "Customer service", "Graphic designer", "Teacher");
        assertEquals(7, tags(target, R.id.job_roles_tag_container).size());
        assertFalse(tags(target, R.id.job_roles_tag_container).contains("Teacher"));
        // The target step never submitted, so the server has no profile.
        assertNull(server.state().findAccount(PHONE).employee);
    }

    @Test
    public void backShowsEachStepAsEnteredAndARefusedRegisterKeepsEveryChoice() {
        // A second account already holds the email that the wizard will try to register.
        server.state().addAccount("0944000111", "taken@mail.com", PASSWORD, false);
        BasicCvActivity wizard = openWizard();
        fillBasic(wizard, "taken@mail.com");
        fillPersonal(wizard, true);
        // The target step is reached but not filled before going back.
        View target = step(wizard, TargetJobFragment.class);

        // The toolbar back icon returns one step and shows it as it was entered. The female tick
        // shows, the military field is hidden, the public switch is off, and the day shows the
        // clamped 29.
        click(wizard.getWindow().getDecorView(), R.id.back_ic_btn);
        View personal = step(wizard, PersonalInformationFragment.class);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.correct_ic_female).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.linear_military_field).getVisibility());
        assertFalse(((SwitchButton) personal.findViewById(R.id.switch_button_public_profile)).isChecked());
        assertEquals("29 2 1996", shownText(personal, R.id.day_text_view) + " "
                + shownText(personal, R.id.month_text_view) + " " + shownText(personal, R.id.year_text_view));
        // System back returns one step further, to step 1, whose spinners still show the chosen
        // city, nationality and source.
        wizard.onBackPressed();
        View basic = step(wizard, BasicInformationFragment.class);
        assertEquals("Rami taken@mail.com Homs Jordanian University", shownText(basic, R.id.first_name_field)
                + " " + shownText(basic, R.id.email_field) + " " + shownText(basic, R.id.city_field) + " "
                + shownText(basic, R.id.nationality_field) + " " + shownText(basic, R.id.how_hear_field));

        // the server refuses the email of another account: the wizard starts over with every entry kept
        fillBasic(wizard, "taken@mail.com");
        // Step 2 keeps its earlier choices, so continuing at once is enough.
        click(step(wizard, PersonalInformationFragment.class), R.id.continue_btn);
        fillTarget(step(wizard, TargetJobFragment.class));
        click(step(wizard, TargetJobFragment.class), R.id.continue_btn);
        basic = step(wizard, BasicInformationFragment.class);
        // After the refusal the wizard is back on step 1 with the incomplete-information toast,
        // and the last name typed earlier is still there.
        assertEquals(wizard.getString(R.string.informationInComplete), ShadowToast.getTextOfLatestToast());
        assertEquals("Saleh", shownText(basic, R.id.last_name_field));
        type(basic, R.id.email_field, "rami@mail.com");
        click(basic, R.id.continue_btn);
        click(step(wizard, PersonalInformationFragment.class), R.id.continue_btn);
        target = step(wizard, TargetJobFragment.class);
        // The target tags survive the refused register, so the second pass can submit without
        // picking again.
        assertEquals("[Android developer] [Junior, Mid level] [Software developer, Data analyst]",
                tags(target, R.id.job_title_tag_container) + " " + tags(target, R.id.job_level_tag_container)
                        + " " + tags(target, R.id.job_roles_tag_container));
        click(target, R.id.continue_btn);
        waitFor("main started", () -> shadowOf(wizard).peekNextStartedActivity() != null);

        EmployeeProfile profile = server.state().findAccount(PHONE).employee;
        // The stored profile holds the choices of the first pass: female (gender false), day 29,
        // the hidden salary and the private profile.
        assertEquals("false 29 [Android developer] true [1, 10] 2 false", profile.gender + " " + profile.birthdayDay
                + " " + profile.jobTitles + " " + profile.salaryPrivacy + " " + profile.workCities + " "
                + profile.currentJobStatus + " " + profile.publicProfile);
    }

    @Test
    public void aSecondRegisterOfTheAccountSendsBackToSignIn() {
        BasicCvActivity wizard = openWizard();
        // An empty profile is put on the account after the wizard opens, so the server sees the
        // account as already registered when the wizard submits.
        server.state().findAccount(PHONE).employee = new EmployeeProfile();
        fillBasic(wizard, "rami@mail.com");
        fillPersonal(wizard, true);
        View target = step(wizard, TargetJobFragment.class);
        fillTarget(target);
        click(target, R.id.continue_btn);
        waitFor("sign-in started", () -> shadowOf(wizard).peekNextStartedActivity() != null);

        assertEquals(SignInActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(wizard.getString(R.string.alreadyRegistered), ShadowToast.getTextOfLatestToast());
        // The server profile stays the empty one: the wizard's values were not written over it.
        assertNull(server.state().findAccount(PHONE).employee.firstName);
    }

    /** Seeds a new employee account, signs it in on SignInActivity and follows to the wizard. */
    private BasicCvActivity openWizard() {
        // No email is seeded, so the basic step must supply one.
        server.state().addAccount(PHONE, null, PASSWORD, false);
        LoadingActivity loading = launch(LoadingActivity.class, null);
        // LoadingActivity starts sign-in because nobody is signed in yet.
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        SignInActivity signIn = follow(loading, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.email_phone_field)).setText(PHONE);
        ((EditText) signIn.findViewById(R.id.password_field)).setText(PASSWORD);
        signIn.findViewById(R.id.sign_in_btn).performClick();
        // Sign-in is asynchronous; the wizard opens because the account has no completed profile.
        waitFor("wizard started", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn, BasicCvActivity.class);
    }

    /** Step 1: Rami Saleh, Mazzeh, Homs, Jordanian, heard at university; waits for step 2. */
    private void fillBasic(BasicCvActivity wizard, String email) {
        View basic = step(wizard, BasicInformationFragment.class);
        type(basic, R.id.first_name_field, "Rami");
        type(basic, R.id.last_name_field, "Saleh");
        type(basic, R.id.email_field, email);
        type(basic, R.id.address_field, "Mazzeh");
        // Spinner positions, not ids, are chosen here; the ids the server receives are one higher.
        select(basic, R.id.spinner_city_id, 2);
        select(basic, R.id.spinner_nationality_id, 2);
        select(basic, R.id.spinner_how_hear_id, 4);
        click(basic, R.id.continue_btn);
        // Waiting for step 2 confirms the step was accepted; if validation failed, this waits on
        // step 2 and never gets it.
        step(wizard, PersonalInformationFragment.class);
    }

    /** Step 2: 31 February 1996, Bachelor's degree, 6 - 10 years, private profile; waits for step 3. */
    private void fillPersonal(BasicCvActivity wizard, boolean female) {
        View personal = step(wizard, PersonalInformationFragment.class);
        // Day position 30 with month position 1 asks for a day the month does not have; the wizard
        // clamps it to 29, as the tests check.
        select(personal, R.id.spinner_day_id, 30);
        select(personal, R.id.spinner_month_id, 1);
        select(personal, R.id.spinner_year_id, 30);
        select(personal, R.id.spinner_education_level_id, 3);
        select(personal, R.id.spinner_experience_year_id, 4);
        // Picking female hides the military field, which is why its earlier value is sent
        // unchanged.
        if (female) {
            click(personal, R.id.female_layout);
        }
        ((SwitchButton) personal.findViewById(R.id.switch_button_public_profile)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch animates to its new state
        click(personal, R.id.continue_btn);
        step(wizard, TargetJobFragment.class);
    }

    /** Step 3: every choice, with the salary hidden. */
    private void fillTarget(View target) {
        select(target, R.id.spinner_salary_id, 2);
        select(target, R.id.spinner_current_job_id, 1);
        // A single click turns hiding the salary on; a second call would turn it off again.
        click(target, R.id.linear_hide_salary);
        pick(target, R.id.edit_job_level, "Junior", "Mid level");
        pick(target, R.id.edit_job_type, "Full time");
        pick(target, R.id.edit_job_role, "Software developer", "Data analyst");
        pick(target, R.id.edit_work_city, "Damascus", "Rif Dimashq");
        type(target, R.id.job_title_field, "Android developer");
        // The typed title becomes a tag only through add_job_title; typing alone adds nothing.
        click(target, R.id.add_job_title);
    }

    /** Waits until the wizard shows this step and returns its view. */
    private View step(BasicCvActivity wizard, Class<? extends Fragment> type) {
        // Right after a click the container may still hold the previous fragment, or the new one
        // before its view exists, so both the type and the view are checked.
        waitFor(type.getSimpleName(), () -> {
            Fragment shown = wizard.getSupportFragmentManager().findFragmentById(R.id.steps_container);
            return type.isInstance(shown) && shown.getView() != null;
        });
        return wizard.getSupportFragmentManager().findFragmentById(R.id.steps_container).getView();
    }

    /** Opens a picker, taps the named rows and saves. */
    private void pick(View target, int opener, String... names) {
        click(target, opener);
        // The picker is the view held by the PopUp singleton, not a child of the step's view.
        View popUp = PopUp.getInstance().getPopUpView();
        RecyclerView list = popUp.findViewById(R.id.recycler_pop_up);
        // The popup list is never laid out on its own in the test, so it is measured and laid out
        // by hand at 1000 by 10000 px to make every row a child that can be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        // Names are tapped in the given order and each tap toggles a row; a name that no row shows
        // is silently skipped, and the picker's cap decides which taps count.
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.item_view)).getText().toString())) {
                    row.findViewById(R.id.linear_recycler_item).performClick();
                }
            }
        }
        // Saving commits the picked rows as tags on the step.
        click(popUp, R.id.save_pop_btn);
    }

    private static List<String> tags(View view, int id) {
        return ((TagContainerLayout) view.findViewById(id)).getTags();
    }

    private void select(View view, int id, int position) {
        ((Spinner) view.findViewById(id)).setSelection(position);
        waitFor("selection", () -> true);
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static void click(View view, int id) {
        // performClick returns true only if a click listener ran, so a view with no handler fails
        // here.
        assertTrue(view.findViewById(id).performClick());
    }

    /** The text of a view that shows, or "" if it is hidden. */
    private static String shownText(View view, int id) {
        TextView text = view.findViewById(id);
        // Hidden errors read as "", so assertions can compare against the error text without
        // checking visibility first.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }
}
