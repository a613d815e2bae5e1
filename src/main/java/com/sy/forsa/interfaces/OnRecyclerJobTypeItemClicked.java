/*
 * Callback that passes a Value along with an ImageView and a ViewGroup for a job type item.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.sy.forsa.models.Value;

public interface OnRecyclerJobTypeItemClicked {
    void getRecyclerJobTypeItemSelected(Value Value,ImageView imageView,ViewGroup viewGroup);
}
