/*
 * Callback that passes an ExpandableLayout from the expandablelayout library, a Months model and
 * two ImageViews.
 */
package com.sy.forsa.interfaces;

import android.widget.ImageView;

import com.sy.forsa.models.Months;

import net.cachapa.expandablelayout.ExpandableLayout;

public interface OnClickMonthLayout {
    void monthClicked(ExpandableLayout expandableLayout, Months months, ImageView imageView, ImageView imageView1);
}
