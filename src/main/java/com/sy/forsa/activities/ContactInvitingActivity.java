/*
 * Shows the device's contacts in a searchable list, lets the user pick some, and sends the picked
 * ones as a JSON array through the view model. onCreate wires views and listeners, then loads
 * contacts off the main thread; setData builds the adapter there and hands it to the UI thread.
 * Item taps come back through itemFriendClicked, which keeps contactChecked in step with each
 * contact's selected flag and rewrites the italic list of names. The send button serializes
 * contactChecked, and once a result arrives it cancels the progress dialog and sets status 2 on
 * each sent contact. The back icon and the system back key share one sequence: close a popup, then
 * pop fragments, then leave.
 */
package com.sy.forsa.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerInvitingContactAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickFriendItemButton;
import com.sy.forsa.models.Contact;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.DeviceHelper;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.FriendsInviteViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickFriendItemButton so the adapter, which receives this activity as its third
 * constructor argument, can report taps through itemFriendClicked.
 */
public class ContactInvitingActivity extends MasterActivity implements OnClickFriendItemButton {

    DrawerLayout drawerLayout;
    ViewGroup mainLayout;
    ViewGroup containerNavigationLayout;

    ImageView backIc;
    ImageView navIc;
    ViewGroup sendInviteBtn;
    RecyclerView recyclerView;
    EditText searchEditText;
    TextView mentionFriendsView;
    TextView allowMentionView;
    TextView inviteFriendTitle;
    RecyclerInvitingContactAdapter recyclerAdapter;
    FriendsInviteViewModel friendsInviteViewModel;
    /**
     * Selected contacts in tap order; both the JSON sent by getJson and the comma-separated title
     * follow this order.
     */
    List<Contact> contactChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_inviting);

        assignUIReference();
        assignAction();

        Navigation.getInstance(ContactInvitingActivity.this).assignNavigation();

        // With the Arabic language setting, the back button's image is replaced with back_ic.
        if(CustomerUtils.getInstance(ContactInvitingActivity.this).getString("language_app").equalsIgnoreCase("ar")){

            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));

        }

        // Runs after assignAction, so the search watcher exists before the adapter; the watcher
        // skips filtering until setData has assigned recyclerAdapter.
        setRecyclerFriends();
    }

    private void assignUIReference() {

        mainLayout = findViewById(R.id.main_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);

        // Hands both containers to MasterActivity, which the back handling below relies on to
        // switch between the main content and fragment screens.
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);

        // The fragment container starts hidden; the back handling hides it again when the last
        // fragment is popped.
        containerNavigationLayout.setVisibility(View.GONE);

        backIc = findViewById(R.id.back_ic_btn);
        navIc = findViewById(R.id.nav_ic_btn);
        recyclerView = findViewById(R.id.recycler_friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(ContactInvitingActivity.this));
        searchEditText = findViewById(R.id.search_field);
        mentionFriendsView = findViewById(R.id.friends_mention_view);
        allowMentionView = findViewById(R.id.allow_mention_view);
        sendInviteBtn = findViewById(R.id.send_invite_btn);
        inviteFriendTitle = findViewById(R.id.invite_friend_title);

        friendsInviteViewModel = ViewModelProviders.of(ContactInvitingActivity.this).get(FriendsInviteViewModel.class);

        // Created here so itemFriendClicked and the send button never see a null list.
        contactChecked = new ArrayList<>();
    }

    private void setRecyclerFriends() {

        // Loads the contacts on a background thread with its own looper, which quits after one run
        new Thread() {
            @Override
            public void run() {

                // A Handler built with the no-argument constructor needs a Looper on the current
                // thread, so the Looper must be prepared first.
                Looper.prepare();

                final Handler handler = new Handler();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        setData();

                        handler.removeCallbacks(this);
                        // Quitting makes Looper.loop() below return, which lets this thread end
                        // after setData has run.
                        Looper.myLooper().quit();
                    }
                });

                // Blocks here and runs the posted Runnable until quit() is called.
                Looper.loop();
            }
        }.start();

    }

    private void setData(){

        // Runs on the background thread, so reading every device contact does not stall the UI.
        ArrayList<Contact> contacts = DeviceHelper.getInstance(ContactInvitingActivity.this).getAllContacts();
        recyclerAdapter = new RecyclerInvitingContactAdapter(ContactInvitingActivity.this, contacts, ContactInvitingActivity.this);

        // Views may only be touched on the UI thread, so only setAdapter is posted there;
        // recyclerAdapter is already assigned by this point.
        runOnUiThread(
                () -> recyclerView.setAdapter(recyclerAdapter));
    }

    private void assignAction() {

        backIc.setOnClickListener(v -> {
            setOnClickBackButton(v);
        });

        sendInviteBtn.setOnClickListener( v -> {
            setOnClickSendInviteButton(v);
        });

        navIc.setOnClickListener( v -> {
            setOnClickNavButton(v);
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The adapter is created once the contacts have been loaded
                if (recyclerAdapter != null) {
                    recyclerAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setOnClickSendInviteButton(View view) {

        // With nothing selected, the tap does nothing and shows no message.
        if(!contactChecked.isEmpty()){

            JSONArray contactListJsonArray = getJson(contactChecked);

            // Each tap calls inviteFriend again and observes the result for as long as the
            // activity is alive. The emitted value is not inspected: any result cancels the
            // progress dialog and marks the selected contacts.
            friendsInviteViewModel.inviteFriend(ContactInvitingActivity.this, contactListJsonArray.toString()).
                    observe(ContactInvitingActivity.this, result -> {

                        ProgressDialog.getInstance().cancel();

                        setContactCheckedDisableAfterSend();
            });
        }
    }

    private void setContactCheckedDisableAfterSend() {

        // contactChecked is not cleared after sending, so the same contacts stay selected and
        // would be sent again on another tap.
        for (Contact contact: contactChecked){

            contact.setStatus(2);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private void setOnClickNavButton(View view) {

        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * While the drawer is open, this does nothing. Otherwise an open popup is dismissed first;
     * failing that, a fragment is popped; with an empty back stack the activity finishes.
     */
    private void setOnClickBackButton(View view) {

        if(!Utils.getInstance(ContactInvitingActivity.this).isDrawerOpened()){

            if(PopUp.getInstance().isShowing()){

                PopUp.getInstance().dismiss();

            } else {

                if(getSupportFragmentManager().getBackStackEntryCount() > 0){

                    // A count of 1 means this pop empties the stack, so the main layout comes
                    // back. With two entries, the first back only pops, and the second also
                    // restores the main layout.
                    if(getSupportFragmentManager().getBackStackEntryCount() == 1){

                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }

                    getSupportFragmentManager().popBackStack();
                    Navigation.getInstance(ContactInvitingActivity.this).refreshNavigation();

                } else {

                    finish();
                }

            }
        }
    }

    /**
     * Follows the same sequence as the back icon, except that the last step falls through to the
     * default back handling instead of calling finish().
     */
    @Override
    public void onBackPressed() {

        if(!Utils.getInstance(ContactInvitingActivity.this).isDrawerOpened()){

            if(PopUp.getInstance().isShowing()){

                PopUp.getInstance().dismiss();

            } else {

                if(getSupportFragmentManager().getBackStackEntryCount() > 0){

                    if(getSupportFragmentManager().getBackStackEntryCount() == 1){

                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }

                    getSupportFragmentManager().popBackStack();
                    Navigation.getInstance(ContactInvitingActivity.this).refreshNavigation();

                } else {

                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Builds one object per selected contact, in list order. A single selection gives an array
     * holding one object with its Name, Phone and Invited set to false; an empty list gives an
     * empty array.
     */
    private JSONArray getJson(List<Contact> contactChecked){

        JSONArray jsonArray = new JSONArray();

        for(int i = 0; i < contactChecked.size(); i++){

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("Name", contactChecked.get(i).getName());
                jsonObject.put("Phone", contactChecked.get(i).getPhone());
                jsonObject.put("Invited", false);

            } catch (JSONException e) {
                // If a put fails, the error is only logged, and the partly filled object is still
                // added to the array.
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    /**
     * Reads contact.isSelected() as the new state and does not change it here; the background
     * drawable and the tick follow that flag.
     */
    @Override
    public void itemFriendClicked(Contact contact, ImageView tickIc, ViewGroup container) {

        if(contact.isSelected()){

            container.setBackground(getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
            tickIc.setVisibility(View.VISIBLE);
            contactChecked.add(contact);

        } else {

            container.setBackground(getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_default));
            tickIc.setVisibility(View.GONE);
            // Removal goes through the list's equals lookup and removes only the first match.
            contactChecked.remove(contact);
        }

        // Cleared first, then rebuilt from the whole updated selection.
        mentionFriendsView.setText("");
        setFriendsMentionInTitle(contactChecked);

    }

    /**
     * Selecting A and then B shows "A, B" in italics. When the list is empty, the view is hidden
     * and its text stays empty.
     */
    private void setFriendsMentionInTitle(List<Contact> contactChecked) {

        StringBuilder stringBuilder = new StringBuilder();

        if(contactChecked.isEmpty()){

            mentionFriendsView.setVisibility(View.GONE);

        } else {

            mentionFriendsView.setVisibility(View.VISIBLE);
        }

        for(int i = 0; i < contactChecked.size(); i++){

            if(i == 0){

                stringBuilder.append(contactChecked.get(i).getName());

            } else {

                stringBuilder.append(", ").append(contactChecked.get(i).getName());
            }
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(stringBuilder);

        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        int startIndexOfNomadicLink = 0;
        int endIndexOfNomadicLink = stringBuilder.length();

        // The span covers the whole joined text, from index 0 to its length. With exclusive
        // bounds, text inserted at either end would not be italic.
        strBuilder.setSpan(italicSpan, startIndexOfNomadicLink, endIndexOfNomadicLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mentionFriendsView.setText(strBuilder);
    }
}
