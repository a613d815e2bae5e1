/*
 * Lists Value options in a pop-up and marks those whose name in the current language matches,
 * ignoring case, a string in itemsSelectedInTag. A matching row gets the clicked border and the
 * check image, and its Value is flagged selected. A click only flips that flag and passes the
 * Value, check image and row layout to OnRecyclerJobLevelItemClicked, so redrawing the row's
 * selected look is left to the listener.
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
import com.sy.forsa.interfaces.OnRecyclerJobLevelItemClicked;
import com.sy.forsa.models.Value;

import java.util.List;

public class RecyclerPopUpJobLevelAdapter extends RecyclerView.Adapter<RecyclerPopUpJobLevelAdapter.MyViewHolder>{

    private List<Value> list;
    private Context context;
    private OnRecyclerJobLevelItemClicked listener;
    /**
     * Names chosen earlier are compared against getNameByLanguage, so they must be in the current
     * language to match. The list is iterated without a null check, so it must not be null.
     */
    private List<String> itemsSelectedInTag;

    public RecyclerPopUpJobLevelAdapter(Context context, List<Value> list, List<String> itemsSelectedInTag,
                                        OnRecyclerJobLevelItemClicked listener) {

        this.list = list;
        this.context = context;
        this.listener = listener;
        this.itemsSelectedInTag = itemsSelectedInTag;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.layout_recycler_pop_up_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final Value value = list.get(position);
        // Keeps the holder out of the recycled pool so a highlighted background is not reused for
        // another row.
        holder.setIsRecyclable(false);

        // Matching only ever sets the flag and the highlight; a row with no match keeps the
        // layout's default look and whatever flag its Value already had.
        for (String jobLevelTag: itemsSelectedInTag) {

            if (jobLevelTag.equalsIgnoreCase(value.getNameByLanguage(context))) {

                holder.itemLayout.setBackground(context.getResources()
                        .getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                holder.correctImg.setVisibility(View.VISIBLE);
                value.setSelected(true);
            }
        }

        holder.itemView.setText(value.getNameByLanguage(context));

        // The flag is flipped before the listener call, so the listener sees the new state.
        holder.itemLayout.setOnClickListener(v -> {

            if (value.isSelected()) {

                value.setSelected(false);

            } else {

                value.setSelected(true);

            }

            listener.getRecyclerJobLevelItemSelected(value, holder.correctImg, holder.itemLayout);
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
            this.correctImg = itemView.findViewById(R.id.correct_pop_up_item_img);
            this.itemLayout = itemView.findViewById(R.id.linear_recycler_item);

        }
    }
}
