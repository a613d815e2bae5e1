/*
 * Shows a list of CV templates as cards with a name, a Picasso-loaded preview image and a selected
 * mark. Selection state is read from each CvTemplate and is not changed here. A tap on a card goes
 * to the OnCvTemplateSelected listener, which decides what to do next. The caller owns the list,
 * so it must update each template's selected flag and refresh the adapter to move the highlight.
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
import com.sy.forsa.interfaces.OnCvTemplateSelected;
import com.sy.forsa.models.CvTemplate;

import java.util.List;

public class RecyclerCvTemplateAdapter extends RecyclerView.Adapter<RecyclerCvTemplateAdapter.MyViewHolder> {

    private Context context;
    private List<CvTemplate> list;
    private OnCvTemplateSelected listener;

    /**
     * Holds the card views so each bind can reach them without looking them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView cvImg,correctIc;
        TextView cvTemplateName;
        ViewGroup itemLayout;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cvImg = itemView.findViewById(R.id.cv_img);
            correctIc = itemView.findViewById(R.id.correct_ic);
            cvTemplateName = itemView.findViewById(R.id.cv_template_name);
            itemLayout=itemView.findViewById(R.id.layout_id);
        }
    }
    public RecyclerCvTemplateAdapter(Context context, List<CvTemplate> list,OnCvTemplateSelected listener) {
        this.list=list;
        this.context=context;
        this.listener=listener;
    }

    @NonNull
    @Override
    public RecyclerCvTemplateAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_recycler_cv_template_item,parent,false);
        RecyclerCvTemplateAdapter.MyViewHolder vh=new RecyclerCvTemplateAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerCvTemplateAdapter.MyViewHolder holder, int position) {
        final CvTemplate cvTemplate=list.get(position);
        // Turning off recycling gives every row a fresh holder, so a row never keeps the text,
        // image or colour of another template.
        holder.setIsRecyclable(false);
        // An empty name or URL skips that call and leaves whatever the layout shows by default.
        if(!TextUtils.isEmpty(cvTemplate.getName()))
            holder.cvTemplateName.setText(cvTemplate.getName());
        if(!TextUtils.isEmpty(cvTemplate.getImageUrl()))
            Picasso.with(context).load(cvTemplate.getImageUrl()).into(holder.cvImg);

        //check template selected or not
        if(cvTemplate.isSelected()){
            holder.correctIc.setVisibility(View.VISIBLE);
            holder.cvTemplateName.setTextColor(context.getResources().getColor(R.color.colorLightBlue));
        }else{
            holder.correctIc.setVisibility(View.INVISIBLE);
            holder.cvTemplateName.setTextColor(context.getResources().getColor(R.color.colorGray));
        }
        // The lambda captures this row's template, so the listener gets the item that was tapped
        // even if the list changes later.
        holder.itemLayout.setOnClickListener(view -> listener.onTemplateSelected(cvTemplate));
    }

    @Override
    public int getItemViewType( int position) {
        // Returns the default type from the base class, so every row uses the one layout inflated
        // above.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
