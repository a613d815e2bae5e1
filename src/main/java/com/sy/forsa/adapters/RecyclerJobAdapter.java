/*
 * Turns a list of Forsa job records into job cards for a RecyclerView. onCreateViewHolder inflates
 * the card layout, MyViewHolder finds its child views once, and onBindViewHolder fills them for
 * each position. Binding resolves stored ids to display names through database lookups keyed by a
 * type string ("City", "ExpYears", "JobRole", "JobType", "JobLevel"), using putImageInsideText and
 * assignForsaDetailsWithComma. setItem and addItemApplied swap in a new list and rebind every row;
 * addItemApplied also sets the applied flag that later binds read. Taps on a card and on its
 * delete icon are passed to the two listener interfaces with that row's Forsa.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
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
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerJobAdapter extends RecyclerView.Adapter<RecyclerJobAdapter.MyViewHolder> {
    private Context context;
    private List<Forsa> list;
    private OnClickRecyclerForsaItemClicked listener;
    private OnClickRecyclerItemDeleteButton deleteListener;
    private AppDatabase database;
    /**
     * Set only through addItemApplied; while true, every row bound afterwards has its pending
     * label made visible.
     */
    private boolean isApplied = false;
    /**
     * Fixed at construction; when true, the delete icon is hidden on every row.
     */
    private boolean removeDeleteIc = false;

    public RecyclerJobAdapter(Context context, List<Forsa> response, OnClickRecyclerForsaItemClicked listener, OnClickRecyclerItemDeleteButton deleteListener, boolean removeDeleteIc) {
        this.list = response;
        this.context = context;
        this.listener = listener;
        this.deleteListener = deleteListener;
        // The database is fetched once here and queried on the calling thread each time a row is
        // bound.
        database = AppDatabase.getInstance(context);
        this.removeDeleteIc = removeDeleteIc;
    }

    @NonNull
    @Override
    public RecyclerJobAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_job_item, parent, false);
        return new RecyclerJobAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerJobAdapter.MyViewHolder holder, int position) {
        Forsa forsa = list.get(position);
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);

        if(removeDeleteIc){
            holder.deleteButton.setVisibility(View.GONE);
        }

        if (isApplied) {
            holder.pendingView.setVisibility(View.VISIBLE);
        }

        putImageInsideText(holder, forsa);

        // The title part is empty and the number is passed with a "#" prefix, so a job numbered
        // 125 shows as "#125".
        Utils.getInstance(context).setBoldForTitleText(holder.forsaNumber, "", "#" + forsa.getForsaNumber());

        //JobTime
        String since;
        // Uses the stored "language_app" setting. "ar" in any letter case selects the Arabic
        // relative time, and any other value selects the default one.
        if (CustomerUtils.getInstance(context).getString("language_app").equalsIgnoreCase("ar")) {
            since = forsa.getSinceAr();
        } else {
            since = forsa.getSince();
        }

        Utils.getInstance(context).setStyleItalicText(holder.jobTime, since);

       //Experience Year
        String expTitle = context.getResources().getString(R.string.expTitle);

        if(!TextUtils.isEmpty(forsa.getExperienceYears())){
            // Resolves the experience id in the "ExpYears" table. If the id is empty or the lookup
            // returns null, the view keeps its layout text.
            Value expValue = database.valuesDao().getItem(forsa.getExperienceYears(), "ExpYears");
            if (expValue != null) {
                Utils.getInstance(context).setBoldForTitleText(holder.experienceView, expValue.getNameByLanguage(context), expTitle + " ");
            }
        }

        //Job Salary
        if (!forsa.isSalaryPublic()) {
            // A private salary hides the whole salary line.
            holder.salaryView.setVisibility(View.GONE);
        } else {
            holder.salaryView.setVisibility(View.VISIBLE);
            // Builds the salary label, range and currency from resource strings. Only the space
            // after the label is added here; any other spacing must come from the resources. For
            // 100000 to 200000 the string reads label, space, "100000", the "to" string, "200000",
            // the currency string.
            String sall = context.getResources().getString(R.string.salary) + " " + forsa.getSalaryFrom() + context.getResources().getString(R.string.to) + forsa.getSalaryTo()
                    + context.getResources().getString(R.string.syp);
            Utils.getInstance(context).setBoldForTitleText(holder.salaryView, "", sall);

        }

        //Job Role
        if (!forsa.getJobRoles().isEmpty()) {
            String roleTitle = context.getResources().getString(R.string.jobRoleTitle);
            // Role ids are turned into a comma-separated list of names from the "JobRole" table.
            String jobRole = assignForsaDetailsWithComma(forsa.getJobRoles(), "JobRole", true);

            Utils.getInstance(context).setBoldForTitleText(holder.jobRoleView, String.valueOf(jobRole), roleTitle + " ");

        }


        //Job Type
        if (!forsa.getJobTypes().isEmpty()) {
            String typeTitle = context.getResources().getString(R.string.jobTypeTitle);
            String currentItem = assignForsaDetailsWithComma(forsa.getJobTypes(), "JobType", true);

            Utils.getInstance(context).setBoldForTitleText(holder.jobTypeView, String.valueOf(currentItem), typeTitle + " ");
        }

        // Type 4 records show their application status instead of the "new" styling. Every other
        // type styles the title as new when isNew is true.
        if(forsa.getType() != 4){
            if (forsa.isNew()){
                String newTitle = context.getResources().getString(R.string.newTitle);
                Utils.getInstance(context).setStyleForNewText(holder.jobName, forsa.getTitle(),newTitle);
            }else{
                holder.jobName.setText(forsa.getTitle());

            }
        }else{
            // Debug log of each status row's title and action status.
            Log.d("TSTS", "item " + forsa.getTitle() + " " + forsa.getActionStatus());
            //jobName
            holder.jobName.setText(forsa.getTitle());

            //actionStatus
            switch (forsa.getActionStatus()){
                // Status codes 0 and 3 both show only the pending label, 1 shows only accepted,
                // and 2 shows only refused. Any other code leaves all three labels as they were.
                case 0:
                    holder.pendingView.setVisibility(View.VISIBLE);
                    holder.acceptedView.setVisibility(View.GONE);
                    holder.refusedView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.acceptedView.setVisibility(View.VISIBLE);
                    holder.pendingView.setVisibility(View.GONE);
                    holder.refusedView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.refusedView.setVisibility(View.VISIBLE);
                    holder.pendingView.setVisibility(View.GONE);
                    holder.acceptedView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.pendingView.setVisibility(View.VISIBLE);
                    holder.acceptedView.setVisibility(View.GONE);
                    holder.refusedView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }


        //Job Levels
        if (!forsa.getJobLevels().isEmpty()) {
            String levelTitle = context.getResources().getString(R.string.jobLevelTitle);

            // Unlike the role and type views, this view is shown or hidden explicitly for both
            // cases.
            holder.careerLevelView.setVisibility(View.VISIBLE);
            String jobLevel = assignForsaDetailsWithComma(forsa.getJobLevels(), "JobLevel", true);
            Utils.getInstance(context).setBoldForTitleText(holder.careerLevelView, String.valueOf(jobLevel), levelTitle + " ");
        } else {
            holder.careerLevelView.setVisibility(View.GONE);
        }


        //Job Keywords
        if (!forsa.getKeywords().isEmpty()) {
            String keywordTitle = context.getResources().getString(R.string.keywordTitle);
            holder.keyWordView.setVisibility(View.VISIBLE);
            // Keywords are shown as the raw strings. With isValues false, the type argument is
            // never used for a lookup.
            String keys = assignForsaDetailsWithComma(forsa.getKeywords(), "null", false);

            Utils.getInstance(context).setBoldForTitleText(holder.keyWordView, String.valueOf(keys), keywordTitle + " ");
        } else {
            holder.keyWordView.setVisibility(View.GONE);
        }


        //Company Image
        if (!TextUtils.isEmpty(forsa.getCompanyImage())) {
            // Picasso shows the placeholder while loading and on failure. With an empty URL
            // nothing is loaded and the image keeps its layout default.
            Picasso.with(context).load(forsa.getCompanyImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .error(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .into(holder.companyImg);
        }


        // Each lambda captures this row's Forsa, so both listeners receive the record bound at
        // this position.
        holder.deleteButton.setOnClickListener(v -> deleteListener.getDeleteClicked(forsa));

        holder.itemLayout.setOnClickListener(v -> listener.getForsaItemClicked(forsa));

    }


    @Override
    public int getItemViewType(int position) {
        // Returns the default value, so every row uses the single job layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the card's child views, looked up by id once per inflated layout so binding does not
     * search the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView jobName, jobTime, locationCompanyView, jobRoleView, careerLevelView, experienceView, keyWordView, jobTypeView, salaryView;
        ImageView companyImg, correctImg;
        LinearLayout itemLayout;
        TextView pendingView;
        TextView acceptedView;
        TextView refusedView;
        TextView forsaNumber;
        ImageView deleteButton;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            jobName = itemView.findViewById(R.id.recycler_text_view_job);
            jobTime = itemView.findViewById(R.id.recycler_text_view_job_time);
            locationCompanyView = itemView.findViewById(R.id.recycler_job_company_location_view);
            jobRoleView = itemView.findViewById(R.id.recycler_job_role_view);
            careerLevelView = itemView.findViewById(R.id.recycler_career_level_view);
            experienceView = itemView.findViewById(R.id.recycler_experience_needed_view);
            keyWordView = itemView.findViewById(R.id.recycler_keywords_view);
            jobTypeView = itemView.findViewById(R.id.recycler_job_type_view);
            salaryView = itemView.findViewById(R.id.recycler_salary_view);
            correctImg = itemView.findViewById(R.id.correct_pop_up_item_img);
            companyImg = itemView.findViewById(R.id.company_img);
            itemLayout = itemView.findViewById(R.id.linear_recycler_item);
            pendingView = itemView.findViewById(R.id.pending_view_id);
            acceptedView = itemView.findViewById(R.id.accepted_view_id);
            refusedView = itemView.findViewById(R.id.refused_view_id);
            forsaNumber = itemView.findViewById(R.id.forsa_number);
            deleteButton = itemView.findViewById(R.id.delete_job_btn);

        }
    }

    /**
     * Stores the given list reference and rebinds every row. The applied flag is left unchanged.
     */
    public void setItem(List<Forsa> listItem) {
        list = listItem;
        notifyDataSetChanged();
    }

    /**
     * The flag is set before notifyDataSetChanged so that the rebinding it triggers already sees
     * the new value.
     */
    public void addItemApplied(List<Forsa> listItem, boolean flag) {
        isApplied = flag;
        list = listItem;
        notifyDataSetChanged();
    }

    //Icon inside text
    private void putImageInsideText(RecyclerJobAdapter.MyViewHolder holder, Forsa forsa) {
        String companyName;

        // Hides the company name behind the "confidential" string unless the company is public.
        if (forsa.isCompanyPublic()) {
            companyName = forsa.getCompanyName();
        } else {
            companyName = context.getResources().getString(R.string.confidential);
        }

        Value cityValue = database.valuesDao().getItem(forsa.getCity(), "City");
        // An unknown city id gives an empty name, leaving the text as "company", spaces, " - ",
        // address.
        String cityNameByLang = cityValue != null ? cityValue.getNameByLanguage(context) : "";

        // Five spaces separate the company and the city, giving the location icon room with a
        // space on each side.
        String str = companyName + "     " + cityNameByLang + " - " + forsa.getAddress();

        SpannableString spannableString = new SpannableString(str);

        Drawable myDrawable = context.getResources().getDrawable(R.drawable.location_ic);
        // Sizes the icon to 7 by 10 dp, converted with the screen density. At density 2.0 that is
        // 14 by 20 pixels.
        myDrawable.setBounds(0, 0, (int) (7 * context.getResources().getDisplayMetrics().density),
                (int) (10 * context.getResources().getDisplayMetrics().density));

        ImageSpan image = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

        // Replaces the fourth of the five spaces with the icon. For a company name of length 4,
        // the spaces are indices 4 to 8 and the span covers index 7 only.
        spannableString.setSpan(image, companyName.length() + 3, companyName.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.locationCompanyView.setText(spannableString);

    }

    //Extract Forsa details
    private String assignForsaDetailsWithComma(List<String> ids, String itemType, boolean isValues) {
        StringBuilder item = new StringBuilder();

        for (int i = 0; i < ids.size(); i++) {
            // The first element is added without a separator; every later one gets ", " in front
            // of it.
            if (i != 0) {
                if (isValues) {
                    Value currentItem = database.valuesDao().getItem(ids.get(i), itemType);

                    if(currentItem != null) {
                        item.append(", ");
                        item.append(currentItem.getNameByLanguage(context));
                    }
                } else {
                    item.append(", ");
                    item.append(ids.get(i));
                }

            } else {
                if (isValues) {
                    Value currentItem = database.valuesDao().getItem(ids.get(i),itemType);
                    if(currentItem != null){
                        item.append(currentItem.getNameByLanguage(context));
                    }
                } else {
                    item.append(ids.get(i));
                }
            }
        }

        // Returns the builder's text.
        return String.valueOf(item);
    }

}
