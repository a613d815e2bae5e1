/*
 * Shows invited friends with a coloured status label and, for some statuses, a status icon. Each
 * bind maps the friend's numeric status code to a string resource, a colour and a drawable. The
 * colour is applied through a span over the whole label by setStyleForText. The list is only
 * displayed: there are no click handlers, and the friends are never changed.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.models.InvitedFriend;

import java.util.List;

public class RecyclerInvitedFriendAdapter extends RecyclerView.Adapter<RecyclerInvitedFriendAdapter.MyViewHolder> {

    private Context context;
    private List<InvitedFriend> list;

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, status;
        ImageView statusImg;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            status=itemView.findViewById(R.id.status);
            statusImg=itemView.findViewById(R.id.status_img);
        }
    }
    public RecyclerInvitedFriendAdapter(Context context, List<InvitedFriend> list) {
        this.list=list;
        this.context=context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_recycler_invited_friend,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerInvitedFriendAdapter.MyViewHolder holder, int position) {
        final InvitedFriend invitedFriend=list.get(position);
        // Recycling is off, so a row with an unhandled status starts from the inflated layout
        // instead of keeping the content of another friend.
        holder.setIsRecyclable(false);

        // The handled codes are 0, 1, 2, 3, 4 and 6. Any other code, such as 5, matches no case,
        // so neither the name nor the status is set for that row.
        switch(invitedFriend.getStatus()){
            // already invited
            case 0:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorRedError, context.getResources().getString(R.string.alreadyInvited));
                // Status 0 and status 1 hide the icon. Statuses 2, 3, 4 and 6 replace its
                // drawable, so the icon stays visible as the layout set it.
                holder.statusImg.setVisibility(View.GONE);
                break;

            // already applied
            case 1:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorRedError, context.getResources().getString(R.string.alreadyApplied));
                holder.statusImg.setVisibility(View.GONE);
                break;

            // pending request
            case 2:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorYellowPending, context.getResources().getString(R.string.pending));
                holder.statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.invited_friend_pending_ic));
                break;

            // request applied
            case 3:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorPrimary, context.getResources().getString(R.string.applied));
                holder.statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.invited_friend_applied_ic));
                break;

            // request matched
            case 4:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorLightBlue2, context.getResources().getString(R.string.matched));
                holder.statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.invited_friend_match_ic));
                break;

            // request accepted
            case 6:
                holder.name.setText(invitedFriend.getName());
                setStyleForText(holder.status, R.color.colorGreenAccept, context.getResources().getString(R.string.accepted));
                holder.statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.invited_friend_approved));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Wraps the text in a span covering all of it, from index 0 to its length; "Pending" gives a
     * span from 0 to 7. SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text added at
     * either end. The colour is looked up as a resource id, so callers must pass a colour resource
     * id and not a colour value.
     */
    public void setStyleForText(TextView text, int color, String statusString){
        Spannable WordtoSpan = new SpannableStringBuilder(statusString);
        WordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, statusString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(WordtoSpan);
    }
}
