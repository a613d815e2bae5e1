/*
 * Lets the user pick phone contacts to mention on an item named by the forsaId extra, within an
 * allowance fetched from FriendsInviteViewModel. getInvitedFriend loads the already-invited
 * numbers and the allowance. Its observer then starts a worker thread that reads device contacts,
 * marks those matching invited numbers, and posts the adapter to the UI thread. Each tap goes
 * through itemFriendClicked, which enforces the allowance and keeps contactChecked (old plus new)
 * and newContactChecked (new only) in step. Sending posts only the new picks and opens
 * MentionResponseActivity, whose RESULT_OK triggers a reload.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerInvitedFriendAdapter;
import com.sy.forsa.adapters.RecyclerMentionAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickFriendItemButton;
import com.sy.forsa.models.Contact;
import com.sy.forsa.models.InvitedFriend;
import com.sy.forsa.models.MentionOnForsa;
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

import static com.sy.forsa.utils.Constants.MENTION_RESULT_CODE;

public class MentionActivity extends MasterActivity implements OnClickFriendItemButton {
    /**
     * These hide MasterActivity's fields of the same names; assignUIReference passes them on
     * through the setters.
     */
    ViewGroup mainLayout, containerNavigationLayout;
    ImageView backIc, navIc, giftImg;
    DrawerLayout drawerLayout;
    TextView inviteFriendTitle, allowMentionView, numberInvitedFriends, giftTextView;
    ViewGroup sendMentionBtn;
    ViewGroup invitedFriendLayout;
    RecyclerView recyclerFriendsView;
    EditText searchEditText;
    /**
     * contacts is the full device list shown in the adapter. contactChecked holds previously
     * invited friends plus new picks, and newContactChecked holds only the new picks that will be
     * sent.
     */
    List<Contact> contacts, contactChecked,  newContactChecked;
    String forsaId, paidMentionMsg, paidMentionMsgAr;
    RecyclerMentionAdapter recyclerMentionAdapter;
    RecyclerInvitedFriendAdapter recyclerInvitedFriendAdapter;
    FriendsInviteViewModel friendsInviteViewModel;
    /**
     * numberOfAllowedMention is the allowance from the server, numberOfAllowedMentionCopy is the
     * remaining count shown to the user, and numberOfCheckedFriendsAgo is the number already
     * invited before this visit.
     */
    int numberOfAllowedMention, numberOfAllowedMentionCopy, numberOfCheckedFriendsAgo;
    boolean paidMention, isReferral;
    List<InvitedFriend> invitedByCurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention);
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();
        getInvitedFriend();
        // With the Arabic UI the back icon is swapped for the back_ic drawable.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }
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
        recyclerFriendsView = findViewById(R.id.recycler_friends);
        recyclerFriendsView.setLayoutManager(new LinearLayoutManager(this));
        searchEditText = findViewById(R.id.search_field);
        allowMentionView = findViewById(R.id.allow_mention_view);
        sendMentionBtn = findViewById(R.id.send_mention_btn);

        giftImg = findViewById(R.id.gift_img);
        giftTextView = findViewById(R.id.gift_text_view);

        inviteFriendTitle = findViewById(R.id.invite_friend_title);
        friendsInviteViewModel = ViewModelProviders.of(this).get(FriendsInviteViewModel.class);

        // These are extras from the launching screen; paidMentionMsg and paidMentionMsgAr are only
        // read when paidMention is true and isReferral is false.
        forsaId = getIntent().getStringExtra("forsaId");
        paidMention = getIntent().getBooleanExtra("paidMention", false);
        isReferral = getIntent().getBooleanExtra("isReferral", false);
        paidMentionMsg = getIntent().getStringExtra("paidMentionMsg");
        paidMentionMsgAr = getIntent().getStringExtra("paidMentionMsgAr");

        invitedFriendLayout = findViewById(R.id.layout_invited_friend);
        numberInvitedFriends = findViewById(R.id.number_invited_friends);

        checkGiftStatus();
    }
    /**
     * Shows the gift image and message only for a paid mention that is not a referral; every other
     * combination hides both. The message text follows the "language_app" setting, using the
     * Arabic text for "ar".
     */
    private void checkGiftStatus() {
        if (!isReferral) {
            if (paidMention) {
                giftImg.setVisibility(View.VISIBLE);
                giftTextView.setVisibility(View.VISIBLE);
                if (CustomerUtils.getInstance(this).getString("language_app").equals("ar")) {
                    giftTextView.setText(paidMentionMsgAr);
                } else {
                    giftTextView.setText(paidMentionMsg);
                }
            } else {
                giftImg.setVisibility(View.GONE);
                giftTextView.setVisibility(View.GONE);
            }
        } else {
            giftImg.setVisibility(View.GONE);
            giftTextView.setVisibility(View.GONE);
        }
    }

    // Loads contacts on a separate looper thread
    private void setInvitedFriend() {
        new Thread() {
            public void run() {
                // Looper.prepare must run before new Handler() on this thread; without it the
                // Handler has no looper to bind to.
                Looper.prepare();
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        setData();
                        handler.removeCallbacks(this);
                        // Quitting the looper after the single posted task lets Looper.loop
                        // return, so the thread ends.
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    private void setData() {
        // This runs on the worker thread, so contact reading stays off the UI thread; every view
        // change goes through runOnUiThread, here or inside the helper methods.
        contacts = DeviceHelper.getInstance(this).getAllContacts();
        List<Contact> contactList = new ArrayList<>();
        newContactChecked = new ArrayList<>();

        List<String> invitedPhones = new ArrayList<>();
        // Each invited friend becomes a Contact seeded into contactList, and its number is kept
        // for matching against the device contacts.
        for (InvitedFriend invitedFriend : invitedByCurrentUser) {
            Contact invitedContact = new Contact(invitedFriend.getName(), invitedFriend.getInvitedNumber());
            contactList.add(invitedContact);
            invitedPhones.add(invitedFriend.getInvitedNumber());
        }
        // For each invited number, marks the first matching device contact with status 1 so the
        // adapter can show it as already invited.
        getContactFromPhone(contacts, invitedPhones);

        contactChecked = contactList;
        // This is the baseline for the limit check in itemFriendClicked: picks count against the
        // allowance only beyond this many entries in contactChecked.
        numberOfCheckedFriendsAgo = invitedByCurrentUser.size();

        setAllowedMentionView(numberOfAllowedMention);
        setTitleWithNumberOfInviteFriend(getResources().getString(R.string.inviteFriends), numberOfAllowedMentionCopy);

        runOnUiThread(() -> {
            recyclerMentionAdapter = new RecyclerMentionAdapter(this, contacts, this);
            recyclerFriendsView.setAdapter(recyclerMentionAdapter);
            // Reapplies any text typed into the search field while contacts were loading, since
            // the text watcher cannot filter before the adapter exists.
            String query = searchEditText.getText().toString();
            if (!query.isEmpty()) {
                recyclerMentionAdapter.filter(query);
            }
        });
    }

    private void setTitleWithNumberOfInviteFriend(String inviteFriend, int numberOfAllowedMention) {
        String title = inviteFriend + " " + numberOfAllowedMention;

        SpannableStringBuilder str = new SpannableStringBuilder(title);
        // With "Invite friends" (14 chars) and 3, the title is "Invite friends 3", and the bold
        // orange span covers positions 14 to 16, that is, the space and the number.
        int start = inviteFriend.length();
        int end = title.length();

        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Posted to the UI thread because setData calls this from the worker thread.
        runOnUiThread(() -> inviteFriendTitle.setText(str));
    }

    private List<Contact> getContactFromPhone(List<Contact> contacts, List<String> phoneList) {
        List<Contact> contactListChecked;
        contactListChecked = new ArrayList<>();
        List<String> sub_phoneList = new ArrayList<>();
        for (String phone : phoneList) {
            // Keeps the last nine characters of each invited number, so prefixes do not block a
            // match; Math.max leaves numbers shorter than nine characters whole.
            String phoneNbr = phone.substring(Math.max(phone.length() - 9, 0));
            sub_phoneList.add(phoneNbr);
        }

        for (String phoneContact : sub_phoneList) {
            for (Contact contact : contacts) {
                // Whitespace is stripped before the substring test. For invited "00963912345678"
                // the key is "912345678", which a contact stored as "0912 345 678" contains once
                // the spaces are gone.
                String contactPhone = contact.getPhone().replaceAll("\\s+", "");
                if (contactPhone.contains(phoneContact)) {
                    contact.setStatus(1);
                    contactListChecked.add(contact);
                    // Only the first matching contact per invited number is marked.
                    break;
                }
            }
        }
        return contactListChecked;
    }

    private void assignAction() {
        backIc.setOnClickListener(v -> setOnClickBackButton(v));
        sendMentionBtn.setOnClickListener(v -> setOnClickSendMentionButton(v));
        navIc.setOnClickListener(v -> setOnClickNavButton(v));
        invitedFriendLayout.setOnClickListener(v -> setOnClickInvitedLayout(v));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until setData posts it, so typing before contacts load is
                // ignored here and applied later in setData.
                if (recyclerMentionAdapter != null) {
                    recyclerMentionAdapter.filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s){
            }
        });
    }

    private void setOnClickSendMentionButton(View v) {
        // Does nothing when no new contact was picked; only the picks made in this visit, held in
        // newContactChecked, are serialized.
        if (newContactChecked != null && !newContactChecked.isEmpty()) {
            JSONArray contactsJson = getJson(newContactChecked);
            String jsonString = contactsJson.toString();
            friendsInviteViewModel.addMention(this, forsaId, jsonString)
                    .observe(this, new Observer<List<InvitedFriend>>() {
                        @Override
                        public void onChanged(List<InvitedFriend> invitedFriends) {
                            // The progress dialog is closed once the server's list of invited
                            // friends arrives. That list and the device contacts then travel as
                            // serializable extras to the response screen.
                            ProgressDialog.getInstance().cancel();
                            Intent intent = new Intent(MentionActivity.this, MentionResponseActivity.class)
                                    .putExtra("InvitedFriends", (ArrayList<InvitedFriend>) invitedFriends)
                                    .putExtra("Contacts", (ArrayList<Contact>) contacts);
                            // Started for a result, so that coming back from the response screen
                            // with RESULT_OK reloads the invited list through onActivityResult.
                            startActivityForResult(intent, MENTION_RESULT_CODE);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MENTION_RESULT_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Reloads the invited list and the allowance, which also rebuilds the contact
                // list.
                getInvitedFriend();
            }
        }
    }

    private void setOnClickNavButton(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }
    private void setOnClickInvitedLayout(View v) {
        // Opens the invited-friends popup only when at least one friend has been invited, and
        // fills its list from invitedByCurrentUser.
        if (invitedByCurrentUser.size() > 0) {
            View dialog = PopUp.getInstance().showInvitedFriendDialog(this);
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_invited_friends);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerInvitedFriendAdapter = new RecyclerInvitedFriendAdapter(MentionActivity.this, invitedByCurrentUser);
            recyclerView.setAdapter(recyclerInvitedFriendAdapter);
        }
    }

    private void setOnClickBackButton(View v) {

        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // With exactly one entry left, this pop empties the back stack, so the main layout
                // is shown and the navigation container hidden again.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(MentionActivity.this).refreshNavigation();
            } else {
                // Unlike onBackPressed, the toolbar back button finishes directly instead of
                // delegating to super.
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
                Navigation.getInstance(MentionActivity.this).refreshNavigation();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void getInvitedFriend() {
        this.friendsInviteViewModel.getInvitedFriends(this, forsaId)
                .observe(this, new Observer<MentionOnForsa>() {
                    @Override
                    public void onChanged(MentionOnForsa forsa) {
                        // Each result replaces the invited list and resets both the allowance and
                        // its displayed copy, then rebuilds the contact list on a worker thread.
                        ProgressDialog.getInstance().cancel();
                        invitedByCurrentUser = forsa.getInvitedByCurrentUserNumbers();
                        numberOfAllowedMention = forsa.getAllowedInvitationNumber();
                        numberOfAllowedMentionCopy = forsa.getAllowedInvitationNumber();
                        numberInvitedFriends.setText(String.valueOf(forsa.getInvitedByCurrentUserNumbers().size()));
                        setInvitedFriend();
                    }
                });
    }

    /**
     * Builds one object per contact with the keys Name, Phone and Invited (always false). A
     * JSONException is printed, and the object, possibly partial, is still added.
     */
    private JSONArray getJson(List<Contact> mentionFriends) {
        JSONArray contactsJson = new JSONArray();
        for (int i=0;i<mentionFriends.size();i++) {
            JSONObject conObj = new JSONObject();
            try {
                conObj.put("Name", mentionFriends.get(i).getName());
                conObj.put("Phone", mentionFriends.get(i).getPhone());
                conObj.put("Invited", false);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            contactsJson.put(conObj);
        }
        return contactsJson;
    }
    @Override
    public void itemFriendClicked(Contact contact, ImageView checkBoxMention, ViewGroup background) {
        // A contact that reports selected is a new pick; otherwise the tap is a deselect.
        if (contact.isSelected()) {
            // With an allowance of 3 and 2 invited before, contactChecked starts at 2. Picks are
            // accepted while (2 + picks) minus 2 is below 3, so up to three new picks.
            if ((contactChecked.size() - numberOfCheckedFriendsAgo) < numberOfAllowedMention) {
                background.setBackground(this.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                checkBoxMention.setVisibility(View.VISIBLE);
                contactChecked.add(contact);
                newContactChecked.add(contact);
                String message = null;
                // When one mention remains, this pick uses it up: the done message shows and the
                // remaining count drops to 0.
                if (numberOfAllowedMentionCopy == 1) {
                    message = this.getResources().getString(R.string.mentionDoneMsg);
                    setAllowedMentionView(--numberOfAllowedMentionCopy);
                } else if (numberOfAllowedMentionCopy < 1) {
                    message = this.getResources().getString(R.string.mentionDoneMsg);
                } else {
                    String persons = this.getResources().getString(R.string.persons);
                    String remainingPeople = this.getResources().getString(R.string.person);
                    // With 3 remaining, the toast reports 2 with the plural word and the count
                    // becomes 2; with 2 remaining it reports 1 with the singular word.
                    String remainedWord = ((numberOfAllowedMentionCopy - 1) == 1) ? remainingPeople : persons;
                    message = this.getResources().getString(R.string.mentionAllowedPart1) + " " + (numberOfAllowedMentionCopy - 1) + " " + remainedWord;
                    setAllowedMentionView(--numberOfAllowedMentionCopy);
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                // Over the limit, the pick is undone on the model, its status is reset to 0, and
                // the done message is shown; the row's background and check icon are not touched.
                contact.setSelected(false);
                contact.setStatus(0);
                Toast.makeText(this, this.getResources().getString(R.string.mentionDoneMsg), Toast.LENGTH_SHORT).show();
            }
        } else {
            background.setBackground(this.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_default));
            checkBoxMention.setVisibility(View.GONE);
            // Deselecting removes the contact from both lists and returns one mention to the
            // displayed count.
            contactChecked.remove(contact);
            newContactChecked.remove(contact);
            setAllowedMentionView(++numberOfAllowedMentionCopy);
        }
        // The title number follows the remaining count after every tap.
        setTitleWithNumberOfInviteFriend(this.getResources().getString(R.string.inviteFriends), numberOfAllowedMentionCopy);
    }

    private void setAllowedMentionView(int allowed) {
        // Shows the remaining count while it is above zero, otherwise the can't-invite message;
        // runOnUiThread lets setData call this from the worker thread.
        String text =  (allowed > 0) ?
                getResources().getString(R.string.numberAllowedMentionMsg) + " " + (allowed) + " " + getResources().getString(R.string.friend) :
                getResources().getString(R.string.cantInviteMsg);
        runOnUiThread(() -> allowMentionView.setText(text));
    }
}
