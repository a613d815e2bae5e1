/*
 * Drives the app under Robolectric against the test server to check the notification list, push
 * messages, the referral program and inviting friends from contacts. Each test starts from home(),
 * which seeds an employee account in the server state, signs in and keeps that Account in a field
 * so later assertions can read what the server stored for it. The screen helpers find views by id
 * and advance the main looper so clicks and adapter updates land before anything is asserted. The
 * push path runs push(), which hands a data message to the messaging service, then posted(), which
 * finds the system notification in the shadow NotificationManager, then open(), which replays its
 * content intent.
 */
package com.sy.forsa;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.ContactInvitingActivity;
import com.sy.forsa.activities.CourseDetailsActivity;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.NotificationActivity;
import com.sy.forsa.activities.NotificationDetailsActivity;
import com.sy.forsa.activities.PreNotificationActivity;
import com.sy.forsa.fragments.EducationFragment;
import com.sy.forsa.notification.MyFirebaseMessagingService;
import com.sy.forsa.server.Account;
import com.sy.forsa.server.EmployeeJobs;
import com.sy.forsa.server.JobRoutes;
import com.sy.forsa.server.MentionRoutes;
import com.sy.forsa.server.NotificationRoutes;
import com.sy.forsa.server.ReferralRoutes;
import com.sy.forsa.utils.CustomerUtils;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the bell and by push, the referral program and inviting friends from the phone's contacts.
 * A tall screen shows every row of the lists.
 */
@Config(qualifiers = "h1600dp")
public class NotificationTest extends AppTestBase {

    /**
     * The same phone and password are registered and used to sign in by home(), so the two must
     * stay in step.
     */
    private static final String PHONE = "0933111222";
    private static final String PASSWORD = "secret12";

    /**
     * Set only by home(), so stored() and any check on lastSeen, fcmToken or invites needs home()
     * to have run earlier in the same test.
     */
    private Account account;

    /** From the start to the home screen with its jobs loaded. */
    private MainActivity home() {
        // The account must exist on the server before the app starts, or the sign-in below has
        // nothing to match.
        account = server.state().addEmployee(PHONE, "sami@example.com", PASSWORD);
        MainActivity main = startAndSignIn(PHONE, PASSWORD, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager gets its adapter only once the jobs response arrives, so a non-null adapter is
        // the signal that home is ready.
        waitFor("jobs loaded", () -> pager.getAdapter() != null);
        return main;
    }

    /** The bell: NotificationActivity with its list loaded. */
    private NotificationActivity bell(MainActivity main) {
        main.findViewById(R.id.notification_id).performClick();
        NotificationActivity notifications = follow(main, NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.recycler_notification);
        // As with the pager, the list counts as loaded once its adapter is set.
        waitFor("notifications", () -> list.getAdapter() != null);
        return notifications;
    }

    /** The shown row of a list that shows this text. */
    private View row(RecyclerView list, String text) {
        // Idling 100 ms lets pending binds and layout finish before the children are scanned. Only
        // attached children are searched, so a row laid out off screen would not be found; the
        // tall screen qualifier on the class keeps every row attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message carries the whole list text, so a renamed or reordered row is
        // visible in the test report.
        throw new AssertionError("no row shows " + text + " in\n" + texts(list));
    }

    private void tap(NotificationActivity notifications, String title) {
        RecyclerView list = notifications.findViewById(R.id.recycler_notification);
        // The click listener sits on the inner notification_layout, not on the row root, so
        // clicking the row view itself would do nothing.
        row(list, title).findViewById(R.id.notification_layout).performClick();
        // Running the looper dry executes whatever the click posted, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the server's copy rather than the screen, so a read flag set by a network call can be
     * checked; the first notification whose title matches exactly wins.
     */
    private NotificationRoutes.Notification stored(String title) {
        for (NotificationRoutes.Notification notification : server.group(NotificationRoutes.class)
                .notifications(account)) {
            if (notification.title.equals(title)) return notification;
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void bellListsNewThenSeenAndATapMarksReadAndOpensTheDrawerPage() {
        MainActivity main = home();
        // The unread counter kept under matched_number is already 3 when home finishes loading.
        assertEquals(3, CustomerUtils.getInstance(main).getInt("matched_number"));

        NotificationActivity notifications = bell(main);
        String shown = texts(notifications.findViewById(R.id.recycler_notification));
        // (?s) lets the dot cross line breaks, so the pattern checks order only: a New header, the
        // two unread titles, then an Earlier header before the seen one.
        assertTrue(shown, shown.matches("(?s)New\n.*A new job for you.*Complete your CV.*Earlier\n.*Welcome.*"));
        // Opening the bell resets the counter to zero.
        assertEquals(0, CustomerUtils.getInstance(main).getInt("matched_number"));
        push("type", "1", "titleEn", "Hello", "bodyEn", "A message while the list is open.");
        // A push arriving while the list is open still counts, taking the counter from 0 to 1.
        assertEquals(1, CustomerUtils.getInstance(main).getInt("matched_number"));

        tap(notifications, "Complete your CV");
        // Marking as read goes through the server asynchronously, so the test waits on the stored
        // flag instead of asserting at once.
        waitFor("read", () -> stored("Complete your CV").read);
        assertEquals(0, CustomerUtils.getInstance(main).getInt("matched_number"));
        // This kind of notification hides the list layout and shows a drawer page inside the same
        // activity instead of starting a new one.
        assertEquals(View.GONE, notifications.findViewById(R.id.main_layout).getVisibility());
        Fragment page = notifications.getSupportFragmentManager().findFragmentById(R.id.container_navigation);
        assertTrue(page instanceof EducationFragment);
    }

    @Test
    public void jobCourseLinkAndTextNotificationsOpenTheirTargets() {
        NotificationActivity notifications = bell(home());

        tap(notifications, "A new job for you");
        ForsaActivity job = follow(notifications, ForsaActivity.class);
        waitFor("job shown", () -> texts(job.getWindow().getDecorView()).contains("Android Developer"));

        tap(notifications, "New course");
        CourseDetailsActivity course = follow(notifications, CourseDetailsActivity.class);
        waitFor("course shown", () -> texts(course.getWindow().getDecorView())
                .contains("Android Development with Kotlin"));

        tap(notifications, "Tips for your interview");
        // The link notification starts an outside viewer rather than an app screen, so the started
        // intent is inspected instead of followed.
        Intent link = shadowOf(notifications).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/interview-tips", link.getDataString());

        tap(notifications, "Welcome");
        NotificationDetailsActivity details = follow(notifications, NotificationDetailsActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("a complete CV raises your score"));
    }

    /** A data message delivered to the app's messaging service as the platform would. */
    private void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("forsa@fcm.googleapis.com");
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException when
        // i + 1 runs past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service instance is built for every message, so nothing held in one service
        // object carries over to the next push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** The posted system notification with this title. */
    private Notification posted(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so a notification without
            // a title is skipped instead of causing a NullPointerException.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps the posted notification: PreNotificationActivity starts, then opens its target after 200 ms. */
    private PreNotificationActivity open(Notification notification) {
        // The intent saved in the PendingIntent is launched directly, which is what a tap on the
        // system notification would start.
        PreNotificationActivity pre = launch(PreNotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent());
        // Idling less than 200 ms would leave the target activity unstarted, and the follow()
        // calls after open() would see nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return pre;
    }

    @Test
    public void pushedJobPostsANotificationWhoseTapOpensTheJob() {
        MainActivity main = home();
        // The message carries both English and non-English fields; the assertions below expect the
        // English title and body to be posted.
        push("type", "2", "forsaId", "1001", "titleEn", "New job", "bodyEn", "Android Developer at Qasioun",
                "title", "فرصة جديدة", "body", "مطور أندرويد");
        Notification notification = posted("New job");
        assertEquals("Android Developer at Qasioun",
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The counter goes from the 3 loaded at home to 4 after this push.
        assertEquals(4, CustomerUtils.getInstance(main).getInt("matched_number"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The second job push comes 1 ms later; the first notification's PendingIntent must still
        // be live afterwards, so a later push does not cancel an earlier one.
        push("type", "2", "forsaId", "1002", "titleEn", "Another job", "bodyEn", "Data Analyst");
        assertFalse(shadowOf(notification.contentIntent).isCanceled());

        PreNotificationActivity pre = open(notification);
        // By the time the pre-screen has run, the application's city list is filled.
        assertFalse(((ApplicationManager) pre.getApplication()).getCities().isEmpty());
        ForsaActivity job = follow(pre, ForsaActivity.class);
        waitFor("job shown", () -> texts(job.getWindow().getDecorView()).contains("Android Developer"));
    }

    @Test
    public void courseAndInboxMessagesOpenThemAndALastSeenMessagePostsNothing() {
        home();
        push("type", "7", "forsaId", "501", "titleEn", "New course", "bodyEn", "Kotlin");
        CourseDetailsActivity course = follow(open(posted("New course")), CourseDetailsActivity.class);
        waitFor("course shown", () -> texts(course.getWindow().getDecorView())
                .contains("Android Development with Kotlin"));

        // Type 6 opens the notification list itself rather than a detail screen.
        push("type", "6", "titleEn", "Your application", "bodyEn", "The company answered.");
        NotificationActivity inbox = follow(open(posted("Your application")), NotificationActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recycler_notification);
        waitFor("inbox", () -> list.getAdapter() != null);

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Counted before the type 4 push so the check can show that it posted nothing.
        int shown = shadowOf(manager).getAllNotifications().size();
        push("type", "4");
        // Type 4 only updates the last-seen time on the server; the wait covers that call before
        // counting notifications again.
        waitFor("last seen", () -> account.cv.lastSeen > 0);
        assertEquals(shown, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aNewTokenGoesToTheServer() {
        home();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        // Registering the token is a network call, so the test waits until the account on the
        // server holds the new value.
        waitFor("token sent", () -> "fcm-token-2".equals(account.fcmToken));
    }

    /** Posts to the server as this account, the way another phone would. */
    private void post(Account as, String pathAndQuery, RequestBody body) throws IOException {
        // The server issues a token for the given account, so the request acts as that user and
        // not as the account signed in on the device.
        Request request = new Request.Builder().url(server.baseUrl() + pathAndQuery)
                .header("Authorization", "bearer " + server.state().issueToken(as)).post(body).build();
        // try-with-resources closes the response, and the body is read before the assertion so a
        // failing status shows the server's message.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(response.body().string(), 200, response.code());
        }
    }

    private void apply(Account as, String jobId) throws IOException {
        // Applies with one answer to question 11, which is enough for the server to record an
        // application for that job.
        post(as, "api/EmoplyeeForsa/ApplyJob", RequestBody.create(MediaType.get("application/json"),
                "{\"ForsaId\":\"" + jobId + "\",\"AnswerList\":[{\"ForsaQuestionId\":\"11\","
                        + "\"Answer\":\"github.com/me/app\"}]}"));
    }

    private void openDrawerPage(MasterActivity activity, int item) {
        activity.findViewById(item).performClick();
        // Idling lets the drawer replace the fragment in container_navigation before the caller
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referralProgramFollowsTheMentionedFriendsAndTheirApplications() throws IOException {
        MainActivity main = home();
        Account rami = server.state().addEmployee("0944000001", "rami@example.com", PASSWORD);
        Account lina = server.state().addEmployee("0944000002", "lina@example.com", PASSWORD);
        Account hala = server.state().addEmployee("0944000004", "hala@example.com", PASSWORD);
        server.state().addEmployee("0944000005", "nour@example.com", PASSWORD);
        MentionRoutes mentions = server.group(MentionRoutes.class);
        // Five mentions for job 1001: four of the numbers belong to seeded accounts and one does
        // not; the first is written with a country code and spaces.
        mentions.seedMention(account, "1001", "Rami", "+963 944 000 001");
        mentions.seedMention(account, "1001", "Lina", "0944000002");
        mentions.seedMention(account, "1001", "Omar", "0944000003");
        mentions.seedMention(account, "1001", "Hala", "0944000004");
        mentions.seedMention(account, "1001", "Nour", "0944000005");
        // Three mentioned friends apply; one is then accepted and one refused, leaving one
        // pending.
        apply(rami, "1001");
        apply(lina, "1001");
        apply(hala, "1001");
        server.group(JobRoutes.class).answer(rami, "1001", EmployeeJobs.ACCEPTED, "Welcome aboard", null);
        server.group(JobRoutes.class).answer(hala, "1001", EmployeeJobs.REFUSED, "Not this time", null);

        assertEquals(View.VISIBLE, main.findViewById(R.id.referral_program_nav).getVisibility());
        openDrawerPage(main, R.id.referral_program_nav);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_navigation).getView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        waitFor("referral program", () -> pager.getAdapter() != null);
        RecyclerView jobs = main.findViewById(R.id.referral_recycler);
        View job = row(jobs, "Android Developer");
        // Each figure is out of the five mentions, and the single acceptance gives the one
        // approved referral.
        assertTrue(texts(job), texts(job).matches("(?s).*5/5\n.*3/5\n.*4/5\n.*1 approved referrals 1/5\n.*"));
        // One approved referral shows a 5000 SYP reward on the job row.
        assertTrue(texts(job).contains("5000 SYP"));
        // A job with no mentions still shows a row, with zero counts.
        assertTrue(texts(row(jobs, "Customer Service Representative")).contains("0/5"));

        job.findViewById(R.id.linear_recycler_item).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", opened.getStringExtra("jobId"));
        // The jobId and referral extras tell the job screen it was opened from the referral
        // program.
        assertEquals("referral", opened.getStringExtra("referral"));
        ForsaActivity details = launch(ForsaActivity.class, opened);
        waitFor("job shown", () -> texts(details.getWindow().getDecorView()).contains("Android Developer"));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5000 SYP", ((TextView) main.findViewById(R.id.total_balance_view)).getText().toString());
        assertEquals("10000 SYP", ((TextView) main.findViewById(R.id.expected_balance_view)).getText().toString());
        assertEquals("5000 SYP", ((TextView) main.findViewById(R.id.gained_balance_view)).getText().toString());
        RecyclerView months = main.findViewById(R.id.recycler_months_stats);
        // The month name is built from today's date in English, so the test matches the current
        // month's row whatever day it runs.
        String month = YearMonth.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        View current = row(months, month + " - Balance 5000 SYP");
        // Clicking the month header expands its hidden section, which lists the jobs that earned
        // that month's balance.
        current.findViewById(R.id.month_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ExpandableLayout) current.findViewById(R.id.expandable_item_layout)).isExpanded());
        assertTrue(texts(current.findViewById(R.id.recycler_month_balance)).contains("Android Developer"));
    }

    /** The contact list once loaded. */
    private RecyclerView contactList(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_friends);
        waitFor("contacts", () -> list.getAdapter() != null);
        return list;
    }

    private void pick(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.recycler_item).performClick();
    }

    @Test
    public void menuInviteAsksForContactsThenSendsThePickedFriendsAndMarksThemSent() {
        // The lowercase name checks ordering: the list below is sorted alphabetically without
        // regard to case.
        PhoneContacts.put("Rami", "+963 944 000 001", "lina", "0944000002", "Omar", "0944000003");
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.invite_friends);
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Permission is granted before the result is delivered by hand, since a shadowed request
        // returns nothing on its own; the 121 here has to match the request code the activity
        // checks.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(121, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ContactInvitingActivity inviting = follow(main, ContactInvitingActivity.class);

        RecyclerView list = contactList(inviting.getWindow().getDecorView());
        assertEquals("lina\nOmar\nRami\n", texts(list));
        ((EditText) inviting.findViewById(R.id.search_field)).setText("AM");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rami\n", texts(list));
        pick(list, "Rami");
        ((EditText) inviting.findViewById(R.id.search_field)).setText("");
        pick(list, "Omar");
        assertEquals("Rami, Omar", ((TextView) inviting.findViewById(R.id.friends_mention_view)).getText().toString());

        inviting.findViewById(R.id.send_invite_btn).performClick();
        waitFor("invites sent", () -> server.group(ReferralRoutes.class).invites(account).size() == 2);
        // Invites are keyed by the phone number exactly as stored in the contact, country code and
        // spaces included.
        assertEquals("Rami", server.group(ReferralRoutes.class).invites(account).get("+963 944 000 001").name);
        // Only friends who were picked and sent get the invited mark; an unpicked contact stays
        // unmarked.
        waitFor("marked sent", () -> row(list, "Omar").findViewById(R.id.invited_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, "lina").findViewById(R.id.invited_text).getVisibility());
    }

    @Test
    public void drawerInvitePageSendsNothingWhileNoFriendIsPicked() {
        PhoneContacts.put("Rami", "0944000001");
        MainActivity main = home();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openDrawerPage(main, R.id.invite_friend_nav);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_navigation).getView();
        RecyclerView list = contactList(page);
        pick(list, "Rami");
        // A second click on the same contact unpicks it, leaving nothing selected.
        pick(list, "Rami");
        page.findViewById(R.id.send_invite_btn).performClick();
        awaitCalls();
        // After outstanding calls settle, the request log must hold no invite POST, and the
        // mention line stays hidden while nobody is picked.
        assertFalse(server.requests().contains("POST api/Employee/InviteFriend"));
        assertEquals(View.GONE, page.findViewById(R.id.friends_mention_view).getVisibility());
    }
}
