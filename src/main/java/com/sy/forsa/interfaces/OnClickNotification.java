/*
 * Callback that passes a Notif together with its root ViewGroup, its title and description
 * TextViews, and a not-seen icon ImageView.
 */
package com.sy.forsa.interfaces;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.forsa.models.Notif;

public interface OnClickNotification {
    void onClickNotification(final Notif notification,final ViewGroup rootView,final TextView titleTextView, final TextView descriptionTextView, final ImageView notSeenIcon);
}
