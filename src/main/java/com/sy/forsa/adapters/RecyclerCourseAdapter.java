/*
 * Binds Course items into RecyclerView rows. It picks English or Arabic fields based on the stored
 * "language_app" setting, then fills in the dates, prices, discount and images. Title and price
 * texts go through Utils helpers that receive an empty string as their first text argument.
 * Optional parts (end date, old price, discount) are hidden when their value is empty, and a tap
 * passes the bound Course to the OnClickRecyclerCourseItemClicked listener.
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

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickRecyclerCourseItemClicked;
import com.sy.forsa.models.Course;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerCourseAdapter extends RecyclerView.Adapter<RecyclerCourseAdapter.MyViewHolder>
{
    private List<Course> list;
    private Context context;
    private OnClickRecyclerCourseItemClicked listener;
    
    public RecyclerCourseAdapter(Context context,List<Course> list,OnClickRecyclerCourseItemClicked listener)
    {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recycler_course_item, parent, false);
        return new RecyclerCourseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerCourseAdapter.MyViewHolder holder, int position)
    {
        Course item = list.get(position);
        // Holders are never recycled, which matters here because several branches leave a view
        // untouched: empty language fields are skipped, and the end-date views are set to GONE but
        // never back to VISIBLE. A reused holder would therefore show another course's values or
        // stay hidden.
        holder.setIsRecyclable(false);

        // Any value other than "en" (ignoring case) takes the Arabic branch, which reads the Ar
        // getters. In either branch, an empty field leaves its TextView with the layout's own
        // text.
        if(CustomerUtils.getInstance(context).getString("language_app").equalsIgnoreCase("en"))
        {
            //set institute Name
            if(!TextUtils.isEmpty(item.getInstituteName()))
                Utils.getInstance(context).setBoldForTitleText(holder.instituteName,"",item.getInstituteName());
    
            //set title
            if(!TextUtils.isEmpty(item.getTitle()))
                Utils.getInstance(context).setBoldForTitleText(holder.title,"",item.getTitle());
    
            //set the tutor name
            if(!TextUtils.isEmpty(item.getTutorName()))
                holder.tutorName.setText(item.getTutorName());
    
            //set the hours
            if(!TextUtils.isEmpty(item.getHoursNumber()))
                holder.hours.setText(item.getHoursNumber());
    
            //set the duration
            if(!TextUtils.isEmpty(item.getDuration()))
                holder.duration.setText(item.getDuration());
    
            //set the times
            if(!TextUtils.isEmpty(item.getTimes()))
                holder.times.setText(item.getTimes());
        }
        else{
            //set institute Name
            if(!TextUtils.isEmpty(item.getInstituteNameAr()))
                Utils.getInstance(context).setBoldForTitleText(holder.instituteName,"",item.getInstituteNameAr());
    
            //set title
            if(!TextUtils.isEmpty(item.getTitleAr()))
                Utils.getInstance(context).setBoldForTitleText(holder.title,"",item.getTitleAr());
    
            //set the tutor name
            if(!TextUtils.isEmpty(item.getTutorNameAr()))
                holder.tutorName.setText(item.getTutorNameAr());
    
            //set the hours
            if(!TextUtils.isEmpty(item.getHoursNumberAr()))
                holder.hours.setText(item.getHoursNumberAr());
    
            //set the duration
            if(!TextUtils.isEmpty(item.getDurationAr()))
                holder.duration.setText(item.getDurationAr());
    
            //set the times
            if(!TextUtils.isEmpty(item.getTimesAr()))
                holder.times.setText(item.getTimesAr());
        }

        //set the start date
        holder.startDate.setText(item.getStartDate());
        
        //set the end date
        if(!TextUtils.isEmpty(item.getEndDate())) {
            // The end-date title is filled only in this branch; when the end date is empty, both
            // the value and its title are hidden instead.
            holder.endDate.setText(item.getEndDate());
            Utils.getInstance(context).setBoldForTitleText(holder.endDateTitle,"",context.getResources().getString(R.string.endDate));
        }
        else
        {
            holder.endDate.setVisibility(View.GONE);
            holder.endDateTitle.setVisibility(View.GONE);
        }

        //Assign new price
        if(!TextUtils.isEmpty(item.getPrice()))
        {
            // The price is compared as text, so only exactly "0" shows the free label through the
            // size-taking helper with the _14sdp dimension; "0.0" or "00" take the else branch.
            if(item.getPrice().equals("0"))
            {
                String title = context.getResources().getString(R.string.free);
                Utils.getInstance(context).setBoldWithFontSizeForTitleText(holder.newPrice, "", title,(int)context.getResources().getDimension(R.dimen._14sdp));
            }
            else{
                // A non-zero price such as "150" is shown as "150", a space and the syp string.
                String title = item.getPrice() + " " + context.getResources().getString(R.string.syp);
                Utils.getInstance(context).setBoldForTitleText(holder.newPrice,"",title);
            }
        }
        else
        {
            // An empty price also shows the free label, but through setBoldForTitleText without
            // the size argument, unlike the "0" case.
            String title = context.getResources().getString(R.string.free);
            Utils.getInstance(context).setBoldForTitleText(holder.newPrice,"",title);
        }

        //set the titles
        Utils.getInstance(context).setBoldForTitleText(holder.startDateTitle,"",context.getResources().getString(R.string.startDate));
        Utils.getInstance(context).setBoldForTitleText(holder.timesTitle,"",context.getResources().getString(R.string.times));
        Utils.getInstance(context).setBoldForTitleText(holder.newPriceTitle,"",context.getResources().getString(R.string.newPrice));

        // Old price and discount are each shown only when non-empty, and both branches set VISIBLE
        // or GONE explicitly on the value and its title.
        if(!TextUtils.isEmpty(item.getOldPrice()))
        {
            Utils.getInstance(context).setBoldForTitleText(holder.oldPriceTitle,"",context.getResources().getString(R.string.oldPrice));
            holder.oldPrice.setText(item.getOldPrice());
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPriceTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.oldPrice.setVisibility(View.GONE);
            holder.oldPriceTitle.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(item.getDiscount()))
        {
            Utils.getInstance(context).setBoldForTitleText(holder.discountTitle,"",context.getResources().getString(R.string.discount));
            // The discount text is the raw value with " %" appended, so "20" becomes "20 %".
            holder.discount.setText(item.getDiscount() + " %");
            holder.discount.setVisibility(View.VISIBLE);
            holder.discountTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.discount.setVisibility(View.GONE);
            holder.discountTitle.setVisibility(View.GONE);
        }

        //load image into course cover
        if(!TextUtils.isEmpty(item.getImage()))
            Picasso.with(context).load(item.getImage()).into(holder.courseCover);

        //load image into course Image
        if(!TextUtils.isEmpty(item.getInstituteImage()))
            Picasso.with(context).load(item.getInstituteImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .error(context.getResources().getDrawable(R.drawable.placeholder_img)).into(holder.courseImg);

        // The listener receives the Course captured for this row.
        holder.itemLayout.setOnClickListener(v -> listener.getCourseItemClicked(item));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default single view type, so every row uses layout_recycler_course_item.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    
    /**
     * Holds the row's views, found once when the row is inflated; onBindViewHolder uses each of
     * them, so every id must exist in layout_recycler_course_item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView instituteName;
        TextView title;
        TextView tutorName;
        TextView duration;
        TextView hours;
        TextView startDateTitle;
        TextView endDateTitle;
        TextView timesTitle;
        TextView startDate;
        TextView endDate;
        TextView times;
        TextView newPriceTitle;
        TextView oldPriceTitle;
        TextView discountTitle;
        TextView newPrice;
        TextView oldPrice;
        TextView discount;
        ImageView courseCover;
        CircularImageView courseImg;
        ViewGroup itemLayout;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            instituteName = itemView.findViewById(R.id.recycler_text_view_institute_name);
            title = itemView.findViewById(R.id.title_id);
            tutorName = itemView.findViewById(R.id.tutor_name);
            duration = itemView.findViewById(R.id.duration_id);
            hours = itemView.findViewById(R.id.hours_number);
            startDateTitle = itemView.findViewById(R.id.start_date_title_id);
            endDateTitle = itemView.findViewById(R.id.end_date_title_id);
            timesTitle = itemView.findViewById(R.id.times_title_id);
            startDate = itemView.findViewById(R.id.start_date_id);
            endDate = itemView.findViewById(R.id.end_date_id);
            times = itemView.findViewById(R.id.times_id);
            newPriceTitle = itemView.findViewById(R.id.new_price_title);
            oldPriceTitle = itemView.findViewById(R.id.old_price_title_id);
            discountTitle = itemView.findViewById(R.id.discount_title_id);
            newPrice = itemView.findViewById(R.id.new_price);
            oldPrice = itemView.findViewById(R.id.old_price_id);
            discount = itemView.findViewById(R.id.discount_id);
            courseCover = itemView.findViewById(R.id.course_cover);
            courseImg = itemView.findViewById(R.id.course_img);
            itemLayout = itemView.findViewById(R.id.linear_recycler_item);
        }
    }
}
