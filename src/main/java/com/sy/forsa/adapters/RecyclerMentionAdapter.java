/*
 * Lists contacts the user can mention or invite, with a name filter. Each row's look comes from
 * the contact's status and applied flag. A tap toggles the contact between selected (status -1)
 * and unselected (status 0) and passes the contact and the row's views to the listener. filter
 * builds a new visible list from copyMainList.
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

public class RecyclerMentionAdapter extends RecyclerView.Adapter<RecyclerMentionAdapter.MyViewHolder> {

    private Context context;
    private List<Contact> list;
    /**
     * Holds the same list reference the constructor got, not a copy. filter assigns a new list to
     * list and never changes this one, so it keeps every contact for later searches.
     */
    private List<Contact> copyMainList;
    private OnClickFriendItemButton listener;

    public RecyclerMentionAdapter(Context context, List<Contact> list, OnClickFriendItemButton listener) {
        this.list = list;
        this.context = context;
        copyMainList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_mention_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Contact model = list.get(position);
        // Holders are never reused for other rows, so states set only one way here (layout
        // disabled, applied label shown) stay with their own contact.
        holder.setIsRecyclable(false);
        holder.nameView.setText(model.getName());
        if (model.isApplied()) {
            holder.itemLayout.setEnabled(false);
            holder.friendAppliedView.setVisibility(View.VISIBLE);
        }
        // Status sets the row's look: 0 is default border with no tick; -1 is the clicked border
        // with a tick, still enabled; 1 is a tick and disabled; 2 is the "invited" label and
        // disabled. Other values change nothing.
        switch (model.getStatus()) {
            case 0:
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_default));
                holder.correctImg.setVisibility(View.GONE);
                holder.invitedView.setVisibility(View.GONE);
                break;

            case -1:
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                holder.invitedView.setVisibility(View.GONE);
                break;

            case 1:
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                holder.invitedView.setVisibility(View.GONE);
                holder.itemLayout.setEnabled(false);
                break;

            case 2:
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_mention_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.GONE);
                holder.invitedView.setVisibility(View.VISIBLE);
                holder.itemLayout.setEnabled(false);
                break;
        }

        // The tap changes the Contact object itself, which copyMainList shares, so the choice
        // survives filtering. The row is not re-bound here, and the listener gets the tick image
        // and layout so it can update them.
        holder.itemLayout.setOnClickListener(v -> {
            if (model.isSelected()) {
                model.setStatus(0);
                model.setSelected(false);
            } else {
                model.setSelected(true);
                model.setStatus(-1);
            }
            listener.itemFriendClicked(model, holder.correctImg, holder.itemLayout);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Matches are case-insensitive substring tests in the default locale, e.g. "an" keeps "Anna"
     * and "Dan". An empty query restores every contact. charText and each contact name must be
     * non-null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list = new ArrayList<>();
        if (charText.length() == 0) {
            list.addAll(copyMainList);
        } else {
            for (Contact contact : copyMainList) {
                if (contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView invitedView;
        TextView friendAppliedView;
        ImageView correctImg;
        ViewGroup itemLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_view);
            invitedView = itemView.findViewById(R.id.invited_text);
            friendAppliedView = itemView.findViewById(R.id.friend_applied);
            correctImg = itemView.findViewById(R.id.correct_item_img);
            itemLayout = itemView.findViewById(R.id.recycler_item);
        }
    }
}
