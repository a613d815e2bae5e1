/*
 * Shows the same pop-up option list as the other pop-up adapters, with two differences: the
 * selected-name list is optional, and filter() narrows the shown rows by substring. The highlight
 * is drawn from each Value's own isSelected flag rather than from the name match, so a selection
 * made by clicking is still shown after filtering rebinds the rows. Clicks flip the flag and hand
 * the Value, check image and row layout to OnRecyclerJobRoleItemClicked.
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
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.models.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecyclerPopUpJobRoleAdapter extends RecyclerView.Adapter<RecyclerPopUpJobRoleAdapter.MyViewHolder> {

    private List<Value> list;
    private Context context;
    private OnRecyclerJobRoleItemClicked listener;
    /**
     * Points to the same list object as list did at construction. filter reads from it and assigns
     * a new ArrayList to list, so filtering never changes the caller's list.
     */
    private List<Value> copyMainList;
    /**
     * Null when the three-argument constructor is used; onBindViewHolder checks for that.
     */
    private List<String> itemsSelectedInTag;

    public RecyclerPopUpJobRoleAdapter(Context context, List<Value> list,
                                       OnRecyclerJobRoleItemClicked listener) {

        this.list = list;
        this.context = context;
        this.listener = listener;
        this.copyMainList = list;

    }


    public RecyclerPopUpJobRoleAdapter(Context context, List<Value> list, List<String> itemsSelectedInTag,
                                       OnRecyclerJobRoleItemClicked listener) {

        this.list = list;
        this.context = context;
        this.listener = listener;
        this.copyMainList = list;
        this.itemsSelectedInTag = itemsSelectedInTag;

    }

    @NonNull
    @Override
    public RecyclerPopUpJobRoleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.layout_recycler_pop_up_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerPopUpJobRoleAdapter.MyViewHolder holder, final int position) {

        final Value value = list.get(position);
        // Keeps the holder out of the recycled pool, because the highlight below is only ever
        // turned on, never reset.
        holder.setIsRecyclable(false);

        // the constructor without selected tags leaves this list unset
        if (itemsSelectedInTag != null) {
            for (String jobRoleTag: itemsSelectedInTag) {

                if (jobRoleTag.equalsIgnoreCase(value.getNameByLanguage(context))) {

                    value.setSelected(true);
                }
            }
        }

        // The highlight follows the flag, not the tag match alone, so a Value toggled on earlier
        // stays highlighted when rebound after a filter.
        if (value.isSelected()) {

            holder.itemLayout.setBackground(context.getResources()
                    .getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            holder.correctImg.setVisibility(View.VISIBLE);
        }

        holder.itemView.setText(value.getNameByLanguage(context));

        holder.itemLayout.setOnClickListener(v -> {

            if (value.isSelected()) {

                value.setSelected(false);

            } else {

                value.setSelected(true);

            }

            listener.getRecyclerJobRoleItemSelected(value, holder.correctImg, holder.itemLayout);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both the query and the names are lower-cased with the default locale, and a row is kept when
     * its name contains the query. For example, "Dev" becomes "dev" and keeps "Developer", since
     * "developer" contains it. An empty query restores every entry from copyMainList, and a null
     * query throws on toLowerCase.
     */
    public void filter(String str) {

        str = str.toLowerCase(Locale.getDefault());
        // A new list on each call keeps one filter's results from piling onto the previous one's.
        list = new ArrayList<Value>();
        if (str.length() == 0) {

            list.addAll(copyMainList);

        } else {

            for (Value job : copyMainList) {

                if (job.getNameByLanguage(context).toLowerCase(Locale.getDefault()).contains(str))
                    list.add(job);
            }
        }

        // Every row is rebound against the new list, and the shown count becomes the new list's
        // size.
        notifyDataSetChanged();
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
