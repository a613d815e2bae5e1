/*
 * Drives the employee's home screen against the test server and checks both what the screen shows
 * and the request log the server keeps. Each test seeds server state for one employee account,
 * then signs in through the base class. It waits until the view pager has an adapter and only then
 * acts on views. The helpers find fragments, tab labels and list rows by their shown text, advance
 * Robolectric's paused main looper, and build the scroll and pull gestures that the XRecyclerView
 * lists react to. Request counts and request order are both read from server.requests().
 */
package com.sy.forsa;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sy.forsa.activities.AddEducationActivity;
import com.sy.forsa.activities.AddExperienceActivity;
import com.sy.forsa.activities.CompanyDetailsActivity;
import com.sy.forsa.activities.CourseDetailsActivity;
import com.sy.forsa.activities.FeedbackActivity;
import com.sy.forsa.activities.FilterActivity;
import com.sy.forsa.activities.FilterResultActivity;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.CourseFragment;
import com.sy.forsa.fragments.MatchFragment;
import com.sy.forsa.fragments.SearchFragment;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.CourseRoutes;
import com.sy.forsa.server.EmployeeCv;
import com.sy.forsa.server.FeedbackRoutes;
import com.sy.forsa.server.JobRoutes;
import com.sy.forsa.utils.CustomerUtils;
import com.suke.widget.SwitchButton;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The employee's home: the load chain, tabs, drawer and CV ring; the match, search and course tabs; the filter,
 * company and course screens; feedback, rating and the menu.
 */
public class HomeTest extends AppTestBase {

    /**
     * Credentials shared by employee() and home(). The account is created with them and sign-in
     * reuses them, so the two must stay equal.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret12";

    /**
     * JUnit makes a new instance for each test method, so this cache lives for one test only.
     */
    private Account account;

    /**
     * Adds the employee to the server state on the first call and returns the same Account
     * afterwards. A test can therefore edit the account's CV or target job before home() signs in,
     * and home() still uses that same account.
     */
    private Account employee() {
        if (account == null) {
            account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        }
        return account;
    }

    /** From the start to the home screen with its jobs loaded. */
    private MainActivity home() {
        // Makes sure the account exists before sign-in. A second call changes nothing because the
        // account is cached.
        employee();
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The adapter being set is the readiness signal. The tab labels and the cached lists that
        // later assertions read are checked only after this point.
        waitFor("jobs loaded", () -> pager.getAdapter() != null);
        return main;
    }

    /**
     * Counts logged request lines equal to the given one, ignoring case, for example "GET
     * api/Courses/Index". Tests use it to check that a call went out once or not at all.
     */
    private long count(String request) {
        return server.requests().stream().filter(r -> r.equalsIgnoreCase(request)).count();
    }

    /**
     * Exact, case-sensitive position of the first matching request in the log, or -1 if it never
     * arrived. The order assertions compare these positions.
     */
    private int index(String request) {
        return server.requests().indexOf(request);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String tab(MainActivity main, int index) {
        // The label is read from the custom view set on each tab, through its text_tab TextView. A
        // count such as "Match 2" is read from there. An index with no tab makes getTabAt return
        // null, and the chained call then throws.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.text_tab)).getText().toString();
    }

    /** Lets the main looper run what is due within a few frames (layout passes, animations). */
    private static void settle(long millis) {
        // Robolectric's main looper is paused, so posted work and animations run only when its
        // clock is advanced. idleFor runs everything that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives a request the app might have sent time to reach the server. */
    private void quiet() throws InterruptedException {
        // A real sleep, because requests go out on other threads; the short idle afterwards runs
        // any callbacks posted back to the main thread. Tests call it before asserting that a
        // request count stayed the same.
        Thread.sleep(300);
        settle(10);
    }

    /** The row of a list that shows this text, scrolled into view. */
    private View row(RecyclerView list, String text) {
        // Walks every adapter position and scrolls each one into view before scanning the attached
        // children, since a row that is off screen has no child view to read. Example: with 11
        // rows and the wanted text at position 9, the loop scrolls to positions 0 through 9 before
        // it finds a match.
        for (int position = 0; position < rows(list); position++) {
            list.scrollToPosition(position);
            // Runs the layout pass the scroll posted, so getChildAt sees the newly bound rows.
            settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                // A partial match is enough. That is how "Practical Accounting" finds the longer
                // course title in the courses test.
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private int position(RecyclerView list, String text) {
        // Returns the position as the adapter counts it, not the child index on screen. The
        // section-order assertions compare these positions.
        return list.getChildAdapterPosition(row(list, text));
    }

    private static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows. waitFor conditions can therefore be
        // polled before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the last row and lets the scroll settle there, as a fling to the end would. */
    private void scrollToEnd(XRecyclerView list) {
        // Scrolls to the last adapter item and lets the layout settle, then reports the idle
        // scroll state directly. That idle state is what makes the list ask for its next page, as
        // the second-page waits below show.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(50);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from its top. */
    private static void pullDown(XRecyclerView list) {
        // Builds a down event at y=10 and an up event at y=600, 300 ms later, with no move events
        // in between. This is the 590 pixel drag from the top that the tests use as a pull to
        // refresh.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void homeLoadsTopEmployersCoursesAndJobsInChainShowsTabsDrawerAndSendsTheTokenOnce() {
        // Home starts with no education in the CV. MainActivity is then launched a second time to
        // check how often the token update is sent.
        MainActivity main = home();

        // The three home loads run as a chain: top employers first, then courses, then the job
        // index.
        assertTrue(index("GET api/Company/TopEmployers") < index("GET api/Courses/Index"));
        assertTrue(index("GET api/Courses/Index") < index("GET api/EmoplyeeForsa/Index"));
        CustomerUtils prefs = CustomerUtils.getInstance(main);
        // The loaded data is cached in preferences under these keys. The server answered with 3
        // employers, 4 courses and 11 jobs, 2 of them matched to this employee.
        assertEquals(3, prefs.getListBestCompanies("best_company").size());
        assertEquals(4, prefs.getListCourses("courses").size());
        assertEquals(11, prefs.getList("all_job_list").size());
        assertEquals(2, prefs.getList("matched_list").size());

        // The first tab's label carries the matched count, here 2, which is the size of
        // matched_list.
        assertEquals("Match 2", tab(main, 0));
        assertEquals("Search", tab(main, 1));
        assertEquals("Courses", tab(main, 2));
        assertEquals("Sami Haddad", ((TextView) main.findViewById(R.id.text_view_nav_name)).getText().toString());

        // No education yet: the button leads to adding one, in place of the CV ring.
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.circular_status_view).getVisibility());
        fab.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddEducationActivity.class.getName(), next.getComponent().getClassName());

        // One token update is sent for the first launch, and relaunching the screen must not send
        // a second one.
        assertEquals(1, count("POST api/Account/UpdateFCM"));
        MainActivity again = launch(MainActivity.class, null);
        waitFor("jobs loaded again", () -> ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(1, count("POST api/Account/UpdateFCM"));
    }

    @Test
    public void theButtonLeadsToTheFirstMissingStepAndACompleteProfileShowsTheCvScore() {
        EmployeeCv cv = employee().cv;
        // With one education and one language in place, work experience is the first missing step,
        // so the button opens AddExperienceActivity.
        cv.educations.add(new EmployeeCv.Education());
        cv.educations.get(0).certificateType = "2";
        EmployeeCv.Language language = new EmployeeCv.Language();
        language.languageId = "1";
        language.finalLevel = 3;
        cv.languages.add(language);
        MainActivity main = home();
        main.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddExperienceActivity.class.getName(), next.getComponent().getClassName());

        // Adding an experience completes the steps the button checks. The relaunch then loads the
        // updated CV, so the button hides and the score ring shows.
        EmployeeCv.WorkExperience experience = new EmployeeCv.WorkExperience();
        experience.company = "Qasioun Software";
        experience.description = "Built the banking app";
        cv.experiences.add(experience);
        // A fresh MainActivity is needed because the CV was changed on the server after the first
        // screen had loaded.
        MainActivity again = launch(MainActivity.class, null);
        waitFor("jobs loaded again", () -> ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.circular_status_view).getVisibility());
        // 100 less high school 5, course 5, skills 10, photo 10, portfolio 5 and the CV file 5
        assertEquals("60%", ((TextView) again.findViewById(R.id.percent_cv_value_view)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenThePageThenAsksTwiceBeforeLeaving() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation. Advancing the clock a second and calling
        // computeScroll lets the drawer finish its motion, so isDrawerOpen reports the final
        // state.
        main.findViewById(R.id.nav_ic_btn).performClick();
        settle(1000);
        drawer.computeScroll();
        settle(10);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and leaves the activity running.
        main.onBackPressed();
        settle(1000);
        drawer.computeScroll();
        settle(10);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // A drawer row opens a page in container_navigation in place of the main layout. Back
        // hides that container and shows main_layout again.
        main.findViewById(R.id.setting_nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_navigation).getVisibility());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container_navigation).getVisibility());
        assertFalse(main.isFinishing());

        // With nothing left open, the first back press only shows a toast. The second press
        // finishes the activity.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void matchTabShowsAppliedAndMatchedRefreshesAndHidesAJobThatCameByRefresh() throws Exception {
        Account employee = employee();
        // The application is sent through the server's own endpoint before sign-in, so the match
        // list opens with an Applied section.
        apply(employee, "1004");
        MainActivity main = home();
        XRecyclerView list = fragment(main, MatchFragment.class).getView().findViewById(R.id.recycler_forsa);
        // Five rows: the Applied header and its one job, then the Matched header and its two jobs.
        waitFor("match list", () -> rows(list) == 5);
        assertEquals(0, position(list, "Applied"));
        assertEquals(1, position(list, "Branch Accountant"));
        assertEquals(2, position(list, "Matched"));
        assertEquals(3, position(list, "Android Developer"));
        assertEquals(4, position(list, "Data Analyst"));
        // row() leaves the list scrolled, and the pull is made from the top, so the list is
        // scrolled back to position 0 first.
        list.scrollToPosition(0);
        settle(50);

        // the target job now takes remote jobs too: the refresh brings the backend job
        employee.employee.jobTypes.add("3");
        // The pull sends one Matched request. The new job raises the list to 6 rows and the first
        // tab to "Match 3".
        pullDown(list);
        waitFor("refreshed", () -> rows(list) == 6);
        assertEquals(1, count("GET api/EmoplyeeForsa/Matched"));
        assertEquals("Match 3", tab(main, 0));

        // Hiding a job asks first in a popup. No discard request goes out until the popup's
        // discard button is pressed.
        row(list, "Backend Developer (Remote)").findViewById(R.id.delete_job_btn).performClick();
        assertTrue(PopUp.getInstance().isShowing());
        assertTrue(texts(PopUp.getInstance().getPopUpView()).contains("Hide opportunity"));
        assertEquals(0, count("POST api/EmoplyeeForsa/DiscardForsa"));
        PopUp.getInstance().getPopUpView().findViewById(R.id.discard_pop_btn).performClick();
        // Hiding is checked in three places: the list shrinks back to 5 rows, the server lists job
        // 1003 as discarded, and the cached matched_list no longer holds it.
        waitFor("hidden", () -> rows(list) == 5);
        assertEquals(4, position(list, "Data Analyst"));
        assertTrue(server.group(JobRoutes.class).of(employee).discarded.contains("1003"));
        for (Forsa forsa : CustomerUtils.getInstance(main).getList("matched_list")) {
            assertFalse("1003".equals(forsa.getForsaId()));
        }

        // nothing matches any more: the refresh leaves only the applied section
        employee.employee.jobRoles.clear();
        // With no target roles left, nothing matches, and the refresh leaves just the Applied
        // header and its job, 2 rows.
        list.scrollToPosition(0);
        settle(50);
        pullDown(list);
        waitFor("only applied", () -> rows(list) == 2);
        assertEquals(1, position(list, "Branch Accountant"));
    }

    @Test
    public void searchTabPagesSearchResultsReturnsToTheCachedListAndOpensJobsAndEmployers() throws Exception {
        MainActivity main = home();
        View search = fragment(main, SearchFragment.class).getView();
        XRecyclerView list = search.findViewById(R.id.recycler_forsa);
        EditText field = search.findViewById(R.id.search_field);
        // Before any search, the list shows all 11 cached jobs and the employers list shows 3
        // cards.
        assertEquals(11, rows(list));
        assertEquals(3, rows(search.findViewById(R.id.recycler_best_company)));

        // A search with empty text is not sent. After waiting, the filter request count is still
        // zero.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertEquals(0, count("POST api/Forsa/Filter"));

        // "e" is in every open job's title, company or keywords: two pages
        field.setText("e");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results come in pages of 10. With 11 results the first page holds 10 rows, the first
        // scroll to the end loads the last 1, and a second scroll to the end sends nothing.
        waitFor("first page", () -> count("POST api/Forsa/Filter") == 1 && rows(list) == 10);
        scrollToEnd(list);
        waitFor("second page", () -> rows(list) == 11);
        assertEquals(2, count("POST api/Forsa/Filter"));
        scrollToEnd(list);
        quiet();
        assertEquals(2, count("POST api/Forsa/Filter"));

        field.setText("kotlin");
        search.findViewById(R.id.search_ic).performClick();
        waitFor("one result", () -> rows(list) == 1);
        // Clearing the search empties the field and brings back the cached 11-job list without a
        // new request, so the filter count stays at 3.
        search.findViewById(R.id.remove_search_ic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        assertEquals(11, rows(list));
        assertEquals(3, count("POST api/Forsa/Filter"));

        // A job row starts the job screen with the job's id as the jobId extra.
        row(list, "Data Analyst").findViewById(R.id.linear_recycler_item).performClick();
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(ForsaActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("1002", job.getStringExtra("jobId"));
        RecyclerView employers = search.findViewById(R.id.recycler_best_company);
        // Idling lets the employers list lay out its children, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        // An employer card starts the company screen with a companyId extra.
        employers.getChildAt(0).findViewById(R.id.best_company_layout_id).performClick();
        Intent company = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), company.getComponent().getClassName());
        assertNotNull(company.getStringExtra("companyId"));
    }

    private FilterActivity filter(MainActivity main) {
        // Opens the filter from the search tab's filter icon and returns the FilterActivity that
        // follow() brings up from the home screen.
        fragment(main, SearchFragment.class).getView().findViewById(R.id.filter_ic_btn).performClick();
        return follow(main, FilterActivity.class);
    }

    @Test
    public void filterByPickedLevelsTypesCitiesAndRolesShowsTheirResultsAndHeader() {
        FilterActivity filter = filter(home());
        // cities and roles start as the employee's target job: Damascus, Rif Dimashq; Software developer, Data analyst
        ((SwitchButton) filter.findViewById(R.id.switch_button_job_type)).setChecked(false);
        settle(1000);
        TagContainerLayout types = filter.findViewById(R.id.job_type_tag_container);
        types.getTagView(types.getTags().indexOf("Full time")).performClick();
        ((SwitchButton) filter.findViewById(R.id.switch_button_career_level)).setChecked(false);
        settle(1000);
        TagContainerLayout levels = filter.findViewById(R.id.career_level_tag_container);
        levels.getTagView(levels.getTags().indexOf("Mid level")).performClick();
        // The result header joins the cities, roles, job type and career level in that order, and
        // 2 jobs match them.
        filter.findViewById(R.id.continue_btn).performClick();

        FilterResultActivity result = follow(filter, FilterResultActivity.class);
        XRecyclerView list = result.findViewById(R.id.recycler_filter_result);
        waitFor("results", () -> rows(list) > 0);
        assertEquals("Jobs inDamascus, Rif Dimashq, Software developer, Data analyst, Full time, Mid level",
                ((TextView) result.findViewById(R.id.items_searched_field)).getText().toString());
        assertEquals(2, rows(list));
        row(list, "Android Developer");
        row(list, "Data Analyst");

        // the same screen then gets a tag search, and after it the filter without "Mid level":
        // each shows only its own jobs, searched without the other's criteria
        controllers.get(controllers.size() - 1).newIntent(tagSearch(result, "Java"));
        waitFor("tag results", () -> count("POST api/Forsa/Filter") == 2 && rows(list) == 2
                && texts(list).contains("Backend Developer (Remote)"));
        assertEquals("Jobs in Java", ((TextView) result.findViewById(R.id.items_searched_field)).getText().toString());
        // Unticking "Mid level" and continuing again builds a new results intent, which is handed
        // to the same screen. The header drops the level, and the tag search's job is gone from
        // the list.
        levels.getTagView(levels.getTags().indexOf("Mid level")).performClick();
        filter.findViewById(R.id.continue_btn).performClick();
        controllers.get(controllers.size() - 1).newIntent(shadowOf(filter).getNextStartedActivity());
        waitFor("filter results", () -> count("POST api/Forsa/Filter") == 3
                && !texts(list).contains("Backend Developer (Remote)"));
        assertEquals("Jobs inDamascus, Rif Dimashq, Software developer, Data analyst, Full time",
                ((TextView) result.findViewById(R.id.items_searched_field)).getText().toString());
        assertEquals(2, rows(list));
        row(list, "Data Analyst");
    }

    /** The intent a job's tag opens the results with (see ForsaActivity). */
    private static Intent tagSearch(android.app.Activity from, String keyword) {
        // Builds the extras the way a job's tag does: a marker extra, the keyword as a one-element
        // JSON array, and the plain text for the header. Example: "Java" gives the keyword
        // ["Java"] and the text Java.
        return new Intent(from, FilterResultActivity.class).putExtra("forsaActivity", "forsaActivity")
                .putExtra("keyword", "[\"" + keyword + "\"]").putExtra("text", keyword);
    }

    @Test
    public void filterOnAllShowsEveryJobPageByPage() throws Exception {
        FilterActivity filter = filter(home());
        // Turning both switches on takes every city and every role. With no other criteria the
        // header reads "All jobs".
        for (int id : new int[]{R.id.switch_button_city, R.id.switch_button_job_role}) {
            ((SwitchButton) filter.findViewById(id)).setChecked(true);
        }
        settle(1000);
        filter.findViewById(R.id.continue_btn).performClick();
        FilterResultActivity result = follow(filter, FilterResultActivity.class);
        XRecyclerView list = result.findViewById(R.id.recycler_filter_result);
        // As in the search tab, the 11 jobs arrive as a page of 10 and a page of 1. A further
        // scroll to the end sends no request, so the count stays at 2.
        waitFor("first page", () -> rows(list) == 10);
        assertEquals("All jobs", ((TextView) result.findViewById(R.id.items_searched_field)).getText().toString());
        scrollToEnd(list);
        waitFor("last page", () -> rows(list) == 11);
        scrollToEnd(list);
        quiet();
        assertEquals(2, count("POST api/Forsa/Filter"));

        // a new search on the same screen starts again from its first page
        controllers.get(controllers.size() - 1).newIntent(tagSearch(result, "Java"));
        // The third filter request is the tag search. After it the list holds only its 2 results,
        // not the 11 shown before, so paging started again.
        waitFor("tag results", () -> count("POST api/Forsa/Filter") == 3);
        quiet();
        assertEquals(2, rows(list));
    }

    @Test
    public void rolesPickedInTheFilterStopAtSeven() {
        FilterActivity filter = filter(home());
        TagContainerLayout roles = filter.findViewById(R.id.job_role_tag_container);
        // Tapping a role tag opens the role picker popup. Idling then lets the popup's list bind
        // its rows.
        roles.getTagView(0).performClick();
        View popUp = PopUp.getInstance().getPopUpView();
        RecyclerView choices = popUp.findViewById(R.id.recycler_pop_up);
        shadowOf(Looper.getMainLooper()).idle();
        EditText find = popUp.findViewById(R.id.search_field);
        // two roles come from the target job; pick six more
        for (String role : new String[]{"Accountant", "Sales", "Marketing", "Customer service", "Graphic", "Nurse"}) {
            // Typing narrows the picker so that row() can find the role, and each click adds that
            // role to the selection.
            find.setText(role);
            row(choices, role).findViewById(R.id.linear_recycler_item).performClick();
        }
        // The counter shows "7 selected" and Nurse is refused. After saving, the tag container
        // holds 8 tags and none of them is Nurse.
        assertEquals("7 selected", ((TextView) popUp.findViewById(R.id.max_number)).getText().toString());
        popUp.findViewById(R.id.save_pop_btn).performClick();
        assertEquals(8, roles.getTags().size());
        assertFalse(roles.getTags().contains("Nurse"));
    }

    @Test
    public void companyDetailsShowCoverLogoNameProfileAndJobsOrNoResult() {
        MainActivity main = home();
        View search = fragment(main, SearchFragment.class).getView();
        RecyclerView employers = search.findViewById(R.id.recycler_best_company);
        shadowOf(Looper.getMainLooper()).idle();
        // The first employer card opens a details screen with its name, description, cover and 3
        // jobs, and the no-result panel stays hidden.
        employers.getChildAt(0).findViewById(R.id.best_company_layout_id).performClick();
        CompanyDetailsActivity company = follow(main, CompanyDetailsActivity.class);
        TextView name = company.findViewById(R.id.company_name);
        waitFor("company", () -> name.getText().length() > 0);
        assertEquals("Qasioun Software", name.getText().toString());
        assertTrue(((TextView) company.findViewById(R.id.company_desc)).getText().toString().startsWith("Qasioun Software builds"));
        assertEquals(View.VISIBLE, company.findViewById(R.id.company_cover).getVisibility());
        RecyclerView jobs = company.findViewById(R.id.recycler_forsa);
        assertEquals(3, rows(jobs));
        assertEquals(View.GONE, company.findViewById(R.id.linear_no_result).getVisibility());

        // Jasmine's one public job closes; its other job does not name it
        server.group(JobRoutes.class).job("1009").status = 3;
        employers.getChildAt(2).findViewById(R.id.best_company_layout_id).performClick();
        CompanyDetailsActivity empty = follow(main, CompanyDetailsActivity.class);
        TextView emptyName = empty.findViewById(R.id.company_name);
        waitFor("company", () -> emptyName.getText().length() > 0);
        assertEquals("Jasmine Retail Group", emptyName.getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_no_result).getVisibility());
    }

    @Test
    public void coursesTabOpensACourseWhoseButtonRegistersAndCancels() {
        MainActivity main = home();
        RecyclerView courses = fragment(main, CourseFragment.class).getView().findViewById(R.id.recycler_forsa);
        assertEquals(4, rows(courses));
        // row() matches part of the title. The details screen shows the full title once it has
        // loaded.
        row(courses, "Practical Accounting").findViewById(R.id.linear_recycler_item).performClick();
        CourseDetailsActivity course = follow(main, CourseDetailsActivity.class);
        TextView title = course.findViewById(R.id.course_title);
        waitFor("course", () -> title.getText().toString().equals("Practical Accounting and IFRS"));
        TextView button = course.findViewById(R.id.apply_btn);
        assertEquals("Register", button.getText().toString());

        // Registering is one GET, after which the button offers to cancel, and the server lists
        // the employee for course 502.
        button.performClick();
        waitFor("registered", () -> !button.getText().toString().equals("Register"));
        assertEquals("Cancel application", button.getText().toString());
        assertTrue(server.group(CourseRoutes.class).registrations("502").contains(employee().id));

        // Cancelling is one GET, after which the button reads "Apply" and the server's
        // registrations for course 502 are empty.
        button.performClick();
        waitFor("cancelled", () -> button.getText().toString().equals("Apply"));
        assertTrue(server.group(CourseRoutes.class).registrations("502").isEmpty());
        assertEquals(1, count("GET api/Courses/Register"));
        assertEquals(1, count("GET api/Courses/CancelRegister"));
    }

    @Test
    public void feedbackFromTheMenuSendsTheMessageAndAnEmptyMessageShowsTheError() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.feedback);
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        // Sending an empty message shows the inline error and sends nothing.
        feedback.findViewById(R.id.send_btn).performClick();
        TextView error = feedback.findViewById(R.id.message_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("This field is required", error.getText().toString());
        assertEquals(0, count("POST api/Feedback/Create"));

        ((EditText) feedback.findViewById(R.id.message_field)).setText("Please add jobs in Latakia");
        // Typing hides the error at once, before anything is sent.
        assertEquals(View.GONE, error.getVisibility());
        feedback.findViewById(R.id.send_btn).performClick();
        // The screen finishes after a successful send. The server then holds the message as its
        // first feedback entry.
        waitFor("sent", feedback::isFinishing);
        assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());
        List<FeedbackRoutes.Feedback> sent = server.group(FeedbackRoutes.class).feedback();
        assertEquals("Please add jobs in Latakia", sent.get(0).message);
    }

    @Test
    public void theRatingDialogAsksForStarsAndSendsThem() {
        // The server's evaluation delay is set to 0 before sign-in. After that, the rating popup
        // is already showing half a second after home loads.
        server.group(FeedbackRoutes.class).setEvaluationDelay(0);
        MainActivity main = home();
        settle(500);
        assertTrue(PopUp.getInstance().isShowing());
        View dialog = PopUp.getInstance().getPopUpView();
        // Rating with no stars shows the error and sends no feedback. Setting 4 stars hides the
        // error.
        dialog.findViewById(R.id.rate_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_msg).getVisibility());
        assertEquals(0, count("POST api/Feedback/Create"));

        ((SimpleRatingBar) dialog.findViewById(R.id.rating_id)).setRating(4);
        assertEquals(View.GONE, dialog.findViewById(R.id.error_msg).getVisibility());
        dialog.findViewById(R.id.rate_btn).performClick();
        waitFor("rated", () -> !PopUp.getInstance().isShowing());
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        // The stored rating is compared as a double with zero tolerance.
        assertEquals(4.0, server.group(FeedbackRoutes.class).feedback().get(0).rate, 0);
    }

    @Test
    public void theMenuSwitchesTheLanguageAndSharesTheStoreLink() {
        MainActivity main = home();
        // Share starts a chooser that wraps an ACTION_SEND intent, and the inner intent is read
        // back from EXTRA_INTENT.
        shadowOf(main).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Find your next job opportunity with Forsa:\nhttps://play.google.com/store/apps/details?id=com.sy.forsa",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The language item stores "ar" in preferences and recreates the screen. The old activity
        // is destroyed, and the newest controller holds the Arabic one.
        shadowOf(main).clickMenuItem(R.id.language);
        assertEquals("ar", CustomerUtils.getInstance(main).getString("language_app"));
        settle(100);
        assertTrue(main.isDestroyed());
        MainActivity arabic = (MainActivity) controllers.get(controllers.size() - 1).get();
        ViewPager pager = arabic.findViewById(R.id.view_pager);
        waitFor("jobs loaded in Arabic", () -> pager.getAdapter() != null);
        assertEquals("بحث", tab(arabic, 1));
        // In Arabic the pager is mirrored by a 180 degree rotation around the Y axis.
        assertEquals(180f, pager.getRotationY(), 0);

        // Tapping the item again stores "en", and the screen is rebuilt in English.
        shadowOf(arabic).clickMenuItem(R.id.language);
        settle(100);
        assertEquals("en", CustomerUtils.getInstance(main).getString("language_app"));
        MainActivity english = (MainActivity) controllers.get(controllers.size() - 1).get();
        waitFor("jobs loaded in English", () -> ((ViewPager) english.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals("Search", tab(english, 1));
    }

    /** Applies as the employee through the server's own endpoint (a job without questions). */
    private void apply(Account employee, String jobId) throws Exception {
        // Posts a form-encoded ForsaId straight to the server, with a bearer token the server
        // state issues for the account, without going through the app.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + "api/EmoplyeeForsa/ApplyForsa").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "bearer " + server.state().issueToken(employee));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // getBytes uses the platform charset, and the body is plain ASCII.
        connection.getOutputStream().write(("ForsaId=" + jobId).getBytes());
        // Reading the response code sends the request and waits for the answer; anything other
        // than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }
}
