/*
 * Shows a user's education entries as cards and sends edit, delete and certificate-image taps back
 * to three listeners. Each bind reads one Education and picks which rows to show from its
 * certificate type code, graduation flag and start date. Labels come from string resources, and
 * the level name comes from a language-specific string array. The country name is looked up by
 * code in the app database. The delete listener gets both the item and the adapter's own list, so
 * it can remove the entry from that list.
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
import com.sy.forsa.interfaces.OnClickCertificateImage;
import com.sy.forsa.interfaces.OnClickDeleteEducationButton;
import com.sy.forsa.interfaces.OnClickEditEducationButton;
import com.sy.forsa.models.Education;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerEducationAdapter extends RecyclerView.Adapter<RecyclerEducationAdapter.MyViewHolder> {

    private Context context;
    private List<Education> list;
    private OnClickDeleteEducationButton deleteListener;
    private OnClickEditEducationButton editListener;
    private OnClickCertificateImage certificateImageListener;

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView startDate, date, expectedIn, university, grade, country,name,academy;
        ImageView editButton,deleteButton,triangleIc;
        ViewGroup layout,certImgLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            startDate = itemView.findViewById(R.id.start_date_view);
            date = itemView.findViewById(R.id.end_date_view);
            expectedIn=itemView.findViewById(R.id.expected_in_view);
            academy = itemView.findViewById(R.id.academy);
            university = itemView.findViewById(R.id.university);
            grade = itemView.findViewById(R.id.grade);
            country = itemView.findViewById(R.id.country);
            name=itemView.findViewById(R.id.name_or_study);
            editButton=itemView.findViewById(R.id.edit_edu);
            deleteButton=itemView.findViewById(R.id.delete_edu);
            triangleIc=itemView.findViewById(R.id.triangle_id);
            layout=itemView.findViewById(R.id.layout_id);
            certImgLayout=itemView.findViewById(R.id.cert_img_layout);
        }
    }

    public RecyclerEducationAdapter(Context context, List<Education> list,
                                    OnClickDeleteEducationButton deleteListener,OnClickEditEducationButton editListener,
                                    OnClickCertificateImage certificateImageListener) {
        this.list=list;
        this.context=context;
        this.deleteListener=deleteListener;
        this.editListener=editListener;
        this.certificateImageListener=certificateImageListener;
    }

    @NonNull
    @Override
    public RecyclerEducationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_recycler_education_item,parent,false);
        RecyclerEducationAdapter.MyViewHolder vh=new RecyclerEducationAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerEducationAdapter.MyViewHolder holder, int position) {
        final Education education=list.get(position);
        // Turning off recycling means each row starts from the inflated layout, so a view hidden
        // for one entry never stays hidden for another.
        holder.setIsRecyclable(false);

        // The degree date has no label, so an empty string is passed as the title part.
        Utils.getInstance(context).setBoldForTitleText(holder.date, "", education.getWhenDidYouGetYourDegree());
        // When the app language setting is "ar", a separate triangle drawable is used; any other
        // value, including one not yet set, gets the default drawable.
        if (CustomerUtils.getInstance(context).getString("language_app").equals("ar")) {
            holder.triangleIc.setImageDrawable(context.getResources().getDrawable(R.drawable.triangle_exper_ar_ic));
        } else {
            holder.triangleIc.setImageDrawable(context.getResources().getDrawable(R.drawable.triangle_exper_ic));
        }
        // Only entries that are not graduated show the "expected in" row, and that row always uses
        // the same resource text.
        if(!education.isGraduated()){
            holder.expectedIn.setVisibility(View.VISIBLE);
            Utils.getInstance(context).setBoldForTitleText(holder.expectedIn, "",
                    context.getResources().getString(R.string.expectedIn));
        } else {
            holder.expectedIn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(education.getCertificateStartDate())) {
            holder.startDate.setVisibility(View.VISIBLE);
            Utils.getInstance(context).setBoldForTitleText(holder.startDate, "", education.getCertificateStartDate());
        } else {
            holder.startDate.setVisibility(View.GONE);
        }

        // Type "5" hides the start date and grade even if the check above just made the start date
        // visible, so this step must run after it.
        if(education.getCertificateType().equals("5")){
            holder.startDate.setVisibility(View.GONE);
            holder.grade.setVisibility(View.GONE);
        }

        // A known type gets a level name from the resource array, while an empty type falls back
        // to the entry's own name.
        if (!TextUtils.isEmpty(education.getCertificateType())) {
            setAcademy(education, holder);
        } else {
            Utils.getInstance(context).setBoldForTitleText(holder.academy, education.getName(), " ");
        }

        String countryLabel=context.getResources().getString(R.string.country);
        // Looks up the country by code in the "Country" values table and takes its name in the
        // current language. The row is filled in and then hidden on the next line.
        Utils.getInstance(context).setBoldForTitleText(holder.country, AppDatabase.getInstance(context)
                .valuesDao().getItem(education.getCountry(), "Country").getNameByLanguage(context), countryLabel+" ");
        holder.country.setVisibility(View.GONE);

        String gradeLabel=context.getResources().getString(R.string.grade);
        Utils.getInstance(context).setBoldForTitleText(holder.grade,education.getGrade(), gradeLabel+" ");

        String applyUniversityLabel=context.getResources().getString(R.string.university);
        // Type "0" is the high-school case (see the comment below), so the university label
        // becomes the school name label.
        if(education.getCertificateType().equals("0"))
            applyUniversityLabel=context.getResources().getString(R.string.schoolName);
        Utils.getInstance(context).setBoldForTitleText(holder.university, education.getUniversityOrInstituation(), applyUniversityLabel+" ");

        //hide name of certificate if certificate is high school
        if(education.getCertificateType().equals("0")){
            holder.name.setVisibility(View.GONE);
        }
        String lbl=context.getResources().getString(R.string.fieldOfStudy);
        // Types "1" to "4" use the studyField label; all other types keep fieldOfStudy.
        if (education.getCertificateType().equals("1") || education.getCertificateType().equals("2") || education.getCertificateType().equals("3")
                || education.getCertificateType().equals("4")) {
            lbl=context.getResources().getString(R.string.studyField);
        }
        Utils.getInstance(context).setBoldForTitleText(holder.name, education.getName(), lbl+" ");

        //edit education data
        holder.editButton.setOnClickListener(view -> {
            editListener.editEducationData(education);
        });
        holder.layout.setOnClickListener(view -> {
            editListener.editEducationData(education);
        });

        //delete education data
        holder.deleteButton.setOnClickListener(view -> {
            deleteListener.deleteEducationData(education,list);
        });

        //certificate image button
        holder.certImgLayout.setOnClickListener(view -> {
            certificateImageListener.certificateImageClicked(education);
        });
    }

    @Override
    public int getItemViewType( int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Picks the level name by matching the type string to an array index: type "2" matches i = 2
     * and shows certAcademy[2]. If no index matches, for example a type longer than the array or
     * one that is not a number, the academy text is not set at all.
     */
    private void setAcademy(Education education, RecyclerEducationAdapter.MyViewHolder holder) {
        String[] certAcademy;
        if (CustomerUtils.getInstance(context).getString("language_app").equals("ar")) {
            certAcademy = context.getResources().getStringArray(R.array.certificate_levels_ar);
        } else {
            certAcademy = context.getResources().getStringArray(R.array.certificate_levels_en);
        }
        for (int i = 0; i < certAcademy.length; i++) {
            if (education.getCertificateType().equals(String.valueOf(i)))
                Utils.getInstance(context).setBoldForTitleText(holder.academy, certAcademy[i], " ");
        }
    }


}
