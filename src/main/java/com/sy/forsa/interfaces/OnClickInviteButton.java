/*
 * Callback that passes a container ViewGroup, a button TextView and the Contact they belong to.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.forsa.models.Contact;

public interface OnClickInviteButton {
    void inviteButtonClicked(final ViewGroup linearLayout, final TextView buttonTextView, final Contact model);

}
