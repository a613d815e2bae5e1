/*
 * Shows a single scrolling list that mixes section header rows with job rows. getItemViewType
 * marks each entry as 0 (header) or 1 (job), and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills a job row from its Forsa model, turning coded ids (city, experience
 * years, roles, types, levels) into display names through the values DAO of the app database. Taps
 * on a row or on its delete icon go to the two listeners given to the constructor.
 * addAndRemoveItemApplied rebuilds the entries in place from the "applied_list" and "matched_list"
 * lists read through CustomerUtils.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SectionOrItem;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerJobWithSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is either a section title or a Forsa row. addAndRemoveItemApplied clears and
     * refills this same list object, so the list handed to the constructor or to setItem changes
     * with it, and it must be mutable.
     */
    private List<SectionOrItem> mData;
    private Context context;
    private AppDatabase database;
    private OnClickRecyclerForsaItemClicked listener;
    private OnClickRecyclerItemDeleteButton deleteListener;
    /**
     * When true, the delete icon is hidden on every job row, whatever the entry's applied flag.
     */
    private boolean removeDeleteIc;
    private boolean isApplied = false;

    public RecyclerJobWithSectionsAdapter(Context context, List<SectionOrItem> mData,
                                          OnClickRecyclerForsaItemClicked listener,
                                          OnClickRecyclerItemDeleteButton deleteListener,
                                          boolean removeDeleteIc) {
        this.mData = mData;
        this.context = context;
        this.listener = listener;
        this.deleteListener = deleteListener;
        // Fetched once here and then queried for every bound row, in putImageInsideText and
        // assignForsaDetailsWithComma.
        database = AppDatabase.getInstance(context);
        this.removeDeleteIc = removeDeleteIc;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is what getItemViewType returns for non-item entries; any other value gets the job
        // layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_section, parent, false);
            SectionViewHolder pvh = new SectionViewHolder(v);
            return pvh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_job_item, parent, false);
            ItemViewHolder pvh = new ItemViewHolder(v);
            return pvh;
        }
    }


    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        SectionOrItem mModel = mData.get(position);
        // Holders marked non-recyclable are not handed to other positions. Several views below are
        // only switched one way (the delete icon only hidden, the pending label only shown, role
        // and type texts only set), so this keeps one row's state from showing up in another.
        holder.setIsRecyclable(false);
        if (mModel.isItem()) {
            ItemViewHolder mHolder = (ItemViewHolder) holder;

            Forsa model = mData.get(position).getItem();
            // Rows built by addAndRemoveItemApplied from the applied list carry isApplied true, so
            // they lose the delete icon and show the pending label.
            if (removeDeleteIc || mModel.isApplied()) mHolder.deleteButton.setVisibility(View.GONE);
            if (mModel.isApplied()) mHolder.pendingView.setVisibility(View.VISIBLE);

            putImageInsideText(mHolder, model);

            String s = "#";
            // Shows the job number with a leading "#" and an empty bold title, e.g. number 125
            // becomes "#125".
            Utils.getInstance(context).setBoldForTitleText(mHolder.forsaNumber, "", s + model.getForsaNumber());

            String since;
            // The stored "language_app" value picks the Arabic relative time when it equals "ar"
            // in any case; any other value uses the default text.
            if (CustomerUtils.getInstance(context).getString("language_app").equalsIgnoreCase("ar"))
                since = model.getSinceAr();
            else since = model.getSince();
            Utils.getInstance(context).setStyleItalicText(mHolder.jobTime, since);

            String expYearsTitle = context.getResources().getString(R.string.expTitle);
            // The experience id is resolved in the "ExpYears" category. If the id is empty or has
            // no match, the view keeps its layout text.
            if (!TextUtils.isEmpty(model.getExperienceYears())) {
                Value expValue = database.valuesDao().getItem(model.getExperienceYears(), "ExpYears");
                if (expValue != null)
                    Utils.getInstance(context).setBoldForTitleText(mHolder.experienceView, expValue.getNameByLanguage(context), expYearsTitle + " ");
            }

            if (!model.isSalaryPublic()) {
                mHolder.salaryView.setVisibility(View.GONE);
            } else {
                mHolder.salaryView.setVisibility(View.VISIBLE);
                // Parts are joined with no extra spaces around the "to" and currency strings, e.g.
                // 100000 to 200000 gives "<salary> 100000<to>200000<syp>", so any spacing has to
                // come from those resources.
                String exp = context.getResources().getString(R.string.salary) + " " + model.getSalaryFrom() + context.getResources().getString(R.string.to)
                        + model.getSalaryTo() + context.getResources().getString(R.string.syp);
                Utils.getInstance(context).setBoldForTitleText(mHolder.salaryView, "", exp);
            }

            // Role ids are resolved in the "JobRole" category and joined with commas. An empty
            // list leaves the view untouched, and getJobRoles must not be null.
            if (!model.getJobRoles().isEmpty()) {
                String title = context.getResources().getString(R.string.jobRoleTitle);
                String jobRole = assignForsaDetailsWithComma(model.getJobRoles(), "JobRole", true);
                Utils.getInstance(context).setBoldForTitleText(mHolder.jobRoleView, String.valueOf(jobRole), title + " ");
            }

            if (!model.getJobTypes().isEmpty()) {
                String title = context.getResources().getString(R.string.jobTypeTitle);
                String jobType = assignForsaDetailsWithComma(model.getJobTypes(), "JobType", true);
                Utils.getInstance(context).setBoldForTitleText(mHolder.jobTypeView, String.valueOf(jobType), title + " ");
            }

            // Type 4 rows show the plain title and pick one status label from getActionStatus: 0
            // and 3 show pending, 1 shows accepted, 2 shows refused. Any other value leaves the
            // labels as they are. Other types append the "new" marker when isNew is true.
            if (model.getType() != 4) {
                if (model.isNew()) {
                    String newText = context.getResources().getString(R.string.newTitle);
                    Utils.getInstance(context).setStyleForNewText(mHolder.jobName, model.getTitle(), newText);
                } else {
                    mHolder.jobName.setText(model.getTitle());
                }
            } else {
                Log.d("TSTS", "item " + model.getTitle() + " " + model.getActionStatus());
                mHolder.jobName.setText(model.getTitle());
                switch (model.getActionStatus()) {
                    case 0:
                        mHolder.pendingView.setVisibility(View.VISIBLE);
                        mHolder.acceptedView.setVisibility(View.GONE);
                        mHolder.refusedView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mHolder.acceptedView.setVisibility(View.VISIBLE);
                        mHolder.pendingView.setVisibility(View.GONE);
                        mHolder.refusedView.setVisibility(View.GONE);
                        break;
                    case 2:
                        mHolder.refusedView.setVisibility(View.VISIBLE);
                        mHolder.pendingView.setVisibility(View.GONE);
                        mHolder.acceptedView.setVisibility(View.GONE);
                        break;
                    case 3:
                        mHolder.pendingView.setVisibility(View.VISIBLE);
                        mHolder.acceptedView.setVisibility(View.GONE);
                        mHolder.refusedView.setVisibility(View.GONE);
                        break;
                }
            }

            // Unlike roles and types, the career level view is switched both to visible and to
            // gone, so it hides when there are no levels.
            if (!model.getJobLevels().isEmpty()) {
                String title = context.getResources().getString(R.string.jobLevelTitle);
                mHolder.careerLevelView.setVisibility(View.VISIBLE);
                String jobLevel = assignForsaDetailsWithComma(model.getJobLevels(), "JobLevel", true);
                Utils.getInstance(context).setBoldForTitleText(mHolder.careerLevelView, String.valueOf(jobLevel), title + " ");
            } else mHolder.careerLevelView.setVisibility(View.GONE);

            if (!model.getKeywords().isEmpty()) {
                String title = context.getResources().getString(R.string.keywordTitle);
                mHolder.keyWordView.setVisibility(View.VISIBLE);
                // databaseNeeded is false, so the keyword strings are joined as they are and the
                // "null" category is never looked up.
                String keyword = assignForsaDetailsWithComma(model.getKeywords(), "null", false);
                Utils.getInstance(context).setBoldForTitleText(mHolder.keyWordView, String.valueOf(keyword), title + " ");
            } else mHolder.keyWordView.setVisibility(View.GONE);

            // Picasso shows the placeholder while loading and again on error. An empty or null URL
            // skips loading, leaving the image from the layout.
            if (!TextUtils.isEmpty(model.getCompanyImage()))
                Picasso.with(context)
                        .load(model.getCompanyImage())
                        .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                        .error(context.getResources().getDrawable(R.drawable.placeholder_img))
                        .into(mHolder.companyImg);

            // Both lambdas capture this bind's model, so a tap reports the Forsa shown in the row.
            // Both listeners must be non-null by the time a tap happens.
            mHolder.deleteButton.setOnClickListener(v -> deleteListener.getDeleteClicked(model));
            mHolder.itemLayout.setOnClickListener(v -> listener.getForsaItemClicked(model));
        } else {
            SectionViewHolder vh = (SectionViewHolder) holder;
            // A header row gets only its section text, in bold with an empty title part.
            Utils.getInstance(context).setBoldForTitleText(vh.sectionText, "", mModel.getSection());
        }
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Must agree with onCreateViewHolder and onBindViewHolder: non-items are 0 and bind as
        // SectionViewHolder; items are 1 and bind as ItemViewHolder.
        if (!mData.get(position).isItem()) return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the list reference, so a later addAndRemoveItemApplied clears and refills this new
     * list.
     */
    public void setItem(List<SectionOrItem> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Builds the entries from the two stored lists. For example, 2 applied and 3 matched give
     * [applied header, A1, A2, matched header, M1, M2, M3]. If both are empty, the adapter ends up
     * with no rows.
     */
    public void addAndRemoveItemApplied(Forsa item, boolean isApplied) {
        List<SectionOrItem> sectionOrItemList = new ArrayList<>();
        List<Forsa> appliedList = CustomerUtils.getInstance(context).getList("applied_list");
        if (appliedList == null) appliedList = new ArrayList<>();
        List<Forsa> matchedList = CustomerUtils.getInstance(context).getList("matched_list");
        if (matchedList == null) matchedList = new ArrayList<>();

        if (!appliedList.isEmpty()) {
            sectionOrItemList.add(0, SectionOrItem.createSection(context.getResources().getString(R.string.appliedforas)));
            for (Forsa forsa : appliedList) {
                sectionOrItemList.add(SectionOrItem.createRow(forsa, true));
            }
        }
        if (!matchedList.isEmpty()) {
            // The header index equals the current size: 0 when nothing was added, otherwise the
            // applied header plus its rows (2 applied gives index 3), so the insert always lands
            // at the end.
            sectionOrItemList.add(appliedList.isEmpty() ? 0 : appliedList.size() + 1, SectionOrItem.createSection(context.getResources().getString(R.string.matchedforas)));
            for (Forsa forsa : matchedList) {
                sectionOrItemList.add(SectionOrItem.createRow(forsa, false));
            }
        }

        // The entries are swapped inside the existing list object, not by assigning a new one, and
        // a full refresh follows because every position may have changed.
        mData.clear();
        mData.addAll(sectionOrItemList);
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one job row so binding does not look them up again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView jobName;
        TextView jobTime;
        TextView locationCompanyView;
        TextView jobRoleView;
        TextView careerLevelView;
        TextView experienceView;
        TextView keyWordView;
        TextView jobTypeView;
        TextView salaryView;
        TextView pendingView;
        TextView acceptedView;
        TextView refusedView;
        TextView forsaNumber;
        ImageView correctImg;
        ImageView companyImg;
        ImageView deleteButton;
        LinearLayout itemLayout;

        public ItemViewHolder(View itemView) {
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
     * Caches the single text view of a header row.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionText;

        public SectionViewHolder(View view) {
            super(view);
            sectionText = view.findViewById(R.id.section_text);
        }

    }

    /**
     * Builds the line "company     city - address" and puts a location icon inside the run of
     * spaces. A company that is not public is shown as the "confidential" string, and a city id
     * with no "City" match gives an empty city name.
     */
    private void putImageInsideText(ItemViewHolder holder, Forsa model) {
        String companyName;
        if (model.isCompanyPublic())
            companyName = model.getCompanyName();
        else companyName = context.getResources().getString(R.string.confidential);

        String next = "     ";
        Value cityValue = database.valuesDao().getItem(model.getCity(), "City");
        String cityName = cityValue != null ? cityValue.getNameByLanguage(context) : "";
        String text = companyName + next + cityName + " - " + model.getAddress();
        SpannableString ss = new SpannableString(text);
        Drawable image = context.getResources().getDrawable(R.drawable.location_ic);
        // The 7 x 10 dp icon size is converted to pixels by display density, with the cast
        // truncating, e.g. density 2.0 gives 14 x 20 px.
        image.setBounds(0, 0, (int) (7 * context.getResources().getDisplayMetrics().density), (int) (10 * context.getResources().getDisplayMetrics().density));

        // location icon placed inside the spaces after the company name
        ss.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), companyName.length() + 3, companyName.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.locationCompanyView.setText(ss);
    }

    /**
     * Joins the values with ", " between them. When databaseNeeded is true, each id is resolved in
     * the fromDB category and shown by language, and an id with no match adds nothing. Without the
     * lookup, ["a", "b"] gives "a, b"; an empty list gives "".
     */
    private String assignForsaDetailsWithComma(List<String> valuesList, String fromDB, boolean databaseNeeded) {
        StringBuilder detailText = new StringBuilder();
        for (int i = 0; i < valuesList.size(); i++) {
            if (i == 0) {
                if (databaseNeeded) {
                    Value value = database.valuesDao().getItem(valuesList.get(i), fromDB);
                    if (value != null) {
                        detailText.append(value.getNameByLanguage(context));
                    }
                } else
                    detailText.append(valuesList.get(i));
            } else {
                if (databaseNeeded) {
                    Value value = database.valuesDao().getItem(valuesList.get(i), fromDB);
                    if (value != null) {
                        detailText.append(", ");
                        detailText.append(value.getNameByLanguage(context));
                    }
                } else {
                    detailText.append(", ");
                    detailText.append(valuesList.get(i));
                }
            }
        }
        return String.valueOf(detailText);
    }

}
