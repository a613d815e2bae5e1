/*
 * Drives the company side of the app: registering a company and completing the two-step
 * BasicCompanyCvActivity wizard, the company home's drawer and back handling, routing an
 * unfinished company, editing the company profile and uploading a logo and a cover. Tests act only
 * through view ids, spinners and the pop-up list on screen, then compare the server's Account and
 * CompanyProfile with what was entered. Most helpers follow one pattern: act on a view, run idle()
 * so posted work runs, and use waitFor wherever a server answer is needed. settle() also draws
 * frames so that drawer slides finish, and the pop-up helpers find rows by typing into the
 * pop-up's search field.
 */
package com.sy.forsa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sy.forsa.activities.BasicCompanyCvActivity;
import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.MainCompanyActivity;
import com.sy.forsa.activities.RegisterActivity;
import com.sy.forsa.activities.SignInActivity;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.CompanyProfile;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTestBase {

    @Test
    public void newCompanyRegistersThroughTheWizard() {
        BasicCompanyCvActivity wizard = registerCompanyAccount("0933111222", "rana@qasioun.sy");
        Account account = server.state().findAccount("0933111222");
        assertTrue(account.isCompany);

        // step 1: every required field shows its error when empty
        wizard.findViewById(R.id.continue_btn).performClick();
        // The required-field checks run locally, so idling once is enough; no server answer is
        // awaited.
        idle();
        // All four contact errors must show, each visible and with text.
        assertEquals(4, countShown(wizard, R.id.contact_first_name_error_view, R.id.contact_last_name_error_view,
                R.id.contact_title_error_view, R.id.contact_mobile_number_error_view));
        fillContactStep(wizard);
        // The server flags the contact step as done once the wizard sends it.
        waitFor("contact step sent", () -> account.companyContactCompleted);

        // back from step 2 shows step 1 with its entries
        wizard.onBackPressed();
        idle();
        assertEquals("Rana", text(wizard, R.id.contact_first_name_field));
        assertEquals("HR manager", text(wizard, R.id.contact_title_field));
        // Spinner position 1 shows as "A friend" and is stored below as the id "2".
        assertEquals("A friend", text(wizard, R.id.how_hear_field));
        // Continue returns to step 2, where the next click meets the empty fields.
        wizard.findViewById(R.id.continue_btn).performClick();
        idle();

        // step 2: name, mobile and an industry are required
        wizard.findViewById(R.id.continue_btn).performClick();
        idle();
        // Step 2's three required fields must each show an error when left empty.
        assertEquals(3, countShown(wizard, R.id.company_name_error_view, R.id.company_mobile_error_view,
                R.id.industries_error_view));
        fillCompanyStep(wizard, "Qasioun Software", "Information technology", "Education");
        waitFor("company registered", () -> shadowOf(wizard).peekNextStartedActivity() != null);
        follow(wizard, MainCompanyActivity.class);

        CompanyProfile company = account.company;
        assertEquals(Arrays.asList("Rana", "Khoury", "HR manager", "0944555666", "2"), Arrays.asList(
                company.contactFirstName, company.contactLastName, company.contactTitle,
                company.contactMobileNumber, company.howDidYouHearAboutUs));
        // Spinner positions are stored one higher: city position 1 gives cityId "2", and size
        // position 2 gives companySize "3".
        assertEquals(Arrays.asList("Qasioun Software", "0113334444", "https://qasioun.sy", "2", "3"), Arrays.asList(
                company.companyName, company.companyMobile, company.companyWebsite, company.cityId, company.companySize));
        // Picking "Information technology" and "Education" stores the ids "1" and "3".
        assertEquals(Arrays.asList("1", "3"), company.industries);

        // a restart routes the company account to its home
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("routing", () -> shadowOf(loading).peekNextStartedActivity() != null);
        follow(loading, MainCompanyActivity.class);
    }

    @Test
    public void companyHomeDrawerAndBack() {
        BasicCompanyCvActivity wizard = registerCompanyAccount("0933111222", "rana@qasioun.sy");
        fillContactStep(wizard);
        fillCompanyStep(wizard, "Qasioun Software", "Education");
        waitFor("company registered", () -> shadowOf(wizard).peekNextStartedActivity() != null);
        MainCompanyActivity home = follow(wizard, MainCompanyActivity.class);

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.nav_ic_btn).performClick();
        // The drawer only slides while frames are drawn, so settle() runs after every open or
        // close.
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Qasioun Software", text(home, R.id.text_view_nav_company_name));
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer: no double-back toast has been shown yet.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        openDrawerPage(home, R.id.company_info_nav);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.container_navigation).getVisibility());
        // A drawer page is shown in container_navigation while main_layout is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.main_layout).getVisibility());

        home.onBackPressed();
        settle(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout).getVisibility());
        // Back from the page restores main_layout and leaves the fragment back stack empty.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        home.onBackPressed();
        // Back at the home screen first shows doubleBackMsg and keeps the screen; only the next
        // back finishes it.
        assertEquals(home.getString(R.string.doubleBackMsg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void unfinishedCompanySignsInToItsWizard() {
        // The last argument, true, makes this a company account that has no profile yet, so
        // sign-in must open the wizard.
        server.state().addAccount("0933111222", "rana@qasioun.sy", "secret1", true);
        startAndSignIn("rana@qasioun.sy", "secret1", BasicCompanyCvActivity.class);
        // sign-in stored the account's kind: a restart opens the company wizard again
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("routing", () -> shadowOf(loading).peekNextStartedActivity() != null);
        follow(loading, BasicCompanyCvActivity.class);
    }

    @Test
    public void companyEditsItsProfile() {
        Account account = server.state().addCompany("0933111222", "rana@qasioun.sy", "secret1");
        MainCompanyActivity home = signInCompany("rana@qasioun.sy", "secret1");
        openDrawerPage(home, R.id.company_info_nav);
        // The fields fill only when the server's profile arrives, so the test waits for a
        // non-empty name.
        waitFor("company loaded", () -> text(home, R.id.company_name_field).length() > 0);
        assertEquals("Damascus", text(home, R.id.city_field));
        assertEquals("11 - 50 employees", text(home, R.id.company_size_field));
        TagContainerLayout tags = home.findViewById(R.id.industries_tag_container);
        assertEquals(Arrays.asList("Information technology"), tags.getTags());

        // the chosen industry shows as chosen in the pop-up; unpicking it leaves none
        home.findViewById(R.id.linear_industries_field).performClick();
        idle();
        // The industry the company already holds carries the check mark in the pop-up.
        assertEquals(View.VISIBLE, popUpRow(home, "Information technology")
                .findViewById(R.id.correct_pop_up_item_img).getVisibility());
        // Tapping the chosen industry again clears it, which leaves the profile with no industry.
        pickInPopUp(home, "Information technology");
        setText(home, R.id.company_name_field, "");
        setText(home, R.id.company_mobile_field, "");
        home.findViewById(R.id.save_btn).performClick();
        idle();
        // With the name, mobile, profile text and industries all empty, all four errors must show.
        assertEquals(4, countShown(home, R.id.company_name_error_view, R.id.company_profile_error_view,
                R.id.company_mobile_error_view, R.id.industries_error_view));

        setText(home, R.id.company_name_field, "Qasioun Software LLC");
        setText(home, R.id.company_mobile_field, "0113334444");
        setText(home, R.id.company_profile_field, "We build mobile apps.");
        setText(home, R.id.company_address_field, "Baramkeh 4");
        setText(home, R.id.established_year_field, "2012");
        setText(home, R.id.office_phone_field, "0112223333");
        ((Spinner) home.findViewById(R.id.spinner_city_id)).setSelection(2);
        home.findViewById(R.id.linear_industries_field).performClick();
        idle();
        pickInPopUp(home, "Education", "Healthcare");
        home.findViewById(R.id.save_btn).performClick();
        // The test waits for any toast and then checks that it is the saved message.
        waitFor("profile saved", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.profileUpdated), ShadowToast.getTextOfLatestToast());
        idle();
        // After saving, the home screen returns to its main layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout).getVisibility());

        CompanyProfile company = account.company;
        assertEquals(Arrays.asList("Qasioun Software LLC", "0113334444", "We build mobile apps.", "Baramkeh 4",
                "2012", "0112223333", "3", "2"), Arrays.asList(company.companyName, company.companyMobile,
                company.companyProfile, company.address, company.establishedYear, company.officePhone,
                company.cityId, company.companySize));
        // Education and Healthcare are stored as "3" and "4"; the unpicked "Information
        // technology" is gone.
        assertEquals(Arrays.asList("3", "4"), company.industries);
    }

    @Test
    public void companyUploadsLogoAndCover() throws Exception {
        Account account = server.state().addCompany("0933111222", "rana@qasioun.sy", "secret1");
        MainCompanyActivity home = signInCompany("rana@qasioun.sy", "secret1");
        // Storage permissions are granted before any image box is tapped, so the tap is expected
        // to go straight to the picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        openDrawerPage(home, R.id.upload_img_layout);
        // Saving before choosing an image shows youMustChooseImg and stores nothing.
        home.findViewById(R.id.save_btn).performClick();
        assertEquals(home.getString(R.string.youMustChooseImg), ShadowToast.getTextOfLatestToast());
        assertEquals(null, account.company.logoUrl);
        // A 40 by 30 red PNG; assertImage later checks that the server serves back exactly that
        // size.
        pickAndSave(home, imageFile("logo.png", 40, 30, Color.RED));
        waitFor("logo stored", () -> account.company.logoUrl != null);
        assertImage(account.company.logoUrl, 40, 30);

        openDrawerPage(home, R.id.upload_cover_img_layout);
        pickAndSave(home, imageFile("cover.png", 120, 45, Color.BLUE));
        waitFor("cover stored", () -> account.company.coverUrl != null);
        assertImage(account.company.coverUrl, 120, 45);
        idle();
        // The last toast is the cover upload's, and the screen must be back on its main layout.
        assertEquals(home.getString(R.string.imageUploaded), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout).getVisibility());
    }

    // --- helpers ---

    /** From the start: sign-in screen, its register link, a company account; returns the wizard. */
    private BasicCompanyCvActivity registerCompanyAccount(String phone, String email) {
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitFor("sign-in started", () -> shadowOf(loading).peekNextStartedActivity() != null);
        SignInActivity signIn = follow(loading, SignInActivity.class);
        signIn.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = follow(signIn, RegisterActivity.class);
        // The company option is tapped before the fields are filled, so the account is registered
        // as a company.
        register.findViewById(R.id.company_layout).performClick();
        setText(register, R.id.phone_field, phone);
        setText(register, R.id.email_field, email);
        setText(register, R.id.password_field, "secret1");
        register.findViewById(R.id.register_btn).performClick();
        waitFor("wizard started", () -> shadowOf(register).peekNextStartedActivity() != null);
        BasicCompanyCvActivity wizard = follow(register, BasicCompanyCvActivity.class);
        // Idling lets the wizard run its posted setup before the caller touches its views.
        idle();
        return wizard;
    }

    private void fillContactStep(BasicCompanyCvActivity wizard) {
        setText(wizard, R.id.contact_first_name_field, "Rana");
        setText(wizard, R.id.contact_last_name_field, "Khoury");
        setText(wizard, R.id.contact_title_field, "HR manager");
        setText(wizard, R.id.contact_mobile_number_field, "0944555666");
        ((Spinner) wizard.findViewById(R.id.spinner_how_hear_id)).setSelection(1);
        // Idling lets the spinner's selection be handled before continue is pressed.
        idle();
        wizard.findViewById(R.id.continue_btn).performClick();
        idle();
    }

    private void fillCompanyStep(BasicCompanyCvActivity wizard, String name, String... industries) {
        setText(wizard, R.id.company_name_field, name);
        setText(wizard, R.id.company_mobile_field, "0113334444");
        setText(wizard, R.id.company_website_field, "https://qasioun.sy");
        ((Spinner) wizard.findViewById(R.id.spinner_city_id)).setSelection(1);
        ((Spinner) wizard.findViewById(R.id.spinner_company_size_id)).setSelection(2);
        // Opens the industries pop-up that pickInPopUp then works in.
        wizard.findViewById(R.id.linear_industries_field).performClick();
        idle();
        pickInPopUp(wizard, industries);
        wizard.findViewById(R.id.continue_btn).performClick();
        idle();
    }

    /** Signs a company in through the sign-in screen, which opens the company home. */
    private MainCompanyActivity signInCompany(String login, String password) {
        // Sign-in must lead straight to the company home, which only holds for a company with a
        // completed profile.
        MainCompanyActivity home = startAndSignIn(login, password, MainCompanyActivity.class);
        idle();
        return home;
    }

    /** Taps the image box, answers the picker it started with the file, waits for the preview, saves. */
    private void pickAndSave(MainCompanyActivity home, File image) {
        ImageView preview = home.findViewById(R.id.upload_profile_img);
        // The placeholder drawable is remembered so that the wait below can see the preview
        // change.
        Drawable placeholder = preview.getDrawable();
        home.findViewById(R.id.upload_img).performClick();
        // getNextStartedActivityForResult takes the picker's request off the queue, and the picker
        // must ask for content.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result returns a file Uri as the chosen content, as the picker would.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor("preview", () -> preview.getDrawable() != placeholder);
        home.findViewById(R.id.save_btn).performClick();
    }

    private static File imageFile(String name, int width, int height, int color) throws Exception {
        // The bitmap is filled with one colour; PNG is lossless, so the quality argument has no
        // effect and the size read back matches.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file goes into the app's external files directory, from which the app can read it.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The server serves the stored image back, and it is an image of that size. */
    private static void assertImage(String url, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        // Width and height are compared as one "WxH" string, so a mismatch message shows both.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    private void openDrawerPage(MainCompanyActivity home, int item) {
        // Opening the drawer and tapping the item each need settle() so the slide runs to its end.
        home.findViewById(R.id.nav_ic_btn).performClick();
        settle(home);
        home.findViewById(item).performClick();
        settle(home);
    }

    private static View popUpRow(Activity activity, String name) {
        // Searched from the decor view, where the pop-up's search field and list are found.
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.search_field)).setText(name);
        idle();
        ViewGroup list = root.findViewById(R.id.recycler_pop_up);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches only on its exact item text.
            if (name.equals(((TextView) row.findViewById(R.id.item_view)).getText().toString())) return row;
        }
        // The failure message lists every visible text in the list, as texts() collects them.
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    /**
     * Lets the drawer's slide run to its end: Robolectric draws no frames, and the slide advances
     * only while the screen draws, so the window is drawn on a canvas frame by frame.
     */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The canvas matches the decor's size, and 40 frames of 16 ms each move the clock on by
        // 640 ms while the window is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        idle();
    }

    /** Taps the named rows of the shown pop-up list, then its save button. */
    private void pickInPopUp(Activity activity, String... names) {
        for (String name : names) {
            // the list shows a few rows only: popUpRow narrows it through the pop-up's search box
            popUpRow(activity, name).findViewById(R.id.linear_recycler_item).performClick();
        }
        // After every row has been tapped, the pop-up's save button applies the choice.
        activity.getWindow().getDecorView().findViewById(R.id.save_pop_btn).performClick();
        idle();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int countShown(Activity activity, int... ids) {
        int shown = 0;
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            // A view counts only when it is visible and its text is non-empty, so an empty error
            // view that is still shown is not counted.
            if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) shown++;
        }
        return shown;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
