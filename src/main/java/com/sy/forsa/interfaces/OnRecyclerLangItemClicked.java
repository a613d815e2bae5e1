/*
 * Callback that passes a Value along with an ImageView and a ViewGroup for a language item.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.sy.forsa.models.Value;

public interface OnRecyclerLangItemClicked {
    void getRecyclerLangItemSelected(Value Value, ImageView imageView,ViewGroup viewGroup);
}
