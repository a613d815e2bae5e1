/*
 * Drives the job details screen end to end against the test server, the way a signed-in employee
 * reaches it: each test seeds an account and its server-side state, goes through sign-in and a
 * list to reach ForsaActivity, then taps views and checks both the UI and what the server
 * recorded. The private helpers share a pattern: lay out a RecyclerView so its rows exist, find a
 * row by its text, click it, and follow the started activity. Time-based steps idle the main
 * looper, because the app starts some screens after a delay. Results that the system would deliver
 * between activities are handed back by hand.
 */
package com.sy.forsa;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sy.forsa.activities.AddEducationActivity;
import com.sy.forsa.activities.AddExperienceActivity;
import com.sy.forsa.activities.CompanyDetailsActivity;
import com.sy.forsa.activities.FilterResultActivity;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MentionActivity;
import com.sy.forsa.activities.MentionResponseActivity;
import com.sy.forsa.activities.PreNotificationActivity;
import com.sy.forsa.activities.QuestionsActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.fragments.MatchFragment;
import com.sy.forsa.fragments.SearchFragment;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.notification.MyFirebaseMessagingService;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.EmployeeCv;
import com.sy.forsa.server.EmployeeJobs;
import com.sy.forsa.server.JobRoutes;
import com.sy.forsa.server.MentionRoutes;
import com.sy.forsa.utils.CustomerUtils;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job details (ForsaActivity): the job and its state, save, apply (profile and CV-score checks, by contact or
 * website, with questions), edit and cancel an application, share, tags and mentioning friends. Each from the
 * start.
 */
public class JobDetailsTest extends AppTestBase {

    /**
     * Seeded by employee() and used again by every sign-in, so both sides must always agree.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret1";

    /**
     * Registers the employee on the server with the shared credentials; each test calls it before
     * signing in, and later steps read and change the returned account's jobs and CV.
     */
    private Account employee() {
        return server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
    }

    /** Education, experience and a language; with the experience described the CV score is 60. */
    private static void completeProfile(Account account, String experienceDescription) {
        // Each list gets exactly one entry, which is enough to hide the matching "complete
        // profile" buttons in the apply dialog; the certificate type and language id are
        // server-side ids, not labels.
        EmployeeCv.Education degree = new EmployeeCv.Education();
        degree.certificateType = "4";
        account.cv.educations.add(degree);
        EmployeeCv.WorkExperience work = new EmployeeCv.WorkExperience();
        work.company = "Orontes Bank";
        work.description = experienceDescription;
        account.cv.experiences.add(work);
        EmployeeCv.Language language = new EmployeeCv.Language();
        language.languageId = "2";
        account.cv.languages.add(language);
    }

    /** From the start: signs in and opens the job from its row in the search tab (or the match tab's list). */
    private ForsaActivity openJob(String title, boolean fromMatchTab) {
        // In the search tab the title is typed and the search icon tapped, so the row comes from a
        // search result; the match tab shows its list without a search. The final wait on the
        // title text means the details request has returned, not just that the activity started.
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        waitFor("tabs", () -> tab(main, SearchFragment.class) != null && tab(main, MatchFragment.class) != null);
        View tab = tab(main, fromMatchTab ? MatchFragment.class : SearchFragment.class);
        if (!fromMatchTab) {
            ((EditText) tab.findViewById(R.id.search_field)).setText(title);
            tab.findViewById(R.id.search_ic).performClick();
        }
        RecyclerView list = tab.findViewById(R.id.recycler_forsa);
        waitFor("row of " + title, () -> row(list, title) != null);
        row(list, title).findViewById(R.id.linear_recycler_item).performClick();
        ForsaActivity job = follow(main, ForsaActivity.class);
        waitFor("details", () -> ((TextView) job.findViewById(R.id.job_title)).getText().toString().equals(title));
        return job;
    }

    /**
     * Most tests reach the job through search; only the closed-job test uses the match tab.
     */
    private ForsaActivity openJob(String title) {
        return openJob(title, false);
    }

    /**
     * Returns null until a fragment of that type is attached and has a view, which is why callers
     * check it inside waitFor instead of once.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only during layout, so without this measure and
        // layout pass getChildCount stays 0 in Robolectric. The 1000 by 4000 size leaves room for
        // every row the tests expect, and rows beyond that height would not be returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Matches on a substring of all the row's text and returns the first hit, so a title that is
     * part of a longer title would match whichever row comes first; null when nothing matches.
     */
    private static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    /**
     * Runs every main-looper task due within the given time, including delayed posts, which the
     * tests need before checking an activity the app starts after a pause.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View popUp() {
        return PopUp.getInstance().getPopUpView();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Robolectric records the resource id a drawable was built from, so the saved and not-saved
     * icons can be compared as R.drawable ids.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The server-side saved jobs and applications of one account, read fresh on each call so
     * assertions see the state after the app's requests.
     */
    private EmployeeJobs jobsOf(Account account) {
        return server.group(JobRoutes.class).of(account);
    }

    /**
     * Reads the cached list the app keeps on the device under "applied_list"; a missing list
     * counts as not applied.
     */
    private static boolean inAppliedList(Activity activity, String jobId) {
        List<Forsa> applied = CustomerUtils.getInstance(activity).getList("applied_list");
        return applied != null && applied.stream().anyMatch(forsa -> forsa.getForsaId().equals(jobId));
    }

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
        // return two different starts and a repeated check of one start would fail.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void jobShowsItsDetailsTagsLinksAndSavedAppliedState() {
        // Saved state and an application with one answer are put on the server before the job
        // opens, so the icon and the applied layout must come from what the details screen loads.
        Account account = employee();
        jobsOf(account).saved.add("1001");
        Map<String, String> answers = new HashMap<>();
        answers.put("11", "https://play.example/app");
        server.group(JobRoutes.class).seedApplication(account, "1001", answers);

        ForsaActivity job = openJob("Android Developer");

        String shown = texts(job.getWindow().getDecorView());
        assertTrue(shown.contains("Qasioun Software     Damascus - Mazzeh, Villat Gharbiyeh"));
        assertTrue(shown.contains("1500000 to 2500000SYP"));
        assertTrue(shown.contains("A published app you can show us"));
        assertEquals("[Java, Kotlin, Android SDK, REST APIs]",
                ((TagContainerLayout) job.findViewById(R.id.requirement_job_tag_container)).getTags().toString());
        assertEquals("[Software developer]",
                ((TagContainerLayout) job.findViewById(R.id.about_job_tag_container)).getTags().toString());
        assertEquals("[Information technology]",
                ((TagContainerLayout) job.findViewById(R.id.company_profile_tag_container)).getTags().toString());
        assertTrue(shown(job, R.id.facebook) && shown(job, R.id.linkedin) && !shown(job, R.id.instagram));
        // The LinkedIn icon is shown and starts a view intent with the company's link; Instagram
        // is hidden for this company.
        job.findViewById(R.id.linkedin).performClick();
        assertEquals("https://linkedin.com/company/qasioun-software", nextStarted(job).getDataString());

        assertEquals(R.drawable.saved_ic, drawable(job.findViewById(R.id.saved_ic)));
        // An existing application replaces the apply button with the already-applied layout and
        // the server's status text.
        assertTrue(shown(job, R.id.layoutAlreadyApplied) && !shown(job, R.id.apply_btn));
        assertEquals("Application sent", ((TextView) job.findViewById(R.id.request_status)).getText().toString());
    }

    @Test
    public void jobOpensFromACompanyPage() {
        employee();
        // Here the job is reached through the second top-employer card in the search tab and that
        // company's job list, instead of through openJob.
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        waitFor("search tab", () -> tab(main, SearchFragment.class) != null);
        RecyclerView companies = tab(main, SearchFragment.class).findViewById(R.id.recycler_best_company);
        waitFor("top employers", () -> rows(companies).size() == 3);
        rows(companies).get(1).findViewById(R.id.best_company_layout_id).performClick();
        CompanyDetailsActivity company = follow(main, CompanyDetailsActivity.class);
        RecyclerView jobs = company.findViewById(R.id.recycler_forsa);
        waitFor("company jobs", () -> row(jobs, "Branch Accountant") != null);

        row(jobs, "Branch Accountant").findViewById(R.id.linear_recycler_item).performClick();
        ForsaActivity job = follow(company, ForsaActivity.class);
        waitFor("details", () -> texts(job.findViewById(R.id.main_layout)).contains("Orontes Bank     Homs - Al-Hamra street"));
    }

    @Test
    public void jobOpensFromANotificationAndBackGoesHome() {
        employee();
        startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        // Builds a data-only push of type "1" for job 1006 and passes it to the messaging service,
        // which posts a system notification; the first posted notification is then opened.
        Bundle push = new Bundle();
        push.putString("type", "1");
        push.putString("forsaId", "1006");
        push.putString("titleEn", "A new job for you");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        // The intent saved in the notification's PendingIntent is launched as a tap would launch
        // it; after(200) lets PreNotificationActivity forward to the job.
        PreNotificationActivity tapped = launch(PreNotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent());
        after(200);
        ForsaActivity job = follow(tapped, ForsaActivity.class);
        waitFor("details", () -> texts(job.findViewById(R.id.job_title)).contains("Registered Nurse"));
        // A job opened from a notification has no home screen beneath it, so back must start
        // MainActivity and finish the job screen.
        job.findViewById(R.id.back_ic_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(job).getComponent().getClassName());
        assertTrue(job.isFinishing());
    }

    @Test
    public void closedJobOpenedFromTheAppliedListCanNoLongerBeAppliedSavedOrShared() {
        // Job 1012 is closed on the server; seeding an application without answers makes it appear
        // in the list the match tab shows.
        server.group(JobRoutes.class).seedApplication(employee(), "1012", new HashMap<>());

        ForsaActivity job = openJob("Junior Web Developer", true);

        TextView apply = job.findViewById(R.id.apply_btn);
        // A closed job shows the closed text on a disabled button and hides save, share and the
        // applied layout, even though an application exists.
        assertEquals(job.getString(R.string.closedForsa), apply.getText().toString());
        assertFalse(apply.isEnabled());
        assertFalse(shown(job, R.id.saved_ic) || shown(job, R.id.share_ic) || shown(job, R.id.layoutAlreadyApplied));
    }

    @Test
    public void saveAndUnsaveFollowTheServer() {
        Account account = employee();
        ForsaActivity job = openJob("Data Analyst");
        ImageView save = job.findViewById(R.id.saved_ic);
        assertEquals(R.drawable.not_saved_ic, drawable(save));

        // Each tap waits for the icon to change, which happens once the server call returns, then
        // checks the server's saved set and the toast for that direction.
        save.performClick();
        waitFor("saved", () -> drawable(save) == R.drawable.saved_ic);
        assertTrue(jobsOf(account).saved.contains("1002"));
        assertEquals(job.getString(R.string.forsaSaved), ShadowToast.getTextOfLatestToast());

        save.performClick();
        waitFor("unsaved", () -> drawable(save) == R.drawable.not_saved_ic);
        assertFalse(jobsOf(account).saved.contains("1002"));
        assertEquals(job.getString(R.string.forsaUnSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompleteProfileLeadsToAddEducationExperienceOrLanguages() {
        employee();
        ForsaActivity job = openJob("Registered Nurse");

        // With no education, experience or languages in the CV, the dialog offers all three
        // completion buttons.
        job.findViewById(R.id.apply_btn).performClick();
        View dialog = popUp();
        for (int id : new int[]{R.id.complete_edu_btn, R.id.complete_exp_btn, R.id.complete_skills_btn}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        dialog.findViewById(R.id.complete_edu_btn).performClick();
        // The completion buttons start their screens after a delay, so the looper is idled before
        // the started intent is read.
        after(300);
        assertEquals(AddEducationActivity.class.getName(), nextStarted(job).getComponent().getClassName());

        // The test idles again before each new round so the earlier dialog's delayed work has
        // finished; the second round uses apply_btn_2, which also opens the profile check.
        after(500);
        job.findViewById(R.id.apply_btn_2).performClick();
        popUp().findViewById(R.id.complete_exp_btn).performClick();
        after(300);
        assertEquals(AddExperienceActivity.class.getName(), nextStarted(job).getComponent().getClassName());

        after(500);
        job.findViewById(R.id.apply_btn).performClick();
        popUp().findViewById(R.id.complete_skills_btn).performClick();
        after(100);
        // Languages open as a fragment inside this same activity, in container_navigation, with
        // the job's main layout hidden instead of a new activity starting.
        assertTrue(shown(job, R.id.container_navigation) && !shown(job, R.id.main_layout));
        assertTrue(job.getSupportFragmentManager().findFragmentById(R.id.container_navigation) instanceof LanguagesFragment);
    }

    @Test
    public void jobNeedingNoExperienceLeavesExperienceOutOfTheProfileCheck() {
        employee();
        ForsaActivity job = openJob("Graphic Design Intern");

        // This job needs no experience, so with an empty CV only education (and not experience) is
        // offered.
        job.findViewById(R.id.apply_btn).performClick();
        assertEquals(View.VISIBLE, popUp().findViewById(R.id.complete_edu_btn).getVisibility());
        assertEquals(View.GONE, popUp().findViewById(R.id.complete_exp_btn).getVisibility());
    }

    @Test
    public void cvScoreUnderTheJobsMinimumLeadsToImprovingTheCv() {
        // With the experience lacking a description the CV scores under 60, and the dialog shows
        // the job's minimum of 60 %; going to improve the CV must leave the server without an
        // application for 1002.
        completeProfile(employee(), null);
        ForsaActivity job = openJob("Data Analyst");

        job.findViewById(R.id.apply_btn).performClick();
        assertEquals("60 %", ((TextView) popUp().findViewById(R.id.minimum_rating)).getText().toString());
        popUp().findViewById(R.id.improve_cv_btn).performClick();
        after(300);
        assertEquals(RatingCVActivity.class.getName(), nextStarted(job).getComponent().getClassName());
        assertFalse(jobsOf(server.state().findAccount(PHONE)).applications.containsKey("1002"));
    }

    @Test
    public void applyShowsTheApplicationsLeftThenAppliesAndListsTheJob() {
        Account account = employee();
        // With the description set, the score reaches 60, which meets the minimum, so the dialog
        // moves on to the monthly allowance instead of the CV checks.
        completeProfile(account, "Monthly branch reports");
        ForsaActivity job = openJob("Data Analyst");

        job.findViewById(R.id.apply_btn).performClick();
        // The seeded allowance leaves 5 applications this month; confirming applies at once, since
        // Data Analyst has no questions.
        assertEquals("5", ((TextView) popUp().findViewById(R.id.msg_number_remaining)).getText().toString());
        popUp().findViewById(R.id.ok_btn).performClick();
        waitFor("applied", () -> shown(job, R.id.layoutAlreadyApplied));

        assertFalse(shown(job, R.id.apply_btn) || PopUp.getInstance().isShowing());
        // A fresh application shows the pending status, and the job is added both on the server
        // and to the cached applied list.
        assertEquals(job.getString(R.string.requestPending),
                ((TextView) job.findViewById(R.id.request_status)).getText().toString());
        assertTrue(jobsOf(account).applications.containsKey("1002"));
        assertTrue(inAppliedList(job, "1002"));
    }

    @Test
    public void noApplicationsLeftThisMonthOffersNoApply() {
        completeProfile(employee(), "Monthly branch reports");
        // A monthly allowance of 0 makes the dialog show the limit message and hide its buttons,
        // so there is no way to apply.
        server.group(JobRoutes.class).setApplicationsPerMonth(0);
        ForsaActivity job = openJob("Data Analyst");

        job.findViewById(R.id.apply_btn).performClick();
        assertEquals(View.VISIBLE, popUp().findViewById(R.id.msg_apply_end).getVisibility());
        assertEquals(View.GONE, popUp().findViewById(R.id.layout_buttons).getVisibility());
    }

    @Test
    public void jobByCompanyContactShowsTheNumberWhichGoesToTheDialer() {
        Account account = employee();
        // Jobs applied by company contact show the contact label on the apply button, and tapping
        // it records an application on the server before the number is shown.
        ForsaActivity job = openJob("Branch Accountant");
        TextView contact = job.findViewById(R.id.apply_btn);
        assertEquals(job.getString(R.string.contact), contact.getText().toString());

        contact.performClick();
        waitFor("contact popup", () -> PopUp.getInstance().isShowing());
        TextView number = popUp().findViewById(R.id.contact_number);
        assertEquals("0312233445", number.getText().toString());
        assertTrue(jobsOf(account).applications.containsKey("1004"));

        // Tapping the number opens the dialer with a tel: URI and does not place a call.
        number.performClick();
        Intent dial = nextStarted(job);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312233445", dial.getDataString());
    }

    @Test
    public void jobByCompanyWebsiteShowsThePopupWhichOpensTheWebsite() {
        Account account = employee();
        // Website jobs use the same popup, with its contact_number view holding the link; the
        // application is recorded on the server when the popup opens, before the site is visited.
        ForsaActivity job = openJob("Backend Developer (Remote)");

        job.findViewById(R.id.apply_btn).performClick();
        waitFor("website popup", () -> PopUp.getInstance().isShowing());
        assertTrue(jobsOf(account).applications.containsKey("1003"));
        popUp().findViewById(R.id.contact_number).performClick();
        Intent website = nextStarted(job);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://qasioun.example/careers/backend-developer", website.getDataString());
    }

    /** Follows ForsaActivity to QuestionsActivity, with its question rows laid out. */
    private QuestionsActivity questions(ForsaActivity job) {
        // The question list is awaited until both question rows of this job exist; row 0 is the
        // required question and row 1 the optional one.
        QuestionsActivity questions = follow(job, QuestionsActivity.class);
        RecyclerView list = questions.findViewById(R.id.recycler_question);
        waitFor("questions", () -> list.getAdapter() != null && rows(list).size() == 2);
        return questions;
    }

    /**
     * Rows are fetched again on each call because the adapter may rebind views after text changes.
     */
    private static EditText answer(QuestionsActivity questions, int index) {
        return rows(questions.findViewById(R.id.recycler_question)).get(index).findViewById(R.id.answer);
    }

    /** Sends the answers and hands QuestionsActivity's result back to the job, as the system would. */
    private void send(QuestionsActivity questions, ForsaActivity job) {
        // The job screen only reloads after it gets QuestionsActivity's result, and Robolectric
        // does not pass results between activities, so the result code and intent are fed to the
        // job by hand. The refilled keyword tags show that the reload finished.
        questions.findViewById(R.id.apply_btn).performClick();
        waitFor("answers sent", questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        shadowOf(job).receiveResult(questions.getIntent(), Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        TagContainerLayout keywords = job.findViewById(R.id.requirement_job_tag_container);
        waitFor("job reloaded", () -> keywords.getChildCount() > 0);
    }

    @Test
    public void applyWithQuestionsAsksEachRequiredAnswerThenApplies() {
        Account account = employee();
        completeProfile(account, "Monthly branch reports");
        ForsaActivity job = openJob("Android Developer");
        // Confirming the allowance dialog starts QuestionsActivity after a delay, hence the idle
        // before following it.
        job.findViewById(R.id.apply_btn).performClick();
        popUp().findViewById(R.id.ok_btn).performClick();
        after(400);
        QuestionsActivity questions = questions(job);

        // Sending with the required answer empty must mark only that row, in red, and send
        // nothing; awaitCalls lets any request finish before the request log is searched for the
        // apply route.
        questions.findViewById(R.id.apply_btn).performClick();
        View required = rows(questions.findViewById(R.id.recycler_question)).get(0);
        View optional = rows(questions.findViewById(R.id.recycler_question)).get(1);
        TextView error = required.findViewById(R.id.required_view);
        assertEquals(questions.getString(R.string.fieldMustEntered), error.getText().toString());
        assertEquals(questions.getColor(android.R.color.holo_red_dark), error.getCurrentTextColor());
        assertEquals("", ((TextView) optional.findViewById(R.id.required_view)).getText().toString());
        awaitCalls();
        assertFalse(server.requests().contains("POST api/EmoplyeeForsa/ApplyJob"));

        answer(questions, 0).setText("https://play.example/app");
        send(questions, job);
        // After the result the job shows both the applied layout and the edit button, and the
        // server stores the answer under question id 11.
        waitFor("applied", () -> shown(job, R.id.layoutAlreadyApplied) && shown(job, R.id.editApply));
        assertEquals("https://play.example/app", jobsOf(account).applications.get("1001").answers.get("11"));
        assertTrue(inAppliedList(job, "1001"));
    }

    @Test
    public void editingAnApplicationSendsTheNewAnswers() {
        Account account = employee();
        Map<String, String> answers = new HashMap<>();
        answers.put("11", "https://play.example/old");
        answers.put("12", "In June");
        // Both answers are seeded, so QuestionsActivity opens prefilled; only the first is changed
        // and the second must reach the server unchanged.
        server.group(JobRoutes.class).seedApplication(account, "1001", answers);
        ForsaActivity job = openJob("Android Developer");

        job.findViewById(R.id.editApply).performClick();
        QuestionsActivity questions = questions(job);
        assertEquals("In June", answer(questions, 1).getText().toString());
        answer(questions, 0).setText("https://play.example/new");
        send(questions, job);

        assertEquals("https://play.example/new", jobsOf(account).applications.get("1001").answers.get("11"));
        assertEquals("In June", jobsOf(account).applications.get("1001").answers.get("12"));
        // Editing must not add a second entry for the same job to the cached applied list.
        List<Forsa> applied = CustomerUtils.getInstance(job).getList("applied_list");
        assertEquals(1, applied.size());
    }

    @Test
    public void cancellingAnApplicationReturnsToApply() {
        Account account = employee();
        // Seeding the application also puts job 1006 into the cached applied list when the job
        // loads, which the first assertion checks.
        server.group(JobRoutes.class).seedApplication(account, "1006", new HashMap<>());
        ForsaActivity job = openJob("Registered Nurse");
        assertTrue(inAppliedList(job, "1006"));

        job.findViewById(R.id.cancelApply).performClick();
        // Cancelling brings back the apply button and removes the job from the server and from the
        // cached list.
        waitFor("cancelled", () -> shown(job, R.id.apply_btn));
        assertFalse(shown(job, R.id.layoutAlreadyApplied));
        assertFalse(jobsOf(account).applications.containsKey("1006"));
        assertFalse(inAppliedList(job, "1006"));
        assertEquals(job.getString(R.string.forsaAppliedCanceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheJobWithTheStoreLink() {
        employee();
        ForsaActivity job = openJob("Android Developer");

        // The share icon starts a chooser whose wrapped intent carries text with the title, the
        // keywords joined by commas and the Play Store link.
        job.findViewById(R.id.share_ic).performClick();
        Intent chooser = nextStarted(job);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Android Developer"));
        assertTrue(text.contains("Java, Kotlin, Android SDK, REST APIs"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.sy.forsa"));
    }

    @Test
    public void tagsOpenTheJobsOfThatKeywordRoleOrIndustry() {
        employee();
        ForsaActivity job = openJob("Android Developer");

        ((TagContainerLayout) job.findViewById(R.id.about_job_tag_container)).getTagView(0).performClick();
        assertEquals("[\"1\"]", nextStarted(job).getStringExtra("JobRole"));
        ((TagContainerLayout) job.findViewById(R.id.company_profile_tag_container)).getTagView(0).performClick();
        assertEquals("[\"1\"]", nextStarted(job).getStringExtra("industry"));

        ((TagContainerLayout) job.findViewById(R.id.requirement_job_tag_container)).getTagView(0).performClick();
        FilterResultActivity result = follow(job, FilterResultActivity.class);
        RecyclerView list = result.findViewById(R.id.recycler_filter_result);
        waitFor("jobs with Java", () -> row(list, "Backend Developer (Remote)") != null);
        assertNotNull(row(list, "Android Developer"));
        assertEquals(2, rows(list).size());
    }

    /** With READ_CONTACTS granted and four contacts on the phone: from the start to the job (quota 3) and its mention button. */
    private MentionActivity mention() {
        // The permission must be granted before the contacts are read; PhoneContacts.put takes
        // name and number pairs, giving four contacts, and this job allows three mentions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts.put("Rami Saleh", "+963 944 555 666", "amal Khoury", "0933 000 111", "Omar Aziz", "0966 333 444",
                "Lina Haddad", "0955 111 222");
        ForsaActivity job = openJob("Data Analyst");
        job.findViewById(R.id.mention_btn).performClick();
        MentionActivity mention = follow(job, MentionActivity.class);
        RecyclerView list = mention.findViewById(R.id.recycler_friends);
        waitFor("contacts", () -> list.getAdapter() != null && rows(list).size() == 4);
        return mention;
    }

    private static View contact(MentionActivity mention, String name) {
        return row(mention.findViewById(R.id.recycler_friends), name);
    }

    private static String text(MentionActivity mention, int id) {
        return ((TextView) mention.findViewById(id)).getText().toString();
    }

    @Test
    public void mentionPicksWithinTheQuotaAreSentAndListedOnTheResponsePage() {
        employee();
        MentionActivity mention = mention();
        // The contacts were added in another order, yet this one must come first, so the list is
        // not kept in insertion order.
        assertEquals("amal Khoury", texts(rows(mention.findViewById(R.id.recycler_friends)).get(0)).trim());
        assertEquals("You can invite 3 friends", text(mention, R.id.allow_mention_view));
        assertEquals("Invite friends 3", text(mention, R.id.invite_friend_title));

        ((EditText) mention.findViewById(R.id.search_field)).setText("AL");
        List<View> found = rows(mention.findViewById(R.id.recycler_friends));
        assertEquals(2, found.size());
        assertTrue(texts(found.get(0)).contains("amal Khoury") && texts(found.get(1)).contains("Rami Saleh"));
        ((EditText) mention.findViewById(R.id.search_field)).setText("");

        // Each pick lowers the count left, with the singular form at one; the third pick uses up
        // the quota and shows the done message.
        contact(mention, "Rami Saleh").findViewById(R.id.recycler_item).performClick();
        assertEquals("You can still invite 2 persons", ShadowToast.getTextOfLatestToast());
        contact(mention, "Omar Aziz").findViewById(R.id.recycler_item).performClick();
        assertEquals("You can still invite 1 person", ShadowToast.getTextOfLatestToast());
        contact(mention, "Lina Haddad").findViewById(R.id.recycler_item).performClick();
        assertEquals(mention.getString(R.string.mentionDoneMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(mention.getString(R.string.cantInviteMsg), text(mention, R.id.allow_mention_view));
        View fourth = contact(mention, "amal Khoury");
        // A pick over the quota is ignored, so the fourth contact gets no check mark and is not
        // sent.
        fourth.findViewById(R.id.recycler_item).performClick();
        assertEquals(View.GONE, fourth.findViewById(R.id.correct_item_img).getVisibility());

        mention.findViewById(R.id.send_mention_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it
        // afterwards.
        waitFor("response page", () -> shadowOf(mention).peekNextStartedActivity() != null);
        MentionResponseActivity response = follow(mention, MentionResponseActivity.class);
        String listed = texts(response.findViewById(R.id.recycler_invited_friends));
        for (String name : new String[]{"Rami Saleh", "Omar Aziz", "Lina Haddad"}) {
            assertTrue(listed.contains(name + "\nPending"));
        }
        assertFalse(listed.contains("amal Khoury"));
        // The server must hold exactly the three mentions for job 1002, and the response page
        // lists each name with its pending status.
        assertEquals(3, server.group(MentionRoutes.class).mentions("1002").size());
    }

    @Test
    public void friendsMentionedBeforeShowAsMentionedOnTheNextVisit() {
        employee();
        MentionActivity first = mention();
        contact(first, "Omar Aziz").findViewById(R.id.recycler_item).performClick();
        first.findViewById(R.id.send_mention_btn).performClick();
        waitFor("response page", () -> shadowOf(first).peekNextStartedActivity() != null);

        // the job's mention button opens the list again
        MentionActivity mention = launch(MentionActivity.class, first.getIntent());
        RecyclerView list = mention.findViewById(R.id.recycler_friends);
        waitFor("contacts", () -> list.getAdapter() != null && rows(list).size() == 4);
        View omar = contact(mention, "Omar Aziz");
        // A friend mentioned before shows its check mark and can't be picked again; the count
        // shows 1 and the allowance drops from 3 to 2.
        assertEquals(View.VISIBLE, omar.findViewById(R.id.correct_item_img).getVisibility());
        assertFalse(omar.findViewById(R.id.recycler_item).isEnabled());
        assertEquals(View.GONE, contact(mention, "Lina Haddad").findViewById(R.id.correct_item_img).getVisibility());
        assertEquals("1", text(mention, R.id.number_invited_friends));
        assertEquals("You can invite 2 friends", text(mention, R.id.allow_mention_view));
    }
}
