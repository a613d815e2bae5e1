/*
 * Shows the result of a mention request by binding the InvitedFriend list, passed by
 * MentionActivity under the "InvitedFriends" extra, to a RecyclerView. The toolbar back icon and
 * the system back key both first close a PopUp or pop a fragment. Only when neither applies do
 * they finish with RESULT_OK, which makes MentionActivity reload its invited list. An open drawer
 * blocks both.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerInvitedFriendAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.InvitedFriend;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class MentionResponseActivity extends MasterActivity {
    DrawerLayout drawerLayout;
    ImageView navIc, backIc;
    RecyclerView recyclerView;
    List<InvitedFriend> invitedFriends;
    /**
     * These hide MasterActivity's same-named fields; the setters in assignUIReference supply what
     * the base getters return.
     */
    ViewGroup mainLayout, containerNavigationLayout;
    RecyclerInvitedFriendAdapter recyclerInvitedFriendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention_response);
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();
        // The Arabic UI swaps the back icon drawable.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }
        // setData runs after assignUIReference because it needs the RecyclerView with its layout
        // manager already set.
        setData();
    }

    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        containerNavigationLayout.setVisibility(View.GONE);

        backIc = findViewById(R.id.back_ic_btn);
        navIc = findViewById(R.id.nav_ic_btn);
        recyclerView = findViewById(R.id.recycler_invited_friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void assignAction() {
        backIc.setOnClickListener(v -> setOnClickBackButton(v));
        navIc.setOnClickListener(v -> setOnClickNavButton(v));
    }

    private void setData() {
        // The extra is read as Serializable and cast unchecked; MentionActivity stores an
        // ArrayList<InvitedFriend> under this key.
        invitedFriends = (List<InvitedFriend>) getIntent().getSerializableExtra("InvitedFriends");
        recyclerInvitedFriendAdapter = new RecyclerInvitedFriendAdapter(this, invitedFriends);
        recyclerView.setAdapter(recyclerInvitedFriendAdapter);
    }


    private void setOnClickNavButton(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void setOnClickBackButton(View v) {

        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // With one entry left, this pop empties the back stack, so the main layout comes
                // back and the navigation container is hidden.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(MentionResponseActivity.this).refreshNavigation();
            } else {
                // An empty Intent with RESULT_OK is enough, because MentionActivity only checks
                // the result code before fetching the invited list again.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(MentionResponseActivity.this).refreshNavigation();
            } else {
                // This gives the same result as the toolbar back button, so either way out
                // triggers the reload in MentionActivity.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }
}
