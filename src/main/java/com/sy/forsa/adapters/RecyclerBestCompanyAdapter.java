/*
 * Binds a list of BestCompany items into a RecyclerView, showing each company's logo in a round
 * image and passing the tapped item to an OnClickBestCompany listener. The adapter keeps the list
 * reference it is given, so getItemCount follows that list's current size.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnClickBestCompany;
import com.sy.forsa.models.BestCompany;

import java.util.List;

public class RecyclerBestCompanyAdapter extends RecyclerView.Adapter<RecyclerBestCompanyAdapter.MyViewHolder>
{
    private List<BestCompany> list;
    private Context context;
    private OnClickBestCompany listener;
    
    public RecyclerBestCompanyAdapter(Context context,List<BestCompany> list,OnClickBestCompany listener)
    {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerBestCompanyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recycler_best_company_item, parent, false);
        return new RecyclerBestCompanyAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerBestCompanyAdapter.MyViewHolder holder, int position)
    {
        BestCompany item = list.get(position);
        // Holders are marked non-recyclable, so a view bound here is not reused for another
        // position. When the logo string is empty no Picasso load starts, and the image keeps
        // whatever the layout gives it.
        holder.setIsRecyclable(false);
        
        //assign image for Best Company
        if (!TextUtils.isEmpty(item.getLogo()))
            Picasso.with(context)
                    .load(item.getLogo())
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .error(context.getResources().getDrawable(R.drawable.placeholder_img))
                    .into(holder.companyImg);

        // The listener receives the BestCompany captured for this row, not its position.
        holder.itemLayout.setOnClickListener(v -> listener.bestCompanyClicked(item));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the default single view type, so onCreateViewHolder always inflates the same
        // item layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the logo view and the clickable root layout once, when each item is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        CircularImageView companyImg;
        ViewGroup itemLayout;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            companyImg = itemView.findViewById(R.id.company_img);
            itemLayout = itemView.findViewById(R.id.best_company_layout_id);
        }
    }
}
