/*
 * Runs the CV rating screen end to end against the test server. home() seeds an employee CV and
 * signs in to MainActivity, and rating() opens RatingCVActivity from the score ring. Each test
 * then taps rows, returns activity results or drives the template dialog. The account field is set
 * by home() and read afterwards to check what the server stored, such as the added skill and
 * generatedCvUrl, so every test must call home() first. The saved PDF is read back through the
 * app's FileProvider, which is why its static root cache is emptied before each test.
 */
package com.sy.forsa;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sy.forsa.activities.AddEducationActivity;
import com.sy.forsa.activities.AddExperienceActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.fragments.SkillsFragment;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.EmployeeCv;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CV rating screen and the CV file the server builds. A tall screen shows every row of the lists.
 */
@Config(qualifiers = "h1600dp")
public class CvTest extends AppTestBase {

    /**
     * Used both to seed the account and to sign in, so the two must stay equal.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret12";

    /**
     * Null until home() runs; the tests edit its cv lists and read back generatedCvUrl from it.
     */
    private Account account;

    /**
     * FileProvider keeps each authority's roots in a static cache, which would hold the app folders of an earlier
     * test (each test runs in new temporary folders).
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is reached by reflection, so getDeclaredField throws
        // NoSuchFieldException, failing every test here, if the library no longer has a field by
        // this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * An employee with a high school certificate, one experience without description and one language: the home
     * screen shows the score ring, and the CV misses a degree, a course, the description, skills, a photo, a
     * portfolio and a CV file (score 50).
     */
    private MainActivity home() {
        // The CV lists are filled before sign-in, so the app's first load already sees the
        // education, the experience and the language.
        account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        EmployeeCv.Education school = new EmployeeCv.Education();
        school.educationId = "701";
        school.certificateType = "0";
        school.universityOrInstitution = "Jawdat al-Hashimi school";
        school.country = "1";
        school.whenDidYouGetYourDegree = "2013";
        school.graduated = true;
        account.cv.educations.add(school);
        // The experience has no description, which is what yields the "Describe your work at …"
        // row and its link to id 702.
        EmployeeCv.WorkExperience work = new EmployeeCv.WorkExperience();
        work.workExperienceId = "702";
        work.jobTitle = "Android developer";
        work.company = "Qasioun Software";
        work.jobRole = "1";
        work.fromDay = "1";
        work.fromMonth = "6";
        work.fromYear = "2019";
        // The combined month/year form is kept in step with the separate fields: fromMonth 6 and
        // fromYear 2019 give "6/2019", and toMonth 3 with toYear 2023 give "3/2023".
        work.from = "6/2019";
        work.toDay = "1";
        work.toMonth = "3";
        work.toYear = "2023";
        work.to = "3/2023";
        account.cv.experiences.add(work);
        EmployeeCv.Language arabic = new EmployeeCv.Language();
        arabic.languageId = "1";
        arabic.finalLevel = 5;
        account.cv.languages.add(arabic);

        // Sign-in comes after seeding, because the app reads the CV from the server only when it
        // loads.
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager only gets its adapter once the jobs have loaded; returning earlier would let
        // rating() look for the ring before it is set up.
        waitFor("jobs loaded", () -> pager.getAdapter() != null);
        return main;
    }

    /** The score ring opens the rating screen, which loads the score and the missing parts. */
    private RatingCVActivity rating(MainActivity main) {
        // HomeTest shows the ring INVISIBLE while the CV has no education; the seeded CV here has
        // education, experience and a language, so the ring shows and can be tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.circular_status_view).getVisibility());
        main.findViewById(R.id.cv_rating_layout).performClick();
        RatingCVActivity rating = follow(main, RatingCVActivity.class);
        RecyclerView items = rating.findViewById(R.id.recycler_view);
        // The list's adapter is set only when the score and the missing parts have arrived; the
        // 100 ms idle then lets layout bind the rows, so tapItem finds them as children.
        waitFor("rating", () -> items.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rating;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only searches the children that are attached now, which works because the tall h1600dp
     * screen lays out every row. A missing title fails with the texts of the whole list. The click
     * goes to the inner cv_rating_item_layout, not to the row's root view.
     */
    private void tapItem(RatingCVActivity rating, String title) {
        RecyclerView items = rating.findViewById(R.id.recycler_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(title)) {
                items.getChildAt(i).findViewById(R.id.cv_rating_item_layout).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + title + " in\n" + texts(items));
    }

    @Test
    public void scoreRingShowsTheScoreItsBandAndTheMissingPartsEachOpeningItsPage() {
        RatingCVActivity rating = rating(home());
        // The seeded CV scores 50, which falls in the "fair" band.
        assertEquals("50%", text(rating, R.id.percent_cv_value_view));
        assertEquals("Your CV is fair", text(rating, R.id.text_under_circular));
        String items = texts(rating.findViewById(R.id.recycler_view));
        // (?s) lets . cross line breaks, so the pattern checks only the order of the missing
        // parts, with the "+ 10" weight directly after the degree row.
        assertTrue(items, items.matches("(?s)Add your university degree\n.*\\+ 10\n.*Add a course\n.*"
                + "Describe your work at Qasioun Software\n.*Add your skills\n.*Add a profile photo\n.*"
                + "Add your portfolio\n.*"));

        tapItem(rating, "Add your university degree");
        Intent degree = shadowOf(rating).getNextStartedActivity();
        assertEquals(AddEducationActivity.class.getName(), degree.getComponent().getClassName());
        // Rather than a blank education form, the degree row opens AddEducationActivity with
        // typeFromRatingCv set to "1".
        assertEquals("1", degree.getStringExtra("typeFromRatingCv"));

        tapItem(rating, "Describe your work at Qasioun Software");
        // follow takes the started experience screen, so the id read next is the one the row
        // passed on.
        AddExperienceActivity experience = follow(rating, AddExperienceActivity.class);
        // 702 is the workExperienceId seeded in home(), so the row edits that experience rather
        // than adding a new one.
        assertEquals("702", experience.getIntent().getStringExtra("workExpId"));

        tapItem(rating, "Add your skills");
        // The skills row does not start an activity: it puts SkillsFragment in
        // container_navigation and hides main_layout.
        assertTrue(rating.getSupportFragmentManager().findFragmentById(R.id.container_navigation)
                instanceof SkillsFragment);
        assertEquals(View.GONE, rating.findViewById(R.id.main_layout).getVisibility());
    }

    @Test
    public void aPageThatSavedReloadsTheScoreIntoTheNextBand() {
        RatingCVActivity rating = rating(home());
        tapItem(rating, "Add your university degree");
        // The degree intent is kept so that results can be returned to it below.
        Intent degree = shadowOf(rating).getNextStartedActivity();

        // The skill is added on the server before any result comes back, so only a reload can make
        // it count.
        EmployeeCv.Skill skill = new EmployeeCv.Skill();
        skill.name = "Kotlin";
        skill.proLevel = 4;
        account.cv.skills.add(skill);
        // A cancelled result must not reload: the score stays 50% even though the server now has a
        // skill.
        shadowOf(rating).receiveResult(degree, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", text(rating, R.id.percent_cv_value_view));

        // RESULT_OK reloads, and 50 plus the skill weight of 10 gives 60%. That moves the band
        // from fair to good and drops the skills row. The degree was never added, so it still
        // shows.
        shadowOf(rating).receiveResult(degree, Activity.RESULT_OK, new Intent());
        waitFor("score reloaded", () -> text(rating, R.id.percent_cv_value_view).equals("60%"));
        assertEquals("Your CV is good", text(rating, R.id.text_under_circular));
        assertTrue(!texts(rating.findViewById(R.id.recycler_view)).contains("Add your skills"));
    }

    /** The open template dialog, once its templates are listed. */
    private View templateDialog(Activity activity) {
        // The download button is found in the activity's decor view; from there the code climbs
        // parent by parent until an ancestor also holds the template list, and that ancestor is
        // treated as the dialog.
        View view = activity.getWindow().getDecorView().findViewById(R.id.download_cv_btn);
        assertNotNull("no template dialog", view);
        while (view.findViewById(R.id.recycler_view) == null) {
            view = (View) view.getParent();
        }
        RecyclerView templates = view.findViewById(R.id.recycler_view);
        // The templates load asynchronously; the adapter appears when they arrive, and the idle
        // lets the rows lay out for pickTemplate.
        waitFor("templates", () -> templates.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    /**
     * Works like tapItem, but clicks layout_id inside the template row whose text contains the
     * name.
     */
    private void pickTemplate(View dialog, String name) {
        RecyclerView templates = dialog.findViewById(R.id.recycler_view);
        for (int i = 0; i < templates.getChildCount(); i++) {
            if (texts(templates.getChildAt(i)).contains(name)) {
                templates.getChildAt(i).findViewById(R.id.layout_id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no template " + name + " in\n" + texts(templates));
    }

    /** The file the app saved, read back through the app's FileProvider as the viewer would. */
    private String read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // ISO-8859-1 maps every byte to one char, so a binary PDF decodes without replacement
            // characters and the "%PDF" prefix check stays exact.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private Notification download() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Returns the notification the app posted under id 112, or null if there is none.
        return shadowOf(manager).getNotification(112);
    }

    @Test
    public void ratingScreenGeneratesTheCvInTheChosenTemplateAndLanguageAndOpensIt() throws IOException {
        RatingCVActivity rating = rating(home());
        // The first tap without storage permissions only starts the system permission request, so
        // the test checks that request, grants both permissions and taps again.
        rating.findViewById(R.id.generate_pdf_nav).performClick();
        Intent asked = shadowOf(rating).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.getStringArrayExtra(
                PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(rating.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rating.findViewById(R.id.generate_pdf_nav).performClick();

        View dialog = templateDialog(rating);
        assertEquals("Classic\nModern\nElegant\n", texts(dialog.findViewById(R.id.recycler_view)));
        pickTemplate(dialog, "Modern");
        // Choosing Arabic is what makes the generated file name end in "_ar.pdf" below.
        dialog.findViewById(R.id.arabic_layout).performClick();
        dialog.findViewById(R.id.download_cv_btn).performClick();

        // Generation and download are asynchronous; the view intent is started only once the file
        // is saved.
        waitFor("file opened", () -> shadowOf(rating).peekNextStartedActivity() != null);
        Intent view = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is served by the app's own provider authority, so reading it uses the
        // FileProvider roots that were reset in @Before.
        assertEquals("com.sy.forsa.provider", view.getData().getAuthority());
        assertTrue(read(view.getData()).startsWith("%PDF"));
        assertTrue(account.cv.generatedCvUrl.endsWith("_ar.pdf"));

        Notification done = download();
        assertEquals(rating.getString(R.string.downloaded), done.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the finished-download notification opens the same content URI as the viewer
        // intent.
        Intent tapped = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(view.getData(), tapped.getData());
    }

    @Test
    public void drawerShareSendsTheGeneratedCvThroughTheFileProvider() throws IOException {
        MainActivity main = home();
        // The permissions are granted before the tap, so no permission request comes first and the
        // dialog opens at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.share_pdf_nav).performClick();
        View dialog = templateDialog(main);
        // No template or language is picked, so the defaults apply and the file ends in "_en.pdf".
        dialog.findViewById(R.id.download_cv_btn).performClick();

        waitFor("file shared", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, whose EXTRA_STREAM is the provider URI
        // that is read back.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertTrue(read(share.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("%PDF"));
        assertTrue(account.cv.generatedCvUrl.endsWith("_en.pdf"));
    }
}
