/*
 * Shows the device's contacts in a searchable list, lets the user tick several, and sends the
 * ticked ones as a single JSON invite request. onCreateView binds the views, wires the search box
 * and send button, then loads contacts on a short-lived background looper thread. The adapter is
 * created back on the UI thread, so search filtering does nothing until it exists. Ticks arrive
 * through itemFriendClicked, which keeps contactChecked in step and rebuilds the italic name line.
 * When the view model reports back, the progress dialog is cancelled and each ticked contact gets
 * status 2.
 */
package com.sy.forsa.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerInvitingContactAdapter;
import com.sy.forsa.interfaces.OnClickFriendItemButton;
import com.sy.forsa.models.Contact;
import com.sy.forsa.utils.DeviceHelper;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.FriendsInviteViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInviteFragment extends Fragment implements OnClickFriendItemButton {

    private View view;
    private RecyclerView recyclerView;
    private RecyclerInvitingContactAdapter recyclerAdapter;
    private EditText searchEditText;
    private TextView mentionFriendsView;
    private ViewGroup sendInviteBtn;
    private FriendsInviteViewModel friendsInviteViewModel;
    /**
     * Contacts the user has ticked, in tick order; it feeds both the name line and the invite
     * payload. It is created in assignUIReference, so it exists only after onCreateView has run.
     */
    private List<Contact> contactChecked;

    public static ContactInviteFragment getInstance() {
        return new ContactInviteFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_invite, container, false);

        // The order matters: assignAction and setRecyclerFriends use the views and the
        // contactChecked list that assignUIReference sets up first.
        assignUIReference();
        assignAction();
        setRecyclerFriends();

        return view;
    }

    private void assignUIReference() {
        recyclerView = view.findViewById(R.id.recycler_friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchEditText = view.findViewById(R.id.search_field);
        mentionFriendsView = view.findViewById(R.id.friends_mention_view);
        sendInviteBtn = view.findViewById(R.id.send_invite_btn);
        friendsInviteViewModel = ViewModelProviders.of(this).get(FriendsInviteViewModel.class);

        contactChecked = new ArrayList<>();
    }

    private void setRecyclerFriends() {

        // Loads the contacts on a background looper thread, then quits it
        Thread myThread = new Thread() {
            @Override
            public void run() {
                // A Handler needs a Looper on its thread. The posted runnable runs once inside
                // loop(), and its quit() call lets loop() return so the thread can finish.
                Looper.prepare();
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                        handler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        };
        myThread.start();
    }

    private void setData() {
        // This runs on the background thread. If the fragment is no longer attached, getActivity()
        // returns null and nothing is loaded.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The contact read happens here, off the UI thread. Only creating the adapter and
        // attaching it go back to the UI thread, because views may only be touched there.
        ArrayList<Contact> contacts = DeviceHelper.getInstance(activity).getAllContacts();
        activity.runOnUiThread(() -> {
            recyclerAdapter = new RecyclerInvitingContactAdapter(activity, contacts, this);
            recyclerView.setAdapter(recyclerAdapter);
            // Text typed while contacts were loading was ignored, because the watcher found no
            // adapter. It is applied now, so typing "an" during loading still leaves the list
            // filtered by "an" once it appears.
            String query = searchEditText.getText().toString();
            if (!query.isEmpty()) {
                recyclerAdapter.filter(query);
            }
        });
    }

    private void assignAction() {

        sendInviteBtn.setOnClickListener(view -> setOnClickSendInviteButton(view));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // recyclerAdapter stays null until the UI runnable in setData has run.
                if (recyclerAdapter != null) {
                    recyclerAdapter.filter(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setOnClickSendInviteButton(View view) {
        // With no contact ticked, the click does nothing: no request is made and no message is
        // shown.
        if (!contactChecked.isEmpty()) {
            String text = getJson(contactChecked).toString();
            // Each click registers a fresh observer, owned by this fragment, on whatever
            // inviteFriend returns. The Integer it delivers is not inspected, so any emitted value
            // counts as done.
            friendsInviteViewModel.inviteFriend(getActivity(), text).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    ProgressDialog.getInstance().cancel();
                    setContactCheckedDisableAfterSend();
                }
            });
        }
    }

    /**
     * Every sent contact is set to status 2 and the whole list is redrawn. contactChecked is not
     * cleared, so these contacts stay ticked and stay named in the title line.
     */
    private void setContactCheckedDisableAfterSend() {
        for (Contact contact : contactChecked) {
            contact.setStatus(2);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one object per contact, in tick order, with Name, Phone and an Invited flag that is
     * always false. Two ticked contacts give a two-element array. On a JSONException the stack
     * trace is printed and the object, possibly half filled, is still added.
     */
    private JSONArray getJson(List<Contact> listNumber) {
        JSONArray arrFriends = new JSONArray();
        for (int i = 0; i < listNumber.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Name", listNumber.get(i).getName());
                jsonObject.put("Phone", listNumber.get(i).getPhone());
                jsonObject.put("Invited", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrFriends.put(jsonObject);
        }
        return arrFriends;
    }

    @Override
    public void itemFriendClicked(Contact contact, ImageView checker, ViewGroup addFriend) {
        // This branches on the contact's selected flag as it stands when the adapter calls in.
        // Selected contacts get the clicked border and a visible checker and are appended.
        // Otherwise the default look returns and the contact is removed by equals.
        if (contact.isSelected()) {
            addFriend.setBackground(getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
            checker.setVisibility(View.VISIBLE);
            contactChecked.add(contact);
        } else {
            addFriend.setBackground(getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_default));
            checker.setVisibility(View.GONE);
            contactChecked.remove(contact);
        }
        mentionFriendsView.setText("");
        setFriendsMentionInTitle(contactChecked);
    }

    private void setFriendsMentionInTitle(List<Contact> contactChecked) {
        // Joins the ticked names with ", ", for example "Ann, Bob", and italicises the whole span.
        // With no ticks the view is hidden and given an empty string.
        StringBuilder mentionFriendsText = new StringBuilder();
        if (contactChecked.isEmpty()) {
            mentionFriendsView.setVisibility(View.GONE);
        } else {
            mentionFriendsView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < contactChecked.size(); i++) {
            if (i == 0) {
                mentionFriendsText.append(contactChecked.get(i).getName());
            } else {
                mentionFriendsText.append(", ").append(contactChecked.get(i).getName());
            }
        }

        SpannableStringBuilder str = new SpannableStringBuilder(mentionFriendsText);
        str.setSpan(new StyleSpan(Typeface.ITALIC), 0, mentionFriendsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mentionFriendsView.setText(str);
    }

}
