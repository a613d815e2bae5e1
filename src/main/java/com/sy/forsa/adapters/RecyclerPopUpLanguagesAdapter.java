/*
 * Shows a list of Value entries as rows in a pop-up list and marks the ones already chosen by
 * matching their names against a list of Rating objects. A matching row gets the clicked border
 * background, a visible check image, and its Value flagged as selected. Tapping a row flips that
 * flag and then hands the Value, its check image and its layout to the OnRecyclerLangItemClicked
 * listener. The Value objects are shared with the caller, so the flags set here can be read there.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.interfaces.OnRecyclerLangItemClicked;
import com.sy.forsa.models.Rating;
import com.sy.forsa.models.Value;

import java.util.List;

public class RecyclerPopUpLanguagesAdapter extends RecyclerView.Adapter<RecyclerPopUpLanguagesAdapter.MyViewHolder> {

    private List<Value> list;
    private Context context;
    private OnRecyclerLangItemClicked listener;
    /**
     * Preselected ratings; a row counts as chosen when its name in the current language equals a
     * rating's name, ignoring case.
     */
    private List<Rating> itemsSelectedInTag;

    public RecyclerPopUpLanguagesAdapter(Context context, List<Value> list, List<Rating> itemsSelectedInTag, OnRecyclerLangItemClicked langItemSelected) {
        this.list = list;
        this.context = context;
        listener = langItemSelected;
        this.itemsSelectedInTag = itemsSelectedInTag;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_pop_up_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerPopUpLanguagesAdapter.MyViewHolder holder, int position) {
        final Value value = list.get(position);
        // Holders are never reused for another position, so the highlight set below cannot leak
        // onto an unmatched row, since nothing here resets the background or check image.
        holder.setIsRecyclable(false);
        // The loop only ever sets the flag to true; a Value already flagged stays flagged even
        // when no rating matches.
        for (Rating data : itemsSelectedInTag) {
            if (data.getName().equalsIgnoreCase(value.getNameByLanguage(context))) {
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                value.setSelected(true);
            }
        }
        holder.itemView.setText(value.getNameByLanguage(context));
        // The flag is flipped before the listener runs, so the listener sees the new state; a
        // preselected row becomes unselected on its first tap.
        holder.itemLayout.setOnClickListener(view -> {
            if (value.isSelected())
                value.setSelected(false);
            else
                value.setSelected(true);

            listener.getRecyclerLangItemSelected(value, holder.correctImg, holder.itemLayout);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemView;
        ImageView correctImg;
        LinearLayout itemLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.item_view);
            correctImg = itemView.findViewById(R.id.correct_pop_up_item_img);
            itemLayout = itemView.findViewById(R.id.linear_recycler_item);
        }
    }
}
