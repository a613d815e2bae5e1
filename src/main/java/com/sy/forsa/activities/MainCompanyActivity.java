/*
 * Hosts the company-side screen: it inflates the layout, hands its main and navigation containers
 * to MasterActivity, and lets NavigationCompany wire up the navigation. The back key is handled in
 * layers: an open drawer swallows it, a showing PopUp is dismissed, a fragment on the back stack
 * is popped with the main layout restored, and only then does a second press within two seconds
 * leave the screen.
 */
package com.sy.forsa.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sy.forsa.R;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.utils.NavigationCompany;
import com.sy.forsa.utils.Utils;

public class MainCompanyActivity extends MasterActivity {
    ViewGroup mainLayout, containerNavigationLayout;

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_company);
        assignUIReference();
        NavigationCompany.getInstance(this).assignNavigation();
    }

    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        // Passing these to the base class is what makes getMainLayout and
        // getContainerNavigationLayout return them, since this class's own fields hide the base
        // fields of the same names.
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        containerNavigationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                mainLayout.setVisibility(View.VISIBLE);
                containerNavigationLayout.setVisibility(View.GONE);
                NavigationCompany.getInstance(this).refreshNavigation();
            } else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                // The first press only arms the flag and shows a toast; a second press before the
                // two-second timer clears it reaches super and leaves the screen.
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.doubleBackMsg, Toast.LENGTH_SHORT).show();
                // Reset the exit confirmation after two seconds
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }
}
