/*
 * Callback that passes a Value along with an ImageView and a ViewGroup for a job level item.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.sy.forsa.models.Value;

public interface OnRecyclerJobLevelItemClicked {
    void getRecyclerJobLevelItemSelected(Value Value,ImageView imageView,ViewGroup viewGroup);
}
