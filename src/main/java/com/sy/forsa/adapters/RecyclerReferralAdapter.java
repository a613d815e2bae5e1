/*
 * Shows referral programs as cards: job title, optional new marker, start text, company name with
 * a location icon and city, invitation counters, approvals, balance and company logo. Each counter
 * is shown against the same allowed-invitation limit stored in CustomerUtils. City names are
 * looked up in the local database on every bind, and logos are loaded with Picasso. A tap on a
 * card passes its ForsaReferralProgram to the referral listener.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.interfaces.OnClickRecyclerReferralItemClicked;
import com.sy.forsa.models.ForsaReferralProgram;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerReferralAdapter extends RecyclerView.Adapter<RecyclerReferralAdapter.MyViewHolder> {

    private List<ForsaReferralProgram> list;
    private Context context;
    private OnClickRecyclerReferralItemClicked listener;
    /**
     * Used only in putImageInsideText, which runs one city lookup per bound row.
     */
    private AppDatabase database;

    public RecyclerReferralAdapter(Context context, List<ForsaReferralProgram> list, OnClickRecyclerReferralItemClicked listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        database = AppDatabase.getInstance(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_referral_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ForsaReferralProgram item = list.get(position);
        // Holders are never reused, so the logo left from inflation stays when an item has no
        // image URL.
        holder.setIsRecyclable(false);

        String lang = CustomerUtils.getInstance(context).getString("language_app");
        // Unlike the CV adapter this check ignores case, so "AR" also picks the Arabic text.
        String since = lang.equalsIgnoreCase("ar") ? item.getSinceAr() : item.getSince();
        Utils.getInstance(context).setStyleItalicText(holder.jobTime, since);

        // Invited, matched and applied all use the same limit; 3 invited with a limit of 10 shows
        // "3/10".
        setStyleForNumber(holder.numInvited, String.valueOf(item.getNumberOfInvited()),
                String.valueOf(CustomerUtils.getInstance(context).getInt("NUM_INVITATION_ALLOWED")));

        setStyleForNumber(holder.numMatched, String.valueOf(item.getNumberOfMatched()),
                String.valueOf(CustomerUtils.getInstance(context).getInt("NUM_INVITATION_ALLOWED")));

        setStyleForNumber(holder.numApplied, String.valueOf(item.getNumberOfApplied()),
                String.valueOf(CustomerUtils.getInstance(context).getInt("NUM_INVITATION_ALLOWED")));

        // With 2 approved and a limit of 10 this builds "2 " plus the approved text, then " 2/10",
        // and only that last part is made bold.
        String approvedText = item.getNumberOfApproved() + " " + context.getResources().getString(R.string.approvedReferralText);
        String approvedBalance = " " + item.getNumberOfApproved() + "/" +
                String.valueOf(CustomerUtils.getInstance(context).getInt("NUM_INVITATION_ALLOWED"));
        setStyleForApproved(holder.numApproved, approvedText, approvedBalance);

        String money = String.valueOf(item.getBalance()) + " " + context.getResources().getString(R.string.syp);
        // An empty title string is passed, so only the amount with its currency text is shown.
        Utils.getInstance(context).setBoldForTitleText(holder.balance, "", money);

        if (item.isNew()) {
            String newTitleText = context.getResources().getString(R.string.newTitle);
            Utils.getInstance(context).setStyleForNewText(holder.jobName, item.getTitle(), newTitleText);
        } else
            holder.jobName.setText(item.getTitle());

        putImageInsideText(holder, item);

        // Picasso loads only non-empty URLs, showing the placeholder while loading and on failure.
        if (!TextUtils.isEmpty(item.getCompanyImage())) {
            Picasso.with(context)
                    .load(item.getCompanyImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .error(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .into(holder.companyImg);
        }
        holder.itemLayout.setOnClickListener(view -> listener.referralItemClicked(item));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setItem(List<ForsaReferralProgram> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds the company line: the company name, or the confidential text when the company is not
     * public, then the city name and address.
     */
    private void putImageInsideText(MyViewHolder holder, ForsaReferralProgram item) {
        String text;
        if (item.isCompanyPublic())
            text = item.getCompanyName();
        else
            text = context.getResources().getString(R.string.confidential);

        // Looks up the city code in the "City" category; a missing entry gives an empty city name,
        // still followed by " - " and the address.
        Value cityValue = database.valuesDao().getItem(item.getCity(), "City");
        String cityText = cityValue != null ? cityValue.getNameByLanguage(context) : "";
        // The five spaces leave room for the icon; for the name "Acme" (length 4) the spaces sit
        // at indices 4 to 8.
        String completeText = text + "     " + cityText + " - " + item.getAddress();

        SpannableString ss = new SpannableString(completeText);
        Drawable drawable = context.getResources().getDrawable(R.drawable.location_ic);
        // Icon bounds are 7 by 10 dp converted to pixels; at density 2 this is 14 by 20.
        drawable.setBounds(0, 0, (int) (7 * context.getResources().getDisplayMetrics().density),
                (int) (10 * context.getResources().getDisplayMetrics().density));

        // The span covers only the fourth of the five spaces, index 7 for "Acme", so the icon has
        // spaces on both sides.
        ss.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), text.length() + 3,
                text.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.locationCompanyView.setText(ss);

    }

    /**
     * Joins the two numbers with a slash, colours the whole string orange, and makes the first
     * number bold at 14 dp; the span size is in pixels, hence the density multiply.
     */
    public void setStyleForNumber(TextView view, String firstText, String secondText) {
        String invitedNum = firstText + "/" + secondText;
        Spannable spannable = new SpannableStringBuilder(invitedNum);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, firstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange)), 0,
                invitedNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (14 * context.getResources().getDisplayMetrics().density)),
                0, firstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /**
     * Bolds only the second part, from the end of the first text to the end of the joined string.
     */
    public void setStyleForApproved(TextView view, String firstText, String secondText) {
        String approvedText = firstText + secondText;
        Spannable span = new SpannableStringBuilder(approvedText);
        span.setSpan(new StyleSpan(Typeface.BOLD), firstText.length(), approvedText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView jobName;
        TextView jobTime;
        TextView locationCompanyView;
        TextView numInvited;
        TextView numMatched;
        TextView numApproved;
        TextView numApplied;
        TextView balance;
        ImageView correctImg;
        ImageView companyImg;
        LinearLayout itemLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            jobName = itemView.findViewById(R.id.recycler_text_view_job);
            jobTime = itemView.findViewById(R.id.recycler_text_view_job_time);
            locationCompanyView = itemView.findViewById(R.id.location_view);
            numInvited = itemView.findViewById(R.id.invited_view);
            numMatched = itemView.findViewById(R.id.matched_view);
            numApproved = itemView.findViewById(R.id.approved_view);
            numApplied = itemView.findViewById(R.id.applied_view);
            balance = itemView.findViewById(R.id.balance_view);
            correctImg = itemView.findViewById(R.id.correct_pop_up_item_img);
            companyImg = itemView.findViewById(R.id.company_img);
            itemLayout = itemView.findViewById(R.id.linear_recycler_item);
        }
    }
}
