/*
 * Shows phone contacts to pick for an invitation, with a name filter and tap-to-select. Each bind
 * reads the contact's status code and applied flag to choose the background, the check mark and
 * the invited label, and to turn off taps. A tap flips the contact's selected flag and status and
 * then passes the contact and its views to the OnClickFriendItemButton listener. filter() swaps
 * the shown list for the matches from copyMainList and refreshes the view.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickFriendItemButton;
import com.sy.forsa.models.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecyclerInvitingContactAdapter extends RecyclerView.Adapter<RecyclerInvitingContactAdapter.MyViewHolder> {

    private Context context;
    private List<Contact> list;
    /**
     * Holds the full list given to the constructor, and filter() always searches this list.
     */
    private List<Contact> copyMainList;
    private OnClickFriendItemButton listener;

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, invitedView, friendAppliedView;
        ImageView correctImg;
        ViewGroup itemLayout;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.item_view);
            invitedView=itemView.findViewById(R.id.invited_text);
            friendAppliedView=itemView.findViewById(R.id.friend_applied);
            correctImg=itemView.findViewById(R.id.correct_item_img);
            itemLayout=itemView.findViewById(R.id.recycler_item);
        }
    }
    public RecyclerInvitingContactAdapter(Context context, List<Contact> list, OnClickFriendItemButton listener) {
        this.list=list;
        this.context=context;
        // Points to the same list object as list, not a copy, so until the first filter() any
        // change to one is a change to both.
        copyMainList=list;
        this.listener=listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_recycler_contact_invite_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerInvitingContactAdapter.MyViewHolder holder, int position) {
        final Contact contact=list.get(position);
        // Turning off recycling keeps a disabled layout or visible label from carrying over to
        // another contact.
        holder.setIsRecyclable(false);
        holder.nameView.setText(contact.getName());

        // Applied contacts get a disabled layout, which does not deliver clicks, and show the
        // applied label whatever their status.
        if(contact.isApplied()){
            holder.itemLayout.setEnabled(false);
            holder.friendAppliedView.setVisibility(View.VISIBLE);
        }

        // Codes 1 and 2 also disable the layout, so only rows with code 0 or -1, if not applied,
        // can be toggled. A code outside 0, 1, 2 and -1 keeps the inflated layout's look.
        switch (contact.getStatus()){
            case 0:     // default
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_default));
                holder.correctImg.setVisibility(View.GONE);
                holder.invitedView.setVisibility(View.GONE);
                break;

            case 1:     // selected
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                holder.invitedView.setVisibility(View.GONE);
                holder.itemLayout.setEnabled(false);
                break;

            case 2:     // invited
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.GONE);
                holder.invitedView.setVisibility(View.VISIBLE);
                holder.itemLayout.setEnabled(false);
                break;

            case -1:    // selected by click
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                holder.invitedView.setVisibility(View.GONE);
                break;
        }

        //toggle contact selection
        holder.itemLayout.setOnClickListener(view -> {
            if(contact.isSelected()) {
                contact.setStatus(0);
                contact.setSelected(false);
            } else {
                contact.setSelected(true);
                contact.setStatus(-1);
            }
            listener.itemFriendClicked(contact, holder.correctImg, holder.itemLayout);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // filters contacts by name
    public void filter(String charText) {
        // Uses the default locale so case matching follows the device language; for example "AL"
        // becomes "al" and matches "Sally".
        charText = charText.toLowerCase(Locale.getDefault());
        // Builds a new list rather than clearing the old one, because clearing the first list
        // would also empty copyMainList, which is the same object.
        list=new ArrayList<>();
        // An empty query shows every contact again, in the original order.
        if (charText.length() == 0) {
            list.addAll(copyMainList);
        }
        else
        {
            for (Contact p : copyMainList)
            {
                // Checks each contact's name for the query as a case-insensitive substring,
                // keeping the original order.
                if (p.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    list.add(p);
            }
        }
        // A full refresh is needed because the whole list object has changed, not single items.
        notifyDataSetChanged();
    }

}
