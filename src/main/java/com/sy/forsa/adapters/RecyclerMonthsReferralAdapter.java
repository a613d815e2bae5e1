/*
 * Shows one row per Months entry, with a styled month-and-balance line, a paid or unpaid indicator
 * and a nested list of that month's referral program entries. onBindViewHolder picks arrow
 * drawables from the stored "language_app" setting and formats the text through
 * setStyleForMonthAndBalance. It then gives the nested RecyclerView a fresh
 * RecyclerMonthBalanceDetailsAdapter and wires a click handler. On click, the OnClickMonthLayout
 * listener receives the expandable layout and both arrows, so expanding and collapsing is left to
 * it; the adapter only switches between the nested list and the empty-details layout.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickMonthLayout;
import com.sy.forsa.models.Months;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class RecyclerMonthsReferralAdapter extends RecyclerView.Adapter<RecyclerMonthsReferralAdapter.MyViewHolder> {


    private List<Months> list;
    private Context context;
    private OnClickMonthLayout listener;


    public RecyclerMonthsReferralAdapter(Context context, List<Months> list, OnClickMonthLayout listener) {

        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerMonthsReferralAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.layout_recycler_months_balance_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final Months month = list.get(position);
        // Keeping the holder out of the recycled pool stops the visibility and click state set
        // below from carrying over to a different month's row.
        holder.setIsRecyclable(false);

        // Only the exact value "ar" gets the left-pointing arrows; any other stored language,
        // English included, gets the right-pointing ones.
        if(CustomerUtils.getInstance(context).getString("language_app").equals("ar")){

            holder.paidArrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_nav_left_ic));
            holder.unpaidArrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_nav_left_ic));
        }else{

            holder.paidArrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_nav_right_ic));
            holder.unpaidArrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_nav_right_ic));
        }

        String m=  Utils.getInstance(context).getMonth(month.getMonth());
        // The four parts are joined in order as month name, " - ", balance label, amount and
        // currency, each separated by a space. Only the month part gets a fixed size and only the
        // amount part is bold.
        setStyleForMonthAndBalance(holder.monthBalanceView,m+" - ",
                context.getResources().getString(R.string.balance)+" ",
                month.getBalance()+" ",context.getResources().getString(R.string.syp));

        // A status of 0 shows the unpaid indicator and any other value shows the paid one.
        // INVISIBLE rather than GONE keeps the hidden indicator's space, so the row does not shift
        // between the two states.
        if(month.getStatus()==0){

            holder.unpaidLayout.setVisibility(View.VISIBLE);
            holder.paidLayout.setVisibility(View.INVISIBLE);
        }else{

            holder.unpaidLayout.setVisibility(View.INVISIBLE);
            holder.paidLayout.setVisibility(View.VISIBLE);
        }



        // A new detail adapter and layout manager are created on every bind, fed by this month's
        // referral program list.
        RecyclerMonthBalanceDetailsAdapter adapter = new RecyclerMonthBalanceDetailsAdapter(context,
                                    month.getForsaReferralPrograms());
        holder.recyclerMonthDetails.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerMonthDetails.setAdapter(adapter);


        // on month item layout clicked
        holder.monthItemLayout.setOnClickListener(v -> {

            // notify listener that the month was clicked
            listener.monthClicked(holder.expandableLayout, month, holder.paidArrowImg, holder.unpaidArrowImg);
            // check if there are referral program details to show
            if (month.getForsaReferralPrograms().isEmpty()) {

                // set no month details text to visible
                // to notify the user there is no details
                holder.recyclerMonthDetails.setVisibility(View.GONE);
                // The check runs on each click, after the listener call, against the list held by
                // this Months object, so a month with no entries shows only the placeholder.
                holder.noMonthDetailsLayout.setVisibility(View.VISIBLE);

            } else {

                // set no month details text to gone
                holder.recyclerMonthDetails.setVisibility(View.VISIBLE);
                holder.noMonthDetailsLayout.setVisibility(View.GONE);
            }

        });
    }


    @Override
    public int getItemCount() {

        // Counts the list passed to the constructor; the adapter never adds to or removes from it.
        return list.size();
    }

    /**
     * The spans are placed by offsets into the joined string: t1 ends where text3 starts and t2
     * ends where text3 ends. For example, parts "Mar - " (6 chars), "Balance " (8), "500 " (4) and
     * "SYP" give a size span over 0–6 and a bold span over 14–18, which covers exactly "500 ".
     * Text2 and text4 keep the TextView's own size and style.
     */
    private void setStyleForMonthAndBalance(TextView textView, String text1, String text2,String text3,String text4){


        String finalString = text1+text2+text3+text4;
        String t1 = text1+text2;
        String t2 = text1+text2+text3;
        SpannableStringBuilder str = new SpannableStringBuilder(finalString);

        // AbsoluteSizeSpan with an int takes pixels, so 14 is scaled by screen density, which
        // gives 28 px at density 2.0. The cast truncates, so density 1.5 gives 21 px.
        int size1=(int) (14*context.getResources().getDisplayMetrics().density);
        str.setSpan(new AbsoluteSizeSpan(size1), 0,text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD),t1.length(),t2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);

    }

    /**
     * Caches the row's views, looked up once by id from layout_recycler_months_balance_item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView monthBalanceView;
        RecyclerView recyclerMonthDetails;
        ViewGroup paidLayout;
        ViewGroup unpaidLayout;
        ExpandableLayout expandableLayout;
        ViewGroup monthItemLayout;
        ImageView paidArrowImg;
        ImageView unpaidArrowImg;
        ViewGroup noMonthDetailsLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            monthBalanceView = itemView.findViewById(R.id.month_balance_view);
            paidLayout = itemView.findViewById(R.id.paid_layout);
            unpaidLayout = itemView.findViewById(R.id.unpaid_layout);
            recyclerMonthDetails = itemView.findViewById(R.id.recycler_month_balance);
            expandableLayout = itemView.findViewById(R.id.expandable_item_layout);
            monthItemLayout = itemView.findViewById(R.id.month_item_layout);
            paidArrowImg = itemView.findViewById(R.id.paid_arrow_img);
            unpaidArrowImg = itemView.findViewById(R.id.unpaid_arrow_img);
            noMonthDetailsLayout = itemView.findViewById(R.id.no_month_details);
        }
    }
}
