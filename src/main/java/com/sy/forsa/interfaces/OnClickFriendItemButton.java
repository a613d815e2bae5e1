/*
 * Callback that passes a Contact along with an ImageView and a ViewGroup from the item.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.sy.forsa.models.Contact;

public interface OnClickFriendItemButton {
    void itemFriendClicked(Contact contact, ImageView imageView, ViewGroup viewGroup);
}
