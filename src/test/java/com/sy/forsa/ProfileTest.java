/*
 * Robolectric tests that drive the employee profile pages end to end: a seeded employee signs in,
 * drawer entries open personal information, target job, education and work experience, and the
 * forms are filled through helpers that type text, choose spinner items and toggle rows in
 * pick-list pop-ups. After each action that sends a request, answered waits until the server has
 * recorded it and the OkHttp dispatcher has no running calls, then runs the main looper so the app
 * handles the reply. Assertions then read the server's stored Account, the latest toast and the
 * values the app cached in CustomerUtils. Add screens are followed as started activities, and
 * their results are handed back from the innermost screen outward.
 */
package com.sy.forsa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.activities.AddEducationActivity;
import com.sy.forsa.activities.AddEducationImageActivity;
import com.sy.forsa.activities.AddExperienceActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.CvScore;
import com.sy.forsa.server.EmployeeCv;
import com.sy.forsa.server.EmployeeProfile;
import com.sy.forsa.utils.CustomerUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Employee profile I, opened from MainActivity's drawer: personal information, target job, education (with the
 * certificate image step) and work experience.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ProfileTest extends AppTestBase {

    /**
     * Text every empty required field shows in its error view, on all three forms.
     */
    private static final String REQUIRED = "This field is required";

    /**
     * Set by signIn; tests read its employee, email and cv after a request to see what the server
     * stored, since the server keeps this same object.
     */
    private Account account;

    // ---- helpers -------------------------------------------------------------------------------------------------

    /** From the start, signs the seeded employee in and waits until MainActivity has wired its drawer. */
    private MainActivity signIn() {
        // The phone number and password seeded here are the ones passed to startAndSignIn on the
        // next line, so changing one means changing both.
        account = server.state().addEmployee("0933111222", "sami@forsa.example", "secret1");
        MainActivity main = startAndSignIn("0933111222", "secret1", MainActivity.class);
        // A click on a drawer entry does nothing until MainActivity has attached its listener, so
        // without this wait open could click an entry that never reacts.
        waitFor("drawer", () -> main.findViewById(R.id.personal_info_nav).hasOnClickListeners());
        return main;
    }

    /** Clicks a drawer entry and waits until its page has its data from the server. */
    private View open(MainActivity main, int entry, String request) {
        main.findViewById(entry).performClick();
        answered(request);
        // Every drawer page is shown inside this container, so later lookups of page fields search
        // it; after a successful personal save it is hidden.
        return main.findViewById(R.id.container_navigation);
    }

    /** Waits for a condition, letting layouts and the server's answers happen meanwhile. */
    private void until(String what, BooleanSupplier condition) {
        // settle runs before every check, so main-looper work such as reply callbacks and layouts
        // moves forward while the condition is polled; without it a condition that depends on the
        // UI could never turn true.
        waitFor(what, () -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    /** Runs what the main looper has due, advancing the clock so layouts and spinner selections happen. */
    private void settle() {
        // Each call moves the paused main looper's clock forward by 50 ms and runs everything due
        // by then, including work posted with short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the server to answer the request the last action sent, then lets the app take the answer. */
    private void answered(String request) {
        // The request string has the form "METHOD path", e.g. "POST
        // api/Employee/EditPersonalInformation", matched exactly against the server's recorded
        // list.
        waitFor(request, () -> server.requests().contains(request));
        // Retrofit's call factory is cast to the OkHttpClient it was built with; a running count
        // of zero means the reply has been read and its callback handed on, which on Android waits
        // on the main looper, hence the settle at the end.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor("answer taken", () -> calls.runningCallsCount() == 0);
        settle();
    }

    /**
     * setText still notifies text watchers, so app code that reacts to typing runs as it would for
     * a real keystroke.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Selects the spinner item whose text is {@code item}, as a tap in its drop-down would. */
    private void select(View root, int id, String item) {
        Spinner spinner = root.findViewById(id);
        // Compares each adapter item's toString with the label, so for year, month and day
        // spinners the label is the number as text, e.g. "2015"; the first match wins.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) {
                // The selection listener is delivered through the main looper rather than inside
                // setSelection, so settle runs before returning and the form sees the choice.
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        // An absent label fails the test rather than silently leaving the old selection in place.
        throw new AssertionError("no " + item + " in spinner");
    }

    /** The last view with this id in the tree (a pop-up shown last sits last in the decor view). */
    private static View last(View root, int id) {
        // Pre-order depth-first walk in which a match found later in any child overwrites an
        // earlier one, so with two pop-ups in the decor view the one added last is returned; with
        // no match it returns null and callers fail with a NullPointerException.
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = last(((ViewGroup) root).getChildAt(i), id);
                if (child != null) found = child;
            }
        }
        return found;
    }

    /** Opens a pick list, taps each named row (a tap toggles it) and saves the pop-up; returns the pop-up. */
    private View pick(Activity host, View opener, String... names) {
        // settle lets the opened pop-up lay out its rows before they are searched.
        opener.performClick();
        settle();
        // Searching the last recycler_pop_up in the whole decor view keeps a pick list that was
        // opened earlier and is still attached from being mistaken for this one.
        View popUp = last(host.getWindow().getDecorView(), R.id.recycler_pop_up);
        for (String name : names) {
            tapRow((RecyclerView) popUp, name);
        }
        // The save button and the counter are siblings of the recycler, so both are found through
        // its parent and taken before save is clicked, when the pop-up may close.
        View save = ((View) popUp.getParent()).findViewById(R.id.save_pop_btn);
        View counter = ((View) popUp.getParent()).findViewById(R.id.max_number);
        save.performClick();
        settle();
        // The caller reads what the counter showed at save time, e.g. "7 selected" after the
        // job-role picks.
        return counter;
    }

    private void tapRow(RecyclerView recycler, String name) {
        // Only rows the RecyclerView has laid out are its children, so a row off screen is not
        // found; the tall w400dp-h2400dp window gives the lists room to lay out their rows.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (text(row, R.id.item_view).equals(name)) {
                // The click goes to linear_recycler_item inside the row, not to the row's root
                // view.
                row.findViewById(R.id.linear_recycler_item).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The intent {@code from} started last, before following it. */
    private static Intent started(Activity from) {
        // Peeking leaves the intent in the queue, so it is still there for the step that follows
        // it and can later serve as the request key for result.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Hands a finished activity's result back to the one that started it for a result, as the system does. */
    private void result(Activity caller, Intent request, Activity finished) {
        // Only a screen that has called finish may hand back a result, so one still open fails
        // here instead of passing an unset result code.
        assertTrue(finished.isFinishing());
        // The request intent tells which startActivityForResult call is being answered, so callers
        // pass the intent peeked when that screen was started.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    private int score() {
        // Computed from what the server holds for the account, so comparing it with the app's
        // cached "rating_cv_score" checks the cache against the server's current data.
        return CvScore.of(server, account);
    }

    /**
     * Builds an education as the server holds it, with the degree date fields kept consistent: for
     * year "2018" the text form is "6/2018" and the start is "9/2015", which the edit test expects
     * to survive unchanged.
     */
    private static EmployeeCv.Education education(String id, String type, String university, String year) {
        EmployeeCv.Education education = new EmployeeCv.Education();
        education.educationId = id;
        education.certificateType = type;
        education.name = "Informatics";
        education.universityOrInstitution = university;
        education.dateYear = year;
        education.dateMonth = "6";
        education.dateDay = "1";
        education.dateFromYear = "2015";
        education.dateFromMonth = "9";
        education.dateFromDay = "1";
        education.grade = "80";
        education.country = "1";
        education.whenDidYouGetYourDegree = "6/" + year;
        education.certificateStartDate = "9/2015";
        education.graduated = true;
        return education;
    }

    // ---- personal information ------------------------------------------------------------------------------------

    @Test
    public void personalInformationLoadsEditsAndSaves() {
        MainActivity main = signIn();
        View page = open(main, R.id.personal_info_nav, "GET api/Employee/EditPersonalInformation");
        // The fields fill in only after the GET reply is handled, so the test waits on the first
        // name before reading the others.
        until("loaded", () -> text(page, R.id.first_name_field).equals("Sami"));
        assertEquals("Damascus", text(page, R.id.city_field));
        assertEquals("1995", text(page, R.id.year_text_view));
        assertEquals("sami@forsa.example", text(page, R.id.email_field));

        type(page, R.id.last_name_field, "Khoury");
        type(page, R.id.email_field, "sami.k@forsa.example");
        // Month "2" together with day "30" is the case the clamp checked below depends on.
        select(page, R.id.spinner_city_id, "Aleppo");
        select(page, R.id.spinner_month_id, "2");
        select(page, R.id.spinner_day_id, "30");
        page.findViewById(R.id.female_layout).performClick();
        assertFalse(shown(page, R.id.linear_military_field));
        page.findViewById(R.id.save_btn).performClick();
        answered("POST api/Employee/EditPersonalInformation");

        EmployeeProfile profile = account.employee;
        assertEquals("Khoury", profile.lastName);
        // City goes out as "2" for "Aleppo", and gender is false after the female tap, so the form
        // sends stored values rather than spinner texts.
        assertEquals("2", profile.city);
        assertFalse(profile.gender);
        // February of 1995 has 28 days: the day is clamped before it is sent
        assertEquals("28", profile.birthdayDay);
        assertEquals("sami.k@forsa.example", account.email);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // Besides saving, the app caches the new last name locally and then closes the page
        // container.
        assertEquals("Khoury", CustomerUtils.getInstance(main).getString("last_name"));
        assertEquals(View.GONE, main.findViewById(R.id.container_navigation).getVisibility());
    }

    @Test
    public void personalInformationChecksShowTheirErrors() {
        MainActivity main = signIn();
        View page = open(main, R.id.personal_info_nav, "GET api/Employee/EditPersonalInformation");
        until("loaded", () -> text(page, R.id.first_name_field).equals("Sami"));

        // Three fields are made invalid at once to show that one save reports every error, not
        // just the first.
        type(page, R.id.first_name_field, "");
        type(page, R.id.address_field, "");
        type(page, R.id.email_field, "sami@forsa");
        page.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals(REQUIRED, text(page, R.id.first_name_error_view));
        assertEquals(REQUIRED, text(page, R.id.address_error_view));
        // "sami@forsa" gets the format message, while an empty email gets the required message
        // below, so both branches of the email check are covered.
        assertEquals("The email address is not valid", text(page, R.id.email_error_view));
        // A field that passes keeps its error view hidden.
        assertFalse(shown(page, R.id.last_name_error_view));

        type(page, R.id.email_field, "");
        page.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals(REQUIRED, text(page, R.id.email_error_view));
        // typing clears a field's error
        type(page, R.id.first_name_field, "Sami");
        assertFalse(shown(page, R.id.first_name_error_view));
        // Waited on before the negative check, so a POST already on its way would have been
        // recorded and would fail the assertion.
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Employee/EditPersonalInformation"));
    }

    // ---- target job ----------------------------------------------------------------------------------------------

    @Test
    public void targetJobLoadsEditsThroughItsPickersAndSaves() {
        MainActivity main = signIn();
        View page = open(main, R.id.target_job_nav, "GET api/Employee/EditTargetJobInformation");
        // The salary text appears only once the GET reply is handled, so it marks the page as
        // loaded.
        until("loaded", () -> text(page, R.id.salary_field).equals("$200 - $400"));
        // The loaded job levels and job roles show as consecutive entries, one per line.
        assertTrue(texts(page).contains("Junior\nMid level\n"));
        assertTrue(texts(page).contains("Software developer\nData analyst\n"));

        select(page, R.id.spinner_salary_id, "$400 - $700");
        // Tapping the hide-salary row turns salaryPrivacy on, as asserted below.
        page.findViewById(R.id.linear_hide_salary).performClick();
        select(page, R.id.spinner_current_job_id, "Employed");
        select(page, R.id.spinner_experience_year_id, "6 - 10 years");
        select(page, R.id.spinner_education_level_id, "Master's degree");
        // Junior was held, so its tap removes it while Senior is added; the saved levels remain
        // two entries.
        pick(main, page.findViewById(R.id.edit_job_level), "Junior", "Senior");
        // Remote joins the one type already held, giving two types.
        pick(main, page.findViewById(R.id.edit_job_type), "Remote");
        // two roles are held; five more reach the limit of seven and the eighth is refused
        TextView counter = (TextView) pick(main, page.findViewById(R.id.edit_job_role), "Accountant", "Teacher",
                "Nurse", "Civil engineer", "Human resources", "Graphic designer");
        // The counter stops at seven, and the saved role list below holds seven entries.
        assertEquals("7 selected", counter.getText().toString());
        // Homs joins the two cities already held, giving three.
        pick(main, page.findViewById(R.id.edit_work_city), "Homs");
        type(page, R.id.job_title_field, "Team lead");
        // The add button appends the typed title after the one already held, so both are saved in
        // that order.
        page.findViewById(R.id.add_job_title).performClick();
        page.findViewById(R.id.save_btn).performClick();
        answered("POST api/Employee/EditTargetJobInformation");

        EmployeeProfile profile = account.employee;
        // Spinners and pick lists reach the server as the values asserted here, not as their
        // display texts.
        assertEquals("4", profile.salaryRange);
        assertTrue(profile.salaryPrivacy);
        assertEquals("1", profile.currentJobStatus);
        assertEquals("5", profile.experienceYears);
        assertEquals("5", profile.educationLevel);
        assertEquals(Arrays.asList("4", "5"), profile.jobLevels);
        assertEquals(Arrays.asList("1", "3"), profile.jobTypes);
        assertEquals(Arrays.asList("1", "12", "2", "8", "9", "10", "5"), profile.jobRoles);
        assertEquals(Arrays.asList("1", "10", "3"), profile.workCities);
        assertEquals(Arrays.asList("Android developer", "Team lead"), profile.jobTitles);
        // The work cities are also cached as a JSON array string, in the same order as they were
        // sent.
        assertEquals("[\"1\",\"10\",\"3\"]", CustomerUtils.getInstance(main).getString("work_cities_json_array"));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void targetJobEachEmptyListShowsItsError() {
        MainActivity main = signIn();
        View page = open(main, R.id.target_job_nav, "GET api/Employee/EditTargetJobInformation");
        until("loaded", () -> text(page, R.id.salary_field).equals("$200 - $400"));

        // Each pick taps exactly the entries held after loading, and since a tap toggles, every
        // list ends up empty; e.g. Junior and Mid level are held, so two taps leave no level.
        pick(main, page.findViewById(R.id.edit_job_level), "Junior", "Mid level");
        pick(main, page.findViewById(R.id.edit_job_type), "Full time");
        pick(main, page.findViewById(R.id.edit_job_role), "Software developer", "Data analyst");
        pick(main, page.findViewById(R.id.edit_work_city), "Damascus", "Rif Dimashq");
        page.findViewById(R.id.save_btn).performClick();
        settle();

        String error = "Please choose at least one item";
        assertEquals(error, text(page, R.id.job_level_error_view));
        assertEquals(error, text(page, R.id.job_type_error_view));
        assertEquals(error, text(page, R.id.job_roles_error_view));
        assertEquals(error, text(page, R.id.work_city_error_view));
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Employee/EditTargetJobInformation"));
    }

    // ---- education -----------------------------------------------------------------------------------------------

    /** Fills AddEducationActivity with a bachelor's degree studied from 9/2015 until the given end. */
    private void fillEducation(AddEducationActivity add, String endMonth, String endYear) {
        // The start is always 9/2015, so the end passed in decides the date check: "6", "2019"
        // passes, while "6", "2014" fails.
        select(add.getWindow().getDecorView(), R.id.spinner_academy_qualification_id, "Bachelor's degree");
        type(add.getWindow().getDecorView(), R.id.university_field, "Damascus University");
        type(add.getWindow().getDecorView(), R.id.study_or_name_field, "Informatics");
        type(add.getWindow().getDecorView(), R.id.grade_field, "85");
        select(add.getWindow().getDecorView(), R.id.spinner_country_id, "Lebanon");
        select(add.getWindow().getDecorView(), R.id.spinner_month_id, "9");
        select(add.getWindow().getDecorView(), R.id.spinner_year_id, "2015");
        select(add.getWindow().getDecorView(), R.id.spinner_month_to_id, endMonth);
        select(add.getWindow().getDecorView(), R.id.spinner_year_to_id, endYear);
    }

    @Test
    public void educationAddsADegreeWithItsCertificateImage() throws Exception {
        MainActivity main = signIn();
        // A new account has no educations, so the empty view shows first.
        View page = open(main, R.id.edu_nav, "GET api/EmployeeEducation/Index");
        assertTrue(shown(page, R.id.frame_no_data_entered));

        page.findViewById(R.id.add_edu_btn).performClick();
        // Peeked before follow so the same intent can later key the result back into MainActivity.
        Intent addRequest = started(main);
        AddEducationActivity add = follow(main, AddEducationActivity.class);
        fillEducation(add, "6", "2019");
        add.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeEducation/Create");
        assertEquals("Education added", ShadowToast.getTextOfLatestToast());
        // A successful create makes the app store the new CV score and set edu_status.
        assertEquals(score(), CustomerUtils.getInstance(add).getInt("rating_cv_score"));
        assertTrue(CustomerUtils.getInstance(add).getBoolean("edu_status"));

        // After the create, AddEducationActivity starts the certificate image step for a result,
        // so this intent is kept as that step's request key.
        Intent imageRequest = started(add);
        AddEducationImageActivity image = follow(add, AddEducationImageActivity.class);
        // The upload tap is expected to start the picker straight away, so the storage permission
        // is granted beforehand.
        shadowOf((Application) image.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image.findViewById(R.id.upload_img).performClick();
        Intent pickRequest = started(image);
        assertEquals(Intent.ACTION_GET_CONTENT, pickRequest.getAction());
        // the system's picker answers with a content Uri of the image chosen
        File picture = new File(image.getFilesDir(), "certificate.png");
        // A real 8 by 8 PNG is written so the Uri points at a file that decodes as an image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The authority must match a FileProvider the app declares; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(image, "com.sy.forsa.provider", picture);
        shadowOf(image).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(uri));
        image.findViewById(R.id.save_btn).performClick();
        answered("POST api/EmployeeEducation/EditCertificateImage");

        // Results go back innermost first: the image step to the add screen, then the add screen
        // to MainActivity, after which the list is expected to show the new degree.
        result(add, imageRequest, image);
        result(main, addRequest, add);
        until("list", () -> texts(page).contains("Damascus University"));
        assertFalse(shown(page, R.id.frame_no_data_entered));

        EmployeeCv.Education saved = account.cv.educations.get(0);
        // Bachelor's degree and Lebanon are stored as "2", and each month and year spinner pair is
        // joined into "month/year" text.
        assertEquals("2", saved.certificateType);
        assertEquals("2", saved.country);
        assertEquals("6/2019", saved.whenDidYouGetYourDegree);
        assertEquals("9/2015", saved.certificateStartDate);
        assertNotNull(saved.image);
    }

    @Test
    public void educationChecksShowTheirErrorsAndTheImageStepCanBeSkipped() {
        MainActivity main = signIn();
        View page = open(main, R.id.edu_nav, "GET api/EmployeeEducation/Index");
        page.findViewById(R.id.add_edu_btn).performClick();
        Intent addRequest = started(main);
        AddEducationActivity add = follow(main, AddEducationActivity.class);
        View form = add.getWindow().getDecorView();

        // A qualification is chosen first, so the remaining empty fields are what the checks
        // report.
        select(form, R.id.spinner_academy_qualification_id, "Bachelor's degree");
        add.findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals(REQUIRED, text(form, R.id.university_error_view));
        assertEquals(REQUIRED, text(form, R.id.study_or_name_error_view));
        assertEquals(REQUIRED, text(form, R.id.grade_error_view));
        assertEquals(REQUIRED, text(form, R.id.date_from_error_view));
        assertEquals(REQUIRED, text(form, R.id.date_to_error_view));

        // awarded before it started
        fillEducation(add, "6", "2014");
        add.findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals("The award date must be after the start date", text(form, R.id.date_to_error_view));
        // An end of 8/2015 is still one month before the 9/2015 start, so the error stays and no
        // request goes out.
        select(form, R.id.spinner_year_to_id, "2015");
        select(form, R.id.spinner_month_to_id, "8");
        add.findViewById(R.id.add_btn).performClick();
        settle();
        assertTrue(shown(form, R.id.date_to_error_view));
        awaitCalls();
        assertFalse(server.requests().contains("POST api/EmployeeEducation/Create"));

        // a high school certificate needs no name of study
        select(form, R.id.spinner_academy_qualification_id, "High school");
        type(form, R.id.study_or_name_field, "");
        // The end becomes 10/2015, one month after the start, so the dates now pass; university
        // and grade still hold what fillEducation typed.
        select(form, R.id.spinner_month_to_id, "10");
        add.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeEducation/Create");
        // The empty study field is sent as "highSchool".
        assertEquals("highSchool", account.cv.educations.get(0).name);

        Intent imageRequest = started(add);
        AddEducationImageActivity image = follow(add, AddEducationImageActivity.class);
        // With no image chosen, save only shows a toast; skip then finishes the step without an
        // upload, which leaves the stored image null.
        image.findViewById(R.id.save_btn).performClick();
        assertEquals("Please choose an image", ShadowToast.getTextOfLatestToast());
        image.findViewById(R.id.skip_btn).performClick();
        result(add, imageRequest, image);
        result(main, addRequest, add);
        until("list", () -> texts(page).contains("Damascus University"));
        assertNull(account.cv.educations.get(0).image);
    }

    @Test
    public void educationEditsAndDeletesAfterConfirmingThenShowsItsEmptyView() {
        MainActivity main = signIn();
        // Seeded straight into the server's CV before the page opens, so the GET returns one
        // entry.
        account.cv.educations.add(education("900", "2", "Aleppo University", "2018"));
        View page = open(main, R.id.edu_nav, "GET api/EmployeeEducation/Index");
        RecyclerView recycler = page.findViewById(R.id.recycler_education);
        until("list", () -> recycler.getChildCount() == 1);

        recycler.getChildAt(0).findViewById(R.id.edit_edu).performClick();
        Intent editRequest = started(main);
        AddEducationActivity edit = follow(main, AddEducationActivity.class);
        View form = edit.getWindow().getDecorView();
        // The edit screen fills from the chosen entry, so the test waits for its university before
        // changing the grade.
        until("loaded", () -> text(form, R.id.university_field).equals("Aleppo University"));
        type(form, R.id.grade_field, "91");
        edit.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeEducation/Edit");
        assertEquals("91", account.cv.educations.get(0).grade);
        // Unchanged fields survive the edit: the degree date still reads "6/2018", as built by
        // education().
        assertEquals("6/2018", account.cv.educations.get(0).whenDidYouGetYourDegree);
        result(main, editRequest, edit);
        until("edited", () -> texts(page).contains("91"));

        recycler.getChildAt(0).findViewById(R.id.delete_edu).performClick();
        settle();
        awaitCalls();
        // The delete tap only opens a confirmation pop-up; nothing is sent until its
        // discard_pop_btn is clicked.
        assertFalse(server.requests().contains("POST api/EmployeeEducation/Delete"));
        last(main.getWindow().getDecorView(), R.id.discard_pop_btn).performClick();
        answered("POST api/EmployeeEducation/Delete");
        until("empty view", () -> shown(page, R.id.frame_no_data_entered));
        assertTrue(account.cv.educations.isEmpty());
        // Deleting the last education updates the cached score and clears edu_status.
        assertEquals(score(), CustomerUtils.getInstance(main).getInt("rating_cv_score"));
        assertFalse(CustomerUtils.getInstance(main).getBoolean("edu_status"));

        // the home button now leads to adding an education
        main.findViewById(R.id.fab).performClick();
        // Taken from the application's queue, which also removes it from there.
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(AddEducationActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- work experience -----------------------------------------------------------------------------------------

    @Test
    public void workExperienceAddsEditsUntilNowAndDeletes() {
        MainActivity main = signIn();
        View page = open(main, R.id.exp_nav, "GET api/EmployeeExperience/Index");
        assertTrue(shown(page, R.id.frame_no_data_entered));

        page.findViewById(R.id.add_exp_btn).performClick();
        Intent addRequest = started(main);
        AddExperienceActivity add = follow(main, AddExperienceActivity.class);
        View form = add.getWindow().getDecorView();
        type(form, R.id.job_title_field, "Backend developer");
        // A role chosen in the pop-up is written into the role field, as checked next.
        pick(add, add.findViewById(R.id.linear_Job_role), "Software developer");
        assertEquals("Software developer", text(form, R.id.Job_role_field));
        type(form, R.id.company_field, "Qasioun Software");
        select(form, R.id.spinner_month_id, "3");
        select(form, R.id.spinner_year_id, "2020");
        select(form, R.id.spinner_month_to_id, "5");
        select(form, R.id.spinner_year_to_id, "2022");
        type(form, R.id.desc_field, "APIs and databases");
        add.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeExperience/Create");
        assertEquals(score(), CustomerUtils.getInstance(add).getInt("rating_cv_score"));
        result(main, addRequest, add);
        until("list", () -> texts(page).contains("Backend developer"));
        // Software developer is stored as "1", and both dates as "month/year".
        EmployeeCv.WorkExperience saved = account.cv.experiences.get(0);
        assertEquals("1", saved.jobRole);
        assertEquals("3/2020", saved.from);
        assertEquals("5/2022", saved.to);

        RecyclerView recycler = page.findViewById(R.id.recycler_work_experience);
        recycler.getChildAt(0).findViewById(R.id.edit_exp).performClick();
        Intent editRequest = started(main);
        AddExperienceActivity edit = follow(main, AddExperienceActivity.class);
        until("loaded", () -> text(edit.getWindow().getDecorView(), R.id.job_title_field).equals("Backend developer"));
        // Until now is turned on for the edit, so the stored end becomes "Until Now".
        edit.findViewById(R.id.linear_until_now).performClick();
        edit.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeExperience/Edit");
        // saved was fetched before the edit, so these checks pass only when the server changes
        // that same stored entry.
        assertTrue(saved.current());
        assertEquals("Until Now", saved.to);
        result(main, editRequest, edit);
        until("edited", () -> texts(page).contains("Until Now"));

        recycler.getChildAt(0).findViewById(R.id.delete_exp).performClick();
        settle();
        // Confirms the delete pop-up that the tap just opened.
        last(main.getWindow().getDecorView(), R.id.discard_pop_btn).performClick();
        answered("POST api/EmployeeExperience/Delete");
        until("empty view", () -> shown(page, R.id.frame_no_data_entered));
        assertTrue(account.cv.experiences.isEmpty());
        assertFalse(CustomerUtils.getInstance(main).getBoolean("exp_status"));
    }

    @Test
    public void workExperienceChecksShowTheirErrorsAndTakeOneRole() {
        MainActivity main = signIn();
        View page = open(main, R.id.exp_nav, "GET api/EmployeeExperience/Index");
        page.findViewById(R.id.add_exp_btn).performClick();
        AddExperienceActivity add = follow(main, AddExperienceActivity.class);
        View form = add.getWindow().getDecorView();

        // Saving an empty form shows all five required errors at once.
        add.findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals(REQUIRED, text(form, R.id.job_title_error_view));
        assertEquals(REQUIRED, text(form, R.id.job_role_error_view));
        assertEquals(REQUIRED, text(form, R.id.company_error_view));
        assertEquals(REQUIRED, text(form, R.id.date_from_error_view));
        assertEquals(REQUIRED, text(form, R.id.date_to_error_view));

        // The role list keeps a single role: Teacher stays selected, and the tap on Nurse leaves
        // the count at 1.
        TextView counter = (TextView) pick(add, add.findViewById(R.id.linear_Job_role), "Teacher", "Nurse");
        assertTrue(counter.getText().toString().startsWith("1 "));
        assertEquals("Teacher", text(form, R.id.Job_role_field));
        type(form, R.id.job_title_field, "Teacher");
        type(form, R.id.company_field, "Jasmine School");
        select(form, R.id.spinner_month_id, "9");
        select(form, R.id.spinner_year_id, "2021");
        select(form, R.id.spinner_month_to_id, "6");
        select(form, R.id.spinner_year_to_id, "2021");
        add.findViewById(R.id.add_btn).performClick();
        settle();
        // An end of 6/2021 is three months before the 9/2021 start, so the save is refused.
        assertEquals("The end date must be after the start date", text(form, R.id.date_to_error_view));
        awaitCalls();
        assertFalse(server.requests().contains("POST api/EmployeeExperience/Create"));

        // "until now" leaves the end date out of the checks and the request
        add.findViewById(R.id.linear_until_now).performClick();
        add.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeExperience/Create");
        assertTrue(account.cv.experiences.get(0).current());
        // The role sent is the one the pop-up kept, "8" for Teacher.
        assertEquals("8", account.cv.experiences.get(0).jobRole);
    }

    @Test
    public void workExperienceSendsTheRolePickedInAPopUpClosedWithoutSaving() {
        MainActivity main = signIn();
        View page = open(main, R.id.exp_nav, "GET api/EmployeeExperience/Index");
        page.findViewById(R.id.add_exp_btn).performClick();
        AddExperienceActivity add = follow(main, AddExperienceActivity.class);
        View form = add.getWindow().getDecorView();
        add.findViewById(R.id.linear_Job_role).performClick();
        settle();
        // The pop-up is searched in add's own decor view, where it was attached.
        tapRow((RecyclerView) last(form, R.id.recycler_pop_up), "Teacher");
        // The pop-up is closed without its save button, yet the role tapped in it is still sent,
        // as the assertion below checks.
        PopUp.getInstance().dismiss();
        type(form, R.id.job_title_field, "Teacher");
        type(form, R.id.company_field, "Jasmine School");
        select(form, R.id.spinner_month_id, "9");
        select(form, R.id.spinner_year_id, "2021");
        // With until now on, no end spinners are set, and the save still goes through.
        add.findViewById(R.id.linear_until_now).performClick();
        add.findViewById(R.id.add_btn).performClick();
        answered("POST api/EmployeeExperience/Create");
        assertEquals("8", account.cv.experiences.get(0).jobRole);
    }
}
