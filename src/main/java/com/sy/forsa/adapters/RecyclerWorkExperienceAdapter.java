/*
 * Shows a list of WorkExperience records as RecyclerView rows. Each bind fills dates and titled
 * fields through Utils.setBoldForTitleText. When the stored "language_app" value is "ar", it
 * switches the ongoing-end-date text and the triangle drawable. The job role is stored as an id
 * and resolved through the database values table on every bind. Tapping the row or the edit icon
 * passes the item to the edit listener. The delete icon passes the item together with this
 * adapter's own list to the delete listener, so both the adapter and the listener work on the same
 * list object.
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

import com.sy.forsa.R;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.interfaces.OnClickDeleteExpButton;
import com.sy.forsa.interfaces.OnClickEditExpButton;
import com.sy.forsa.models.WorkExperience;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerWorkExperienceAdapter extends RecyclerView.Adapter<RecyclerWorkExperienceAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor rather than copied, so getItemCount and
     * onBindViewHolder reflect any change the caller or delete listener makes to this list.
     */
    private List<WorkExperience> list;
    private Context context;
    private OnClickDeleteExpButton deleteListener;
    private OnClickEditExpButton editListener;

    public RecyclerWorkExperienceAdapter(Context context, List<WorkExperience> list, OnClickDeleteExpButton deleteListener, OnClickEditExpButton editListener) {
        this.list = list;
        this.context = context;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_work_experience_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final WorkExperience item = list.get(position);
        // A holder marked not recyclable is not put back into RecyclerView's pool, so a later
        // position gets a new holder instead of rebinding this one.
        holder.setIsRecyclable(false);
        // For dates the text goes in the last argument with an empty second argument, while the
        // titled fields below pass the data second and the label last.
        Utils.getInstance(context).setBoldForTitleText(holder.dateFrom, "", item.getFrom());
        // An end date containing "Until" marks an ongoing job: Arabic shows a fixed Arabic label,
        // and any other language shows the stored text unchanged.
        if (item.getTo().contains("Until")) {
            String lang = CustomerUtils.getInstance(context).getString("language_app");
            if (lang.equals("ar")) {
                Utils.getInstance(context).setBoldForTitleText(holder.dateTo, "", "حتى الان");
            } else {
                Utils.getInstance(context).setBoldForTitleText(holder.dateTo, "", item.getTo());
            }
        } else {
            Utils.getInstance(context).setBoldForTitleText(holder.dateTo, "", item.getTo());
        }
        // The language is read again from CustomerUtils here; only "ar" selects the
        // Arabic-specific triangle drawable.
        if (CustomerUtils.getInstance(context).getString("language_app").equals("ar")) {
            holder.triangleIc.setImageDrawable(context.getResources().getDrawable(R.drawable.triangle_exper_ar_ic));
        } else {
            holder.triangleIc.setImageDrawable(context.getResources().getDrawable(R.drawable.triangle_exper_ic));
        }
        holder.jobTitle.setText(item.getJobTitle());
        String jobRole = context.getResources().getString(R.string.jobRoleTitle);
        // item.getJobRole() is an id looked up under the "JobRole" type; getNameByLanguage then
        // picks the display name for the current language.
        Utils.getInstance(context).setBoldForTitleText(holder.jobRole, AppDatabase.getInstance(context).valuesDao().getItem(item.getJobRole(), "JobRole").getNameByLanguage(context), jobRole + " ");
        String company = context.getResources().getString(R.string.companyTitle);
        Utils.getInstance(context).setBoldForTitleText(holder.company, item.getCompany(), company + " ");
        // TextUtils.isEmpty treats null and "" alike, so a missing description hides the whole
        // view with GONE. The explicit VISIBLE restores it when the row has one.
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            String descriptionTitle = context.getResources().getString(R.string.descriptionTitle);
            Utils.getInstance(context).setBoldForTitleText(holder.description, item.getDescription(), descriptionTitle + " ");
        } else {
            holder.description.setVisibility(View.GONE);
        }
        // Each lambda captures the item bound at this position. The edit icon and the whole row
        // layout both trigger the same edit callback.
        holder.editButton.setOnClickListener(view -> {
            this.editListener.editExpData(item);
        });
        holder.layout.setOnClickListener(view -> {
            this.editListener.editExpData(item);
        });
        holder.deleteButton.setOnClickListener(view -> {
            // The adapter's list is handed over so the listener can remove the item from the same
            // list this adapter counts.
            this.deleteListener.deleteExpData(item, this.list);
        });
    }

    /**
     * Delegating to super returns the default type for every position, so all rows share one
     * layout and one holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

     /**
      * Looks up each child view once per inflated row, so binding only sets content.
      */
     class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateFrom, dateTo, jobTitle, jobRole, company, description;
         ImageView editButton, deleteButton, triangleIc;
         ViewGroup layout;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateFrom = itemView.findViewById(R.id.start_date_view);
            dateTo = itemView.findViewById(R.id.end_date_view);
            jobTitle = itemView.findViewById(R.id.job_title);
            jobRole = itemView.findViewById(R.id.job_role);
            company = itemView.findViewById(R.id.company);
            description = itemView.findViewById(R.id.description);
            editButton = itemView.findViewById(R.id.edit_exp);
            deleteButton = itemView.findViewById(R.id.delete_exp);
            triangleIc = itemView.findViewById(R.id.triangle_id);
            layout = itemView.findViewById(R.id.layout_id);
        }
    }
}
