/*
 * Shows a mixed list of Notif objects in which some entries act as "new" or "old" section headers
 * and the rest as notification rows. getItemViewType maps getTypeSection values 0 and 1 to the two
 * header types and any other value to 2. onCreateViewHolder inflates the section layout for 0 and
 * 1 and the item layout for anything else, and onBindViewHolder dispatches on the same type to
 * setSectionViewHolder or setItemViewHolder. Item rows take English or Arabic text from the stored
 * "language_app" setting, are styled by separate read and unread methods, and forward clicks to
 * OnClickNotification together with the views the listener may restyle.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickNotification;
import com.sy.forsa.models.Notif;
import com.sy.forsa.utils.CustomerUtils;

import java.util.List;

public class RecyclerNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notif> list;
    private Context context;
    private OnClickNotification listener;
    private int sinceTextSize;

    public RecyclerNotificationAdapter(Context context, List<Notif> list, OnClickNotification listener) {

        this.list = list;
        this.context = context;
        this.listener = listener;
        // Resolved once into whole pixels so that binds don't have to look the dimension up again.
        this.sinceTextSize = context.getResources().getDimensionPixelSize(R.dimen._16ssp);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;

        // Types 0 and 1 share the section layout and holder and differ only in the text set at
        // bind time; the default branch covers type 2.
        switch (viewType) {

            case 0:

                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_recycler_notification_section_item, viewGroup, false);

                vh = new MySectionViewHolder(view);
                break;

            case 1:

                View viewTwo = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_recycler_notification_section_item, viewGroup, false);

                vh = new MySectionViewHolder(viewTwo);
                break;

            default:

                View viewS = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_recycler_notification_item, viewGroup, false);

                vh = new MyViewHolder(viewS);

                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The holder's type is the value getItemViewType returned when it was created, and that
        // method only yields 0, 1 or 2, so every holder reaches one of these cases.
        switch (viewHolder.getItemViewType()) {

            case 0:

                MySectionViewHolder mySectionViewHolder = (MySectionViewHolder) viewHolder;
                setSectionViewHolder(mySectionViewHolder, position);
                break;

            case 1:

                MySectionViewHolder myS = (MySectionViewHolder) viewHolder;
                setSectionViewHolder(myS, position);
                break;

            case 2:

                MyViewHolder my = (MyViewHolder) viewHolder;
                setItemViewHolder(my, position);
                 break;

        }

    }

    private void setItemViewHolder(MyViewHolder holder, int position) {

        final Notif notification = list.get(position);
        // The read style sets a background that the unread style never resets; keeping the holder
        // out of the recycled pool stops that background from reaching another row.
        holder.setIsRecyclable(false);

        // Type 0 gets the app icon and any other type gets faroos_notification.
        if (notification.getType() != 0) {
            holder.notificationImg.setImageDrawable(context.getResources().getDrawable(R.drawable.faroos_notification));
        } else {
            holder.notificationImg.setImageDrawable(context.getResources().getDrawable(R.drawable.app_ic));
        }

        // Only the exact value "en" selects English text; every other stored language gets the
        // Arabic text.
        if (CustomerUtils.getInstance(context).getString("language_app").equals("en")) {
            holder.itemDescView.setText(notification.getNotificationText());

        } else {
            holder.itemDescView.setText(notification.getNotificationTextAr());
        }

        // holder.itemView here is the title TextView field declared in MyViewHolder, which hides
        // the ViewHolder's root view of the same name, so the listener receives the title, not the
        // row root.
        holder.notificationLayout.setOnClickListener(v -> listener.onClickNotification(notification, holder.notificationLayout
                , holder.itemView, holder.timeView, holder.timeImg));

        if (!notification.isRead()) {

            setNotificationTitleStyleUnRead(holder, notification);

        } else {

            setNotificationTitleStyleRead(holder, notification);

        }
    }



    private void setSectionViewHolder(MySectionViewHolder holder, int position) {

        holder.setIsRecyclable(false);

        // Type 0 shows the newTitle string and type 1 shows oldTitle. Item rows never reach this
        // method, so no other branch is needed.
        if(holder.getItemViewType()== 0){
            holder.itemView.setText(context.getResources().getString(R.string.newTitle));
        }else if(holder.getItemViewType()==1){

            holder.itemView.setText(context.getResources().getString(R.string.oldTitle));
        }

    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    @Override
    public int getItemViewType(int position) {

        // 0 and 1 are section headers, 2 is a notification item
        if(list.get(position).getTypeSection()==0){
            return 0;
        }else if(list.get(position).getTypeSection()==1){
            return 1;
        }
        // Any getTypeSection value other than 0 or 1 is treated as a notification row.
        return 2;
    }

    /**
     * The unread style makes the whole title bold, makes the since-text italic and orange, and
     * uses the gold calendar icon. It does not touch the row background.
     */
    private void setNotificationTitleStyleUnRead(MyViewHolder holder, Notif notification) {

        // When the title for the chosen language is null or empty, the four-letter text "null" is
        // shown.
        String notificationTitle = "null";

        if (CustomerUtils.getInstance(context).getString("language_app").equals("en")) {
            if (!TextUtils.isEmpty(notification.getTitle())) {
                notificationTitle = notification.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(notification.getTitleAr())) {
                notificationTitle = notification.getTitleAr();
            }
        }

        // The since-text has no fallback, and its length() is taken below, so the chosen getter
        // must not return null.
        String sinceDate;
        if (CustomerUtils.getInstance(context).getString("language_app").equals("en")) {
            sinceDate = notification.getSinceEn();
        } else {
            sinceDate = notification.getSinceAr();
        }

        SpannableStringBuilder str1 = new SpannableStringBuilder(notificationTitle);
        str1.setSpan(new StyleSpan(Typeface.BOLD), 0, notificationTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.itemView.setText(str1);

        SpannableStringBuilder str2 = new SpannableStringBuilder(sinceDate);
        str2.setSpan(new StyleSpan(Typeface.ITALIC), 0, sinceDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange)), 0, sinceDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.timeView.setText(str2);

        holder.timeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.gold_calender_ic));

    }

    /**
     * The read style shows the title unstyled and the since-text italic in the
     * colorTextDontHaveAccount color. It also uses the plain calendar icon and sets the read
     * border as the row background.
     */
    private void setNotificationTitleStyleRead(MyViewHolder holder, Notif notification) {


        // Same fallback as the unread style: an empty or null title shows the text "null".
        String notificationTitle = "null";

        if (CustomerUtils.getInstance(context).getString("language_app").equals("en")) {
            if (!TextUtils.isEmpty(notification.getTitle())) {
                notificationTitle = notification.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(notification.getTitleAr())) {
                notificationTitle = notification.getTitleAr();
            }
        }


        String sinceDate;
        if (CustomerUtils.getInstance(context).getString("language_app").equals("en")) {
            sinceDate = notification.getSinceEn();
        } else {
            sinceDate = notification.getSinceAr();
        }

        SpannableStringBuilder str1 = new SpannableStringBuilder(sinceDate);
        str1.setSpan(new StyleSpan(Typeface.ITALIC), 0, sinceDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextDontHaveAccount)), 0, sinceDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.timeView.setText(str1);

        holder.itemView.setText(notificationTitle);

        holder.timeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.calender_img));
        holder.notificationLayout.setBackground(context.getResources().getDrawable(R.drawable.border_read_notification_layout));
    }

    /**
     * Header holder whose itemView field is the header TextView and hides ViewHolder.itemView;
     * inside the constructor, the parameter of the same name is the root view used for the lookup.
     */
    class MySectionViewHolder extends RecyclerView.ViewHolder {

        TextView itemView;

        MySectionViewHolder(@NonNull View itemView) {

            super(itemView);

            this.itemView = itemView.findViewById(R.id.item_view);

        }
    }

    /**
     * Notification row holder; as with the header, its itemView field is the title TextView, not
     * the row root.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemView;
        TextView itemDescView;
        TextView timeView;
        ViewGroup notificationLayout;
        ImageView notificationImg;
        ImageView timeImg;

        MyViewHolder(@NonNull View itemView) {

            super(itemView);

            this.itemView = itemView.findViewById(R.id.item_view);
            this.itemDescView = itemView.findViewById(R.id.item_desc_view);
            this.notificationLayout = itemView.findViewById(R.id.notification_layout);
            this.notificationImg = itemView.findViewById(R.id.notification_img);
            this.timeView = itemView.findViewById(R.id.time_notification);
            this.timeImg = itemView.findViewById(R.id.time_notification_img);

        }
    }
}
