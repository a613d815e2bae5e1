/*
 * Shows the signed-in user's notifications as a list split into unseen and seen sections, and
 * opens the target of whichever one is tapped. onCreate wires the views, then observes
 * UtilViewModel.getNotification, whose results go through getListAfterAddSections into a
 * RecyclerNotificationAdapter that calls back into onClickNotification. A tap marks the
 * notification read on the server and in the row, lowers the stored badge count, and either starts
 * another activity or shows a profile fragment in the navigation container. mainLayout and
 * containerNavigationLayout share the screen: one is visible at a time, and the back handlers swap
 * them back as the fragment back stack empties.
 */
package com.sy.forsa.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerNotificationAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.AccountInfoNavigationFragment;
import com.sy.forsa.fragments.EducationFragment;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.fragments.PersonalNavigationFragment;
import com.sy.forsa.fragments.PortfolioFragment;
import com.sy.forsa.fragments.ReferralProgramFragment;
import com.sy.forsa.fragments.TargetJobNavigationFragment;
import com.sy.forsa.fragments.UploadCvFragment;
import com.sy.forsa.fragments.UploadImageFragment;
import com.sy.forsa.fragments.WorkExperienceFragment;
import com.sy.forsa.interfaces.OnClickNotification;
import com.sy.forsa.models.Notif;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.UtilViewModel;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationActivity extends MasterActivity implements OnClickNotification {

        /**
         * mainLayout holds the notification list and containerNavigationLayout hosts the fragments
         * opened from notifications; refreshViewOnClick and the back handlers keep exactly one of
         * them visible.
         */
        ViewGroup mainLayout, containerNavigationLayout;
        RecyclerView recyclerView;
        TextView notificationEmpty;
        ImageView backIc;
        DrawerLayout drawerLayout;
        /**
         * Rebuilt on every emission of the notifications LiveData rather than updated in place.
         */
        RecyclerNotificationAdapter recyclerAdapter;
        UtilViewModel utilViewModel;

        //Life Cirucle Of Activity
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_notification);
                // Must run first, because the later steps read the views and the view model that
                // it assigns.
                assignUIReference();
                assignAction();
                getNotifications();
                assignNavigationStatus();
                Navigation.getInstance(this).assignNavigation();
                // For Arabic the back icon is replaced with R.drawable.back_ic, which the layout
                // does not use by default.
                if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
                        backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
                }
        }

        //Assign UI Reference For This Layout
        private void assignUIReference() {
                mainLayout = findViewById(R.id.main_layout);
                drawerLayout = findViewById(R.id.drawer_layout);
                containerNavigationLayout = findViewById(R.id.container_navigation);
                setMainLayout(mainLayout);
                setContainerNavigationLayout(containerNavigationLayout);
                // Hidden until a notification opens a fragment inside it.
                containerNavigationLayout.setVisibility(View.GONE);
                backIc = findViewById(R.id.back_ic_btn);
                utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);
                recyclerView = findViewById(R.id.recycler_notification);
                notificationEmpty = findViewById(R.id.notification_empty);

        }

        //Assign Action For This Layout
        private void assignAction() {

                backIc.setOnClickListener(this::setOnClickBackButton);

        }

        /**
         * Copies the profile completion flags and the previous CV link from CustomerUtils storage
         * into ApplicationManager, where the navigation code can read them.
         */
        private void assignNavigationStatus() {
                ((ApplicationManager) getApplication()).setCvStatus(CustomerUtils.getInstance(this).getBoolean("CV_status"));
                ((ApplicationManager) getApplication()).setImageStatus(CustomerUtils.getInstance(this).getBoolean("img_status"));
                ((ApplicationManager) getApplication()).setLangStatus(CustomerUtils.getInstance(this).getBoolean("lang_status"));
                ((ApplicationManager) getApplication()).setEduStatus(CustomerUtils.getInstance(this).getBoolean("edu_status"));
                ((ApplicationManager) getApplication()).setExpStatus(CustomerUtils.getInstance(this).getBoolean("exp_status"));
                ((ApplicationManager) getApplication()).setPreviousPersonalCVLink(CustomerUtils.getInstance(this).getString("cv_pre_link"));
        }

        //On Click Back Button
        private void setOnClickBackButton(View v) {
                // Does nothing while Utils reports the drawer open; otherwise a showing PopUp is
                // dismissed before any navigation happens.
                if (!Utils.getInstance(this).isDrawerOpened()) {
                        if (PopUp.getInstance().isShowing()) {

                                PopUp.getInstance().dismiss();
                        } else {
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                        // With one entry left, popping it returns to the list, so
                                        // the list layout is shown again and the fragment
                                        // container is hidden.
                                        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                                                mainLayout.setVisibility(View.VISIBLE);
                                                containerNavigationLayout.setVisibility(View.GONE);
                                        }
                                        getSupportFragmentManager().popBackStack();
                                        Navigation.getInstance(this).refreshNavigation();
                                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("notification"))) {
                                        startActivity(new Intent(this, MainActivity.class));
                                        finish();
                                } else {
                                        finish();
                                }
                        }
                }
        }

        private void getNotifications() {
                // The observer is tied to this activity's lifecycle and may run more than once,
                // and each run rebuilds the adapter.
                utilViewModel.getNotification(this).observe(this, notifs -> setNotificationInRecycler(notifs));
        }

        private void setNotificationInRecycler(List<Notif> notifications) {
                // An empty list shows the notification_empty text and hides the recycler.
                if (!notifications.isEmpty()) {
                        notificationEmpty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The list received from the view model is changed in place, with header
                        // entries inserted into it.
                        List<Notif> test = getListAfterAddSections(notifications);
                        recyclerAdapter = new RecyclerNotificationAdapter(this, test, this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(recyclerAdapter);
                        // Opening the list counts as having seen every new match, so the stored
                        // "matched_number" is reset to 0 and the launcher badge is cleared.
                        CustomerUtils.getInstance(getApplicationContext()).addInt("matched_number", 0);
                        ShortcutBadger.removeCount(getApplicationContext());
                } else {
                        notificationEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                }
        }

        /**
         * Inserts header entries built with Notif(0) and Notif(1) and marks the other items with
         * setTypeSection(2). Trace for [unseen A, unseen B, seen C]: at i=0 A is unseen, so header
         * 0 goes to index 0, giving [H0, A, B, C]; at i=1 and i=2 A and B get section 2; at i=3 C
         * is seen, so header 1 goes to index 3, giving [H0, A, B, H1, C]; at i=4 C gets section 2.
         * Inserting at 0 shifts A to index 1, so A is visited again and marked there.
         */
        private List<Notif> getListAfterAddSections(List<Notif> test) {
                boolean firstSecAdded = false;
                boolean secondSecAdded = false;
                for (int i = 0; i < test.size(); i++) {
                        // Header 0 is always inserted at the top of the list, wherever the first
                        // unseen item is found.
                        if (!test.get(i).isSeen() && !firstSecAdded) {
                                //header for the unseen notifications
                                test.add(0, new Notif(0));
                                firstSecAdded = true;
                        } else if (test.get(i).isSeen() && !secondSecAdded && firstSecAdded) {
                                test.add(i, new Notif(1));
                                secondSecAdded = true;
                        } else {
                                test.get(i).setTypeSection(2);
                        }
                }
                return test;
        }

        @Override
        public void onBackPressed() {
                // Follows the same steps as the back button, except that in the last case the
                // platform back behaviour runs instead of a plain finish.
                if (!Utils.getInstance(this).isDrawerOpened()) {
                        if (PopUp.getInstance().isShowing()) {

                                PopUp.getInstance().dismiss();
                        } else {
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                                                mainLayout.setVisibility(View.VISIBLE);
                                                containerNavigationLayout.setVisibility(View.GONE);
                                        }
                                        getSupportFragmentManager().popBackStack();
                                        Navigation.getInstance(this).refreshNavigation();
                                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("notification"))) {
                                        startActivity(new Intent(this, MainActivity.class));
                                        finish();
                                } else {
                                        super.onBackPressed();
                                }
                        }
                }
        }

        @Override
        public void onClickNotification(Notif notif, ViewGroup container, TextView title, TextView since, ImageView icon) {
                //mark the notification as read the first time it is clicked
                if (!notif.isRead()) {
                        // Only the first tap on an unread notification reports it to the server;
                        // the result is only logged.
                        utilViewModel.readNotification(this, notif.getEmployeeNotificationId()).observe(this, resInt -> Log.d("TSTS", "" + (resInt)));
                        // Type 0 notifications do not count toward the badge. For the others the
                        // stored count drops by one and stops at zero, for example 3 becomes 2 and
                        // 0 stays 0, and setBadge stores the new value.
                        if (notif.getType() != 0) {
                                int matchedNumber = CustomerUtils.getInstance(this).getInt("matched_number");
                                if (matchedNumber != 0)
                                        matchedNumber = matchedNumber - 1;
                                setBadge(matchedNumber);
                        }
                }
                // Restyles the tapped row right away without waiting for the server, and the flag
                // set next stops a later tap from reporting or decrementing the count again.
                setNotificationStyleRead(notif, container, title, since, icon);
                notif.setRead(true);
                //open the target of the notification by its type
                switch (notif.getType()) {
                        // Types 1 to 8, 11 and 12 show a profile fragment in this activity, types
                        // 0, 9, 10 and 14 start other activities, and any other type, such as 13,
                        // does nothing.
                        case 0:
                                Intent intent = new Intent(this, ForsaActivity.class);
                                // The forsa id is passed under the extra key "notificationType";
                                // case 14 uses the same key for CourseDetailsActivity.
                                intent.putExtra("notificationType",notif.getForsaId());
                                startActivity(intent);
                                break;
                        case 1:
                                // Switches from the list to the fragment container and closes the
                                // drawer before the fragment transaction.
                                refreshViewOnClick();
                                showFragment(AccountInfoNavigationFragment.getInstance());
                                break;
                        case 2:
                                refreshViewOnClick();
                                showFragment(PersonalNavigationFragment.getInstance());
                                break;
                        case 3:
                                refreshViewOnClick();
                                showFragment(TargetJobNavigationFragment.getInstance());
                                break;
                        case 4:
                                refreshViewOnClick();
                                showFragment(UploadImageFragment.getInstance());
                                break;
                        case 5:
                                refreshViewOnClick();
                                showFragment(EducationFragment.getInstance());
                                break;
                        case 6:
                                refreshViewOnClick();
                                showFragment(WorkExperienceFragment.getInstance());
                                break;
                        case 7:
                                refreshViewOnClick();
                                showFragment(LanguagesFragment.getInstance());
                                break;
                        case 8:
                                refreshViewOnClick();
                                showFragment(UploadCvFragment.getInstance());
                                break;
                        case 9:
                                // Sends the whole Notif as a Serializable extra, which
                                // NotificationDetailsActivity reads back under "notif".
                                intent = new Intent(this, NotificationDetailsActivity.class);
                                intent.putExtra("notif", notif);
                                startActivity(intent);
                                break;
                        case 10:
                                try {
                                        if (!notif.getExtraInfo().contains("http")) {
                                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + notif.getExtraInfo()));
                                        } else {
                                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notif.getExtraInfo()));
                                        }
                                        startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                }
                                break;
                        case 11:
                                refreshViewOnClick();
                                showFragment(PortfolioFragment.getInstance());
                                break;
                        case 12:
                                refreshViewOnClick();
                                showFragment(ReferralProgramFragment.getInstance());
                                break;
                        case 14:
                                intent = new Intent(this, CourseDetailsActivity.class);
                                intent.putExtra("notificationType",notif.getForsaId());
                                startActivity(intent);
                                break;
                }
        }

        /**
         * Sets the launcher badge to size through ShortcutBadger and saves size as
         * "matched_number". A blank notification is built to carry the count, because the Xiaomi
         * path of ShortcutBadger needs one.
         */
        private void setBadge(int size) {
                Utils.getInstance(this).createNotificationChannel();
                Notification.Builder builder = new Notification.Builder(getApplicationContext())
                        .setContentTitle("")
                        .setContentText("")
                        .setSmallIcon(R.drawable.app_ic);
                Notification notification = builder.build();
                // On Xiaomi the count is attached to the notification; on other makers applyCount
                // sets it directly.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        ShortcutBadger.applyNotification(getApplicationContext(), notification, size);
                } else {
                        ShortcutBadger.applyCount(getApplicationContext(), size);
                }
                // The id is the current time in milliseconds cast to int, so each call posts a
                // separate notification.
                int notificationId = (int) System.currentTimeMillis();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, builder.build());
                // On Xiaomi the posted notification is cancelled 200 ms later, once it has
                // delivered the count.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        new Handler().postDelayed(() -> {
                                notificationManager.cancel(notificationId);
                        }, 200);
                }
                CustomerUtils.getInstance(getApplicationContext()).addInt("matched_number", size);
        }

        /**
         * Must run before showFragment so that the fragment's container is visible.
         */
        private void refreshViewOnClick() {
                mainLayout.setVisibility(View.GONE);
                containerNavigationLayout.setVisibility(View.VISIBLE);
                drawerLayout.closeDrawers();
        }

        //Show New Fragment
        private void showFragment(Fragment fragment) {
                // Replaces whatever is in container_navigation. Any current back stack entry is
                // popped before the new one is added, so a new notification fragment takes the
                // place of the previous one instead of stacking on top of it.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_navigation, fragment);
                if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                }
                fragmentTransaction.addToBackStack("fragment");
                // Allows the commit even after the activity state has been saved.
                fragmentTransaction.commitAllowingStateLoss();
        }

        /**
         * Sets the tapped row to its read look: localized title and "since" text, the calendar
         * icon and the read border background.
         */
        private void setNotificationStyleRead(Notif notification, ViewGroup relativeLayout, TextView title, TextView since, ImageView icon) {
                // Stays the literal string "null" when the title for the current language is
                // empty. Any language other than "en" uses the Arabic fields.
                String titleText = "null";
                if (CustomerUtils.getInstance(this).getString("language_app").equals("en")) {
                        if (!TextUtils.isEmpty(notification.getTitle())) {
                                titleText = notification.getTitle();
                        }
                } else {
                        if (!TextUtils.isEmpty(notification.getTitleAr())) {
                                titleText = notification.getTitleAr();
                        }
                }
                String sinceText;
                if (CustomerUtils.getInstance(this).getString("language_app").equals("en")) {
                        sinceText = notification.getSinceEn();
                } else {
                        sinceText = notification.getSinceAr();
                }
                // The whole "since" text is set in italics and in the colorTextDontHaveAccount
                // color.
                Spannable spannable = new SpannableStringBuilder(sinceText);
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, sinceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDontHaveAccount)), 0, sinceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                since.setText(spannable);
                title.setText(titleText);
                icon.setImageDrawable(getResources().getDrawable(R.drawable.calender_img));
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.border_read_notification_layout));
        }
}
