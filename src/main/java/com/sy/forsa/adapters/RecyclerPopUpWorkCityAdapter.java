/*
 * Lists Value entries, here work cities, in the shared pop-up row layout and marks those whose
 * localized name appears among plain strings that were already chosen. Matching sets the clicked
 * border, shows the check image and flags the Value as selected. A tap toggles that flag and
 * passes the Value and the row's check image and layout to the OnRecyclerWorkCityItemClicked
 * listener.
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
import com.sy.forsa.interfaces.OnRecyclerWorkCityItemClicked;
import com.sy.forsa.models.Value;

import java.util.List;

public class RecyclerPopUpWorkCityAdapter extends RecyclerView.Adapter<RecyclerPopUpWorkCityAdapter.MyViewHolder> {

    private List<Value> list;
    private Context context;
    private OnRecyclerWorkCityItemClicked listener;
    /**
     * Names already chosen; compared with each row's localized name, ignoring case, so "Damascus"
     * matches "damascus".
     */
    private List<String> itemsSelectedInTag;

    public RecyclerPopUpWorkCityAdapter(Context context, List<Value> list, List<String> itemsSelectedInTag, OnRecyclerWorkCityItemClicked langItemSelected) {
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
    public void onBindViewHolder(@NonNull RecyclerPopUpWorkCityAdapter.MyViewHolder holder, int position) {
        final Value value = list.get(position);
        // Non-recyclable holders keep each row's highlight to its own position, because unmatched
        // rows are never restyled back to the plain look.
        holder.setIsRecyclable(false);
        // A match only sets selection on; no branch clears it, so a Value flagged by an earlier
        // bind or tap remains flagged.
        for (String data : itemsSelectedInTag) {
            if (data.equalsIgnoreCase(value.getNameByLanguage(context))) {
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                value.setSelected(true);
            }
        }
        holder.itemView.setText(value.getNameByLanguage(context));
        // Toggling happens first and the listener is called afterwards with the updated Value,
        // leaving any visual change on tap to the listener.
        holder.itemLayout.setOnClickListener(view -> {
            if (value.isSelected())
                value.setSelected(false);
            else
                value.setSelected(true);

            listener.getRecyclerWorkCityItemSelected(value, holder.correctImg, holder.itemLayout);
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
