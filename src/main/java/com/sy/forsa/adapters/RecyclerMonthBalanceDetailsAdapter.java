/*
 * Lists referral-program entries, each showing a bold balance with the currency string, the
 * company name, the job title and the company logo, which Picasso loads when a URL is present.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.models.ForsaReferralProgram;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerMonthBalanceDetailsAdapter extends RecyclerView.Adapter<RecyclerMonthBalanceDetailsAdapter.MyViewHolder> {
    private Context context;
    private List<ForsaReferralProgram> list;

    public RecyclerMonthBalanceDetailsAdapter(Context context, List<ForsaReferralProgram> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_month_balance_details_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ForsaReferralProgram model = list.get(position);
        // Holders are not reused for other rows, so a row with no image URL shows its layout image
        // rather than a logo left from another entry.
        holder.setIsRecyclable(false);
        // The balance is shown with an empty bold title and the currency string after a space,
        // e.g. 5000 becomes "5000 " followed by the "syp" string.
        Utils.getInstance(context).setBoldForTitleText(holder.balanceValue, "", String.valueOf(model.getBalance()) + " " + context.getResources().getString(R.string.syp));
        holder.companyName.setText(model.getCompanyName());
        holder.jobName.setText(model.getTitle());
        // An empty or null URL skips Picasso. Otherwise the placeholder shows while loading and
        // again if loading fails.
        if (!TextUtils.isEmpty(model.getCompanyImage()))
            Picasso.with(context)
                    .load(model.getCompanyImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .error(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .into(holder.companyImg);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView balanceValue, companyName, jobName;
        ImageView companyImg;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            balanceValue = itemView.findViewById(R.id.balance_val);
            companyName = itemView.findViewById(R.id.recycler_company_name);
            jobName = itemView.findViewById(R.id.recycler_job_name);
            companyImg = itemView.findViewById(R.id.company_img);
        }
    }
}
