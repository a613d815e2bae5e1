/*
 * Lists CV rating items, each with a title, description, score and icon, and passes a tapped item
 * to the OnClickCvRatingItem listener. Text language comes from the "language_app" value in
 * CustomerUtils: exactly "ar" picks the Arabic title and description, any other value the English
 * ones. The icon is picked from the item's type, with several types sharing one icon.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickCvRatingItem;
import com.sy.forsa.models.CvRatingItem;
import com.sy.forsa.utils.CustomerUtils;

import java.util.List;

public class RecyclerRatingCVAdapter extends RecyclerView.Adapter<RecyclerRatingCVAdapter.MyViewHolder> {
    private List<CvRatingItem> list;
    private Context context;
    private OnClickCvRatingItem listener;

    public RecyclerRatingCVAdapter(Context context, List<CvRatingItem> list, OnClickCvRatingItem listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_rating_cv_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerRatingCVAdapter.MyViewHolder holder, int position) {
        CvRatingItem item = list.get(position);
        // Holders are not reused, so a row whose type matches no case keeps the freshly inflated
        // image instead of another row's icon.
        holder.setIsRecyclable(false);

        // Read on every bind; the comparison is case-sensitive, so "AR" falls back to English.
        String lang = CustomerUtils.getInstance(context).getString("language_app");
        if (lang.equals("ar")) {
            holder.cvRatingTitle.setText(item.getTitleAr());
            holder.cvRatingDescription.setText(item.getDescAr());
        } else {
            holder.cvRatingTitle.setText(item.getTitleEn());
            holder.cvRatingDescription.setText(item.getDescEn());
        }
        // A score of 5 is shown as "+ 5".
        String score = "+ " + item.getScore();
        holder.cvRatingScore.setText(score);
        // The listener receives the whole item, not its position.
        holder.cvRatingLayout.setOnClickListener(view -> listener.cvRatingItemClicked(item));

        // Types 0 to 2 share the gold education icon and 3 to 4 the orange work icon; 5 to 8 each
        // have their own; other values leave the image as inflated.
        switch (item.getType()) {
            case 0:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.edu_gold_ic));
                break;
            case 1:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.edu_gold_ic));
                break;
            case 2:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.edu_gold_ic));
                break;
            case 3:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.work_exp_orange_ic));
                break;
            case 4:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.work_exp_orange_ic));
                break;
            case 5:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.skills_langs_gold_ic));
                break;
            case 6:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.skills_gold_ic));
                break;
            case 7:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.upload_img_gold_ic));
                break;
            case 8:
                holder.cvRatingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.portfolio_gold_ic));
                break;
        }

    }

    /**
     * Returns the default, so all rows use the single layout inflated above.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cvRatingImg;
        TextView cvRatingTitle;
        TextView cvRatingDescription;
        TextView cvRatingScore;
        ViewGroup cvRatingLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvRatingImg = itemView.findViewById(R.id.cv_rating_img);
            cvRatingTitle = itemView.findViewById(R.id.cv_rating_title);
            cvRatingDescription = itemView.findViewById(R.id.cv_rating_description);
            cvRatingScore = itemView.findViewById(R.id.cv_rating_score);
            cvRatingLayout = itemView.findViewById(R.id.cv_rating_item_layout);
        }
    }
}
