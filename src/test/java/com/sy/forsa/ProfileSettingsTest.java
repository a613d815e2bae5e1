/*
 * Tests the CV pages opened from the drawer. Each test adds an employee with a prepared CV to the
 * server state, signs in, opens a page into the navigation container and edits it. It then checks
 * the toast, that the page closed, and the CV the server now holds. The @Before step clears the
 * static caches of FileProvider and Picasso and registers MIME types before each test. Picked
 * files are handed over as content Uris from the app's FileProvider. The pickers are answered
 * through Robolectric's recorded activity starts and results.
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
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.EmployeeCv;
import com.sy.forsa.utils.CustomerUtils;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Employee profile II, drawer pages of the CV: skills, languages, portfolio, profile photo and CV file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a device: a PDF is no bitmap
public class ProfileSettingsTest extends AppTestBase {

    /**
     * Sign-in credentials. Each test adds the account with them before signedIn() runs.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret1";

    @Before
    public void resetLibrariesAndSystemMimeTypes() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, made from the first test's folders
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible allows access to the private static field. Clearing the map makes the next
        // getUriForFile build its roots from this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Picasso's singleton keeps the first test's application and its loader threads
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // With the singleton set to null, the next use of Picasso builds a new instance for this
        // test's application.
        picasso.set(null, null);
        // the MIME types the system knows for these extensions (Robolectric's map starts empty)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    }

    private MainActivity signedIn() {
        // Signs in and waits until the drawer shows the account's name. It then drops the activity
        // starts recorded so far, so later reads see only what the test itself triggers.
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        TextView name = main.findViewById(R.id.text_view_nav_name);
        waitFor("drawer", () -> name.getText().toString().equals("Sami Haddad"));
        forgetStarted(main);
        return main;
    }

    /** Forgets the activities started so far, so the next one read is the next one started. */
    private static void forgetStarted(Activity activity) {
        // Both loops have empty bodies. Each call removes one recorded start, and the loop ends
        // once the call returns null.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Taps a drawer row and returns the page it put in the navigation container. */
    private Fragment open(MainActivity main, int row) {
        // The click's fragment transaction runs only when the looper idles. The visible container
        // shows that the page opened.
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_navigation).getVisibility());
        // The page is whichever fragment now sits in container_navigation.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_navigation);
    }

    private static <T extends View> T view(Fragment fragment, int id) {
        // Finds the view from the fragment's root view, cast to whatever type the caller expects.
        return fragment.getView().findViewById(id);
    }

    private static EmployeeCv.Skill skill(String name, int level) {
        EmployeeCv.Skill skill = new EmployeeCv.Skill();
        skill.name = name;
        skill.proLevel = level;
        return skill;
    }

    private void waitForClosed(MainActivity main) {
        // Closing is detected by main_layout being visible again and the container being gone.
        waitFor("page closed", () -> main.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.container_navigation).getVisibility());
    }

    private static String string(int id) {
        // Resolves string resources so that toasts and errors are compared with the app's own
        // text.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** A file with these bytes, as a content Uri the way a picker answers (through a provider). */
    private static Uri pickedFile(String name, byte[] data) throws IOException {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Written under files/picked. getUriForFile throws IllegalArgumentException unless the
        // provider's paths cover the file.
        File file = new File(app.getFilesDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return FileProvider.getUriForFile(app, "com.sy.forsa.provider", file);
    }

    private static byte[] png() throws IOException {
        // An 8 by 8 RGB image with one coloured pixel, encoded as PNG through ImageIO. In native
        // graphics mode it decodes as a real image.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff8800);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void skillsShowTheSavedLevelsAndSaveTheEditedList() throws IOException {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        // Two saved skills give two rows, each showing the skill's name and a level label.
        account.cv.skills.add(skill("Java", 397));
        account.cv.skills.add(skill("SQL", 394));
        MainActivity main = signedIn();

        Fragment page = open(main, R.id.skill_nav);
        ViewGroup rows = view(page, R.id.linear_skills_selected);
        waitFor("saved skills", () -> rows.getChildCount() == 2);
        assertEquals("Java\nAdvanced\n", texts(rows.getChildAt(0)));
        assertEquals("SQL\nElementary\n", texts(rows.getChildAt(1)));

        ((EditText) view(page, R.id.skills_field)).setText("Kotlin");
        // A newly added skill gets the label shown, and setting 5 stars changes that label.
        view(page, R.id.add_skills).performClick();
        assertEquals("Kotlin\nElementary\n", texts(rows.getChildAt(2)));
        ((SimpleRatingBar) rows.getChildAt(2).findViewById(R.id.rating_id)).setRating(5);
        assertEquals("Kotlin\nExpert\n", texts(rows.getChildAt(2)));
        // Removing row 1 drops SQL.
        rows.getChildAt(1).findViewById(R.id.cancel).performClick();

        // Saving sends the edited list: Java is kept with its level, and Kotlin is saved with the
        // level set by 5 stars.
        view(page, R.id.add_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.skillsUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals(2, account.cv.skills.size());
        assertEquals("Java", account.cv.skills.get(0).name);
        assertEquals(397, account.cv.skills.get(0).proLevel);
        assertEquals("Kotlin", account.cv.skills.get(1).name);
        assertEquals(398, account.cv.skills.get(1).proLevel);

        // a connection that drops before the answer's body: after the retries, loading and saving
        // each say so and close their progress dialog
        MockWebServer dropping = new MockWebServer();
        // Every answer claims a chunked body and closes the socket at the end, so the client never
        // gets a complete answer.
        dropping.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().removeHeader("Content-Length").setHeader("Transfer-Encoding", "chunked")
                        .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
            }
        });
        // Pointing forsa.api.url at the dropping server sends the page's next calls there.
        System.setProperty("forsa.api.url", dropping.url("/").toString());
        page = open(main, R.id.skill_nav);
        waitFor("load given up", () -> string(R.string.internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the progress dialog, which must be closed once loading has given
        // up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toasts means the next wait sees only the save's toast, not the load's
        // identical one.
        ShadowToast.reset();
        ((EditText) view(page, R.id.skills_field)).setText("Kotlin");
        view(page, R.id.add_skills).performClick();
        view(page, R.id.add_btn).performClick();
        waitFor("save given up", () -> string(R.string.internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Shuts down the dropping server once both failures have been seen.
        dropping.shutdown();
    }

    @Test
    public void languagesArePickedRatedAndSavedAndTheHomeButtonStopsPointingToThem() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        // With an education and an experience in the CV, languages are the first missing step, so
        // the home button opens that page.
        account.cv.educations.add(new EmployeeCv.Education());
        account.cv.experiences.add(new EmployeeCv.WorkExperience());
        MainActivity main = signedIn();

        // no language yet: the home button opens the languages page
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container_navigation);
        ViewGroup rows = view(page, R.id.linear_language_selected);
        // Waits for the languages request to reach the server before the page is used.
        waitFor("languages loaded", () -> server.requests().contains("GET api/EmployeeSkillsLanguages/EditLanguages"));

        // Saving with no language shows the required-field error.
        view(page, R.id.add_btn).performClick();
        TextView error = view(page, R.id.language_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(string(R.string.fieldMustEntered), error.getText().toString());

        view(page, R.id.edit_langauge).performClick();
        View popUp = PopUp.getInstance().getPopUpView();
        RecyclerView list = popUp.findViewById(R.id.recycler_pop_up);
        // The popup's list is measured and laid out by hand at 480 by 2000 pixels, so its rows
        // exist as children before they are clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).findViewById(R.id.linear_recycler_item).performClick(); // English
        list.getChildAt(2).findViewById(R.id.linear_recycler_item).performClick(); // French
        popUp.findViewById(R.id.save_pop_btn).performClick();
        assertEquals(2, rows.getChildCount());
        ((SimpleRatingBar) rows.getChildAt(0).findViewById(R.id.rating_id)).setRating(4);
        // Removing the second row leaves only English, which was rated 4 stars.
        rows.getChildAt(1).findViewById(R.id.cancel).performClick();
        assertEquals("English\n", texts(rows));

        view(page, R.id.add_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.languagesUpdated), ShadowToast.getTextOfLatestToast());
        // The server keeps one language, id 2 at level 4. With every step done, the home button
        // hides, the score ring shows and the missing-language hint hides.
        assertEquals(1, account.cv.languages.size());
        assertEquals("2", account.cv.languages.get(0).languageId);
        assertEquals(4, account.cv.languages.get(0).finalLevel);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.circular_status_view).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.not_complete_lang_layout).getVisibility());
    }

    @Test
    public void portfolioFieldsAreFilledFromTheServerCheckedAgainstTheirNetworkAndSaved() {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        EmployeeCv.SocialMedia facebook = new EmployeeCv.SocialMedia();
        facebook.socialMediaId = "1";
        facebook.socialProfileLink = "facebook.com/sami.haddad";
        account.cv.socialMediaAccounts.add(facebook);
        MainActivity main = signedIn();

        Fragment page = open(main, R.id.portfolio_nav);
        ViewGroup fields = view(page, R.id.layout_social_media_fields);
        // Row 0 is filled with the saved Facebook link. Row 4 shows only its network's prefix.
        waitFor("portfolio", () -> texts(fields.getChildAt(0)).equals("Facebook\nfacebook.com/sami.haddad\n"));
        assertEquals("LinkedIn\nlinkedin.com/in/\n", texts(fields.getChildAt(4)));

        EditText linkedIn = fields.getChildAt(4).findViewById(R.id.social_media_field);
        // A link that does not fit LinkedIn's form shows that field's error, and no portfolio save
        // is logged.
        linkedIn.setText("linkedin.com/sami");
        view(page, R.id.update_btn).performClick();
        TextView linkedInError = fields.getChildAt(4).findViewById(R.id.social_media_error_view);
        assertEquals(View.VISIBLE, linkedInError.getVisibility());
        assertEquals(string(R.string.linkedinLink), linkedInError.getText().toString());
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Employee/EditPortfolio"));

        // With a valid LinkedIn link and a portfolio site, the save keeps Facebook first and adds
        // LinkedIn with id 5 after it.
        linkedIn.setText("https://www.linkedin.com/in/sami-haddad");
        ((EditText) view(page, R.id.portfolio_field)).setText("https://sami.example/work");
        view(page, R.id.update_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.portfolioUpdated), ShadowToast.getTextOfLatestToast());
        assertEquals("https://sami.example/work", account.cv.portfolio);
        assertEquals(2, account.cv.socialMediaAccounts.size());
        assertEquals("1", account.cv.socialMediaAccounts.get(0).socialMediaId);
        assertEquals("5", account.cv.socialMediaAccounts.get(1).socialMediaId);
        assertEquals("https://www.linkedin.com/in/sami-haddad", account.cv.socialMediaAccounts.get(1).socialProfileLink);
    }

    @Test
    public void portfolioWithoutALinkNeedsOneValidField() {
        server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        Fragment page = open(main, R.id.portfolio_nav);
        ViewGroup fields = view(page, R.id.layout_social_media_fields);
        // Every network field is emptied, so no link is left. Saving then only shows the one-field
        // toast and sends nothing.
        for (int i = 0; i < fields.getChildCount(); i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.social_media_field)).setText("");
        }
        view(page, R.id.update_btn).performClick();
        assertEquals(string(R.string.enterOneFieldAtLeast), ShadowToast.getTextOfLatestToast());
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Employee/EditPortfolio"));
    }

    @Test
    public void portfolioOfUntouchedPrefixesNeedsOneValidField() {
        server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        Fragment page = open(main, R.id.portfolio_nav);
        awaitCalls();
        // Fields that hold only their prefixes count as empty. Saving shows the same toast and
        // sends no request.
        view(page, R.id.update_btn).performClick();
        assertEquals(string(R.string.enterOneFieldAtLeast), ShadowToast.getTextOfLatestToast());
        awaitCalls();
        assertFalse(server.requests().contains("POST api/Employee/EditPortfolio"));
    }

    /** Answers the system image picker the page started, as the system would. */
    private void pick(MainActivity main, Uri uri) {
        // Takes the recorded picker start and checks that it is a GET_CONTENT pick. It then
        // delivers RESULT_OK with the Uri as data back to the activity, and idling lets the page
        // handle it.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profilePhotoIsPickedPreviewedAndSavedAndTheDrawerShowsIt() throws IOException {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        // With no photo, the drawer shows the default image.
        assertEquals(View.VISIBLE, main.findViewById(R.id.default_img).getVisibility());

        Fragment page = open(main, R.id.upload_img_layout);
        view(page, R.id.upload_img).performClick();
        // The first tap asks for storage permissions, with write as the second entry, and still
        // starts the picker with request code 120. Only that one picker start is recorded.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission()
                .requestedPermissions[1]);
        assertEquals(120, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Granting both permissions lets the later taps open the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Saving with nothing picked shows the choose-image toast.
        view(page, R.id.save_btn).performClick();
        assertEquals(string(R.string.youMustChooseImg), ShadowToast.getTextOfLatestToast());

        view(page, R.id.upload_img).performClick();
        // A 5000 KB file of zeros is rejected by the size check when the page is saved.
        pick(main, pickedFile("big.png", new byte[5000 * 1024]));
        view(page, R.id.save_btn).performClick();
        assertEquals(string(R.string.imgSizeInvalid), ShadowToast.getTextOfLatestToast());

        byte[] photo = png();
        view(page, R.id.upload_img).performClick();
        pick(main, pickedFile("me.png", photo));
        android.widget.ImageView preview = view(page, R.id.upload_profile_img);
        // Each pass advances the clock 100 ms until the preview holds a drawable.
        waitFor("preview", () -> {
            // Picasso's loader thread batches its answers for 200 ms of the (paused) clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return preview.getDrawable() != null;
        });
        view(page, R.id.save_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.imageUploaded), ShadowToast.getTextOfLatestToast());
        // After the save, the server holds an image URL and the app stores the same URL under
        // profile_image. The drawer then shows the photo in place of the default image.
        assertNotNull(account.cv.imageUrl);
        assertEquals(account.cv.imageUrl, CustomerUtils.getInstance(main).getString("profile_image"));
        android.widget.ImageView drawerPhoto = main.findViewById(R.id.profile_img);
        assertEquals(View.VISIBLE, drawerPhoto.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.default_img).getVisibility());
        // Strips the base URL to build the logged request line, so the test can see that the
        // drawer fetched the photo.
        String served = "GET " + account.cv.imageUrl.substring(server.baseUrl().length());
        waitFor("drawer photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return server.requests().contains(served) && drawerPhoto.getDrawable() != null;
        });
        assertEquals(View.INVISIBLE, main.findViewById(R.id.not_complete_img_layout).getVisibility());
    }

    /** Answers FilePicker's screen: it starts the system document picker, copies the pick and returns its path. */
    private void pickDocument(MainActivity main, Uri uri) {
        // Launches FilePicker's activity with the intent the page started, and answers its system
        // GET_CONTENT request with the Uri. The picker's result code and intent are then passed
        // back to the page.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        droidninja.filepicker.FilePickerActivity picker = launch(droidninja.filepicker.FilePickerActivity.class,
                request.intent);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cvFileIsPickedAndSaved() throws IOException {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = signedIn();
        // Only the write permission is granted here.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment page = open(main, R.id.upload_cv_layout);
        // With no stored CV, the previous-CV link is hidden.
        assertEquals(View.GONE, view(page, R.id.old_Cv).getVisibility());

        byte[] pdf = "%PDF-1.4 Sami Haddad CV".getBytes();
        view(page, R.id.upload_cv).performClick();
        pickDocument(main, pickedFile("Sami CV.pdf", pdf));
        // The page shows the picked file's name. After saving, the server's URL ends in .pdf.
        assertEquals("Sami CV.pdf", ((TextView) view(page, R.id.upload_cv_text)).getText().toString());
        view(page, R.id.save_btn).performClick();
        waitForClosed(main);
        assertEquals(string(R.string.cvUploaded), ShadowToast.getTextOfLatestToast());
        assertTrue(account.cv.cvFileUrl.endsWith(".pdf"));
        // The served file is fetched directly and compared byte for byte with the picked one.
        try (java.io.InputStream in = new java.net.URL(account.cv.cvFileUrl).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.not_complete_cv_layout).getVisibility());
    }

    @Test
    public void cvPageErrorsAndThePreviousCvLinkDownloadsTheStoredFile() throws Exception {
        Account account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        byte[] stored = "%PDF-1.4 the CV sent last year".getBytes();
        // The file is stored before sign-in, so the CV already has a URL and the page shows the
        // previous-CV link.
        account.cv.cvFileUrl = server.storeFile("cv.pdf", "application/pdf", stored);
        MainActivity main = signedIn();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment page = open(main, R.id.upload_cv_layout);

        // Saving with nothing picked, and then with a 5000 KB docx, shows the two error toasts in
        // turn.
        view(page, R.id.save_btn).performClick();
        assertEquals(string(R.string.youMustChooseCv), ShadowToast.getTextOfLatestToast());
        view(page, R.id.upload_cv).performClick();
        pickDocument(main, pickedFile("big.docx", new byte[5000 * 1024]));
        view(page, R.id.save_btn).performClick();
        assertEquals(string(R.string.cvSizeInvalid), ShadowToast.getTextOfLatestToast());

        TextView oldCv = view(page, R.id.old_Cv);
        assertEquals(View.VISIBLE, oldCv.getVisibility());
        // Earlier starts are dropped, so the next started activity read is the viewer.
        forgetStarted(main);
        oldCv.performClick();
        // The viewer starts only after the download finishes. peek waits for a start to be
        // recorded without removing it from the queue.
        waitFor("downloaded CV opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer's Uri is opened through the content resolver and must give back the stored
        // bytes. Its type matches the pdf mapping registered before the test.
        try (java.io.InputStream in = main.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(stored, in.readAllBytes());
        }
    }
}
