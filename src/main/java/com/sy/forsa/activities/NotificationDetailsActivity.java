/*
 * Shows the extra info text of a single notification, passed in as a Serializable "notif" extra,
 * for example by NotificationActivity for type 9. The English or Arabic text is chosen from the
 * saved "language_app" value, and the screen keeps the navigation drawer and fragment container of
 * MasterActivity with the same back handling as the notification list.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sy.forsa.R;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.Notif;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;

public class NotificationDetailsActivity extends MasterActivity {
        /**
         * mainLayout shows the details and containerNavigationLayout hosts navigation fragments;
         * the back handlers show one and hide the other.
         */
        ViewGroup mainLayout, containerNavigationLayout;
        TextView notificationExtraInfoView;
        ImageView backIc, navIc;
        Intent intent;
        DrawerLayout drawerLayout;
        //Life Cirucle Of Activity
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_notification_details);
                assignUIReference();
                assignAction();
                Navigation.getInstance(this).assignNavigation();
                if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")){
                        backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
                }
        }

        //Assign UI Reference For This Layout
        private void assignUIReference() {
                mainLayout = findViewById(R.id.main_layout);
                drawerLayout = findViewById(R.id.drawer_layout);
                containerNavigationLayout = findViewById(R.id.container_navigation);
                // Hidden at start, so only the details text is visible.
                containerNavigationLayout.setVisibility(View.GONE);
                setMainLayout(mainLayout);
                setContainerNavigationLayout(containerNavigationLayout);
                notificationExtraInfoView = findViewById(R.id.extra_info_text_id);
                backIc = findViewById(R.id.back_ic_btn);
                navIc = findViewById(R.id.nav_ic_btn);
                intent = getIntent();
                // The activity needs this extra: the lines below read from the Notif it contains.
                Notif notif = (Notif) intent.getSerializableExtra("notif");
                // Only an exact "en" shows the English extra info; every other value shows the
                // Arabic text.
                if (CustomerUtils.getInstance(this).getString("language_app").equals("en")){
                notificationExtraInfoView.setText(notif.getExtraInfo());
                }else {
                        notificationExtraInfoView.setText(notif.getExtraInfoAr());
                }
        }

        //Assign Action For This Layout
        private void assignAction() {

                backIc.setOnClickListener(this::setOnClickBackButton);
                // The nav icon opens the drawer from the start edge, which is on the left in
                // English and on the right in Arabic layouts.
                navIc.setOnClickListener(view -> setOnClickNavButton(view));
        }


        private void setOnClickNavButton(View view) {
                drawerLayout.openDrawer(GravityCompat.START);

        }

        ////On Click Back Button
        private void setOnClickBackButton(View v) {
                // Does nothing while the drawer is open; otherwise it dismisses a showing PopUp,
                // then pops a fragment, and only then finishes.
                if (!Utils.getInstance(this).isDrawerOpened()) {
                        if (PopUp.getInstance().isShowing()) {

                                PopUp.getInstance().dismiss();
                        } else {
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                        // Popping the last entry returns to the details, so the
                                        // details layout is shown again.
                                        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                                                mainLayout.setVisibility(View.VISIBLE);
                                                containerNavigationLayout.setVisibility(View.GONE);
                                        }
                                        getSupportFragmentManager().popBackStack();
                                        Navigation.getInstance(this).refreshNavigation();
                                } else {

                                        finish();
                                }
                        }
                }
        }

        @Override
        public void onBackPressed() {
                // Same steps as the back button, with the platform back behaviour in place of
                // finish when no fragment is stacked.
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
                                }else {
                                        super.onBackPressed();
                                }
                        }
                }
        }

}
