/*
 * Builds and shows centred DialogPlus pop-ups, one public method per content layout, and gives
 * callers the inflated content view so they can find and wire up the views inside it. Every show
 * method creates a new dialog with fade-in and fade-out animations, a transparent background and a
 * non-expanded holder, shows it at once and stores it in the popUp field. All callers share one
 * PopUp through getInstance, so dismiss, isShowing and getPopUpView act only on the most recently
 * created dialog, whichever method created it.
 */
package com.sy.forsa.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.sy.forsa.R;

public class PopUp {

    /**
     * Most recently created dialog; each show method overwrites it and nothing clears it, so it is
     * null only before the first show call and still refers to a closed dialog afterwards.
     */
    private DialogPlus popUp;
    /**
     * Shared instance, created lazily on the first getInstance call and kept in this static field
     * from then on.
     */
    private static PopUp instance;

    /**
     * Returns the one shared PopUp, creating it on the first call; later calls return the same
     * object, so every caller works on the same popUp field.
     */
    public static PopUp getInstance() {
        if (instance == null)
            instance = new PopUp();
        return instance;
    }

    /**
     * Shows the general pop-up from layout_pop_up and returns its content view. It is the only
     * variant that sets margins, passed to DialogPlus as left, top, right, bottom.
     */
    public View show(Context context) {
        // A new dialog is built on every call; a dialog still open from an earlier call is not
        // closed here and can no longer be reached through this class once the field is replaced.
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_pop_up))
                .setMargin(50, 100, 50, 100)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        // The dialog is already on screen when the method returns, so callers bind data to a view
        // that is visible.
        popUp.show();

        return popUp.getHolderView();
    }

    /**
     * Same construction as show but with the discard layout and no margins set, so DialogPlus
     * keeps its default margins; it is cancelable by Back or an outside tap.
     */
    public View showDiscardDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_pop_up_discard_match_job))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showAppliedDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_forsa_applied))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    /**
     * Not cancelable, unlike most variants: Back and taps outside do not close it, so it stays up
     * until dismiss is called or a control inside the layout closes it.
     */
    public View showUpdateDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_update))
                .setGravity(Gravity.CENTER)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setCancelable(false)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    /**
     * Cancelable variant for the low-profile layout; it shares the popUp field, so showing it
     * replaces whatever dialog dismiss would have closed.
     */
    public View showLowProfileDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_low_profile))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showContactInfoDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_company_contact_info))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showLanguageCVDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_language_cv))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showCVTemplateDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_choose_cv_template))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showApplimentTotalDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_forsa_appliement_total))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showApplyToCompanyWebsiteDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_forsa_apply_to_company_website))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showInvitedFriendDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_invited_friend_pop_up))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }
    /**
     * Also not cancelable, like showUpdateDialog, so it closes only through dismiss or a control
     * inside layout_rating_app_pop_up.
     */
    public View showRatingAppDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_rating_app_pop_up))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    public View showImproveCvDialog(Context context) {
        popUp = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_improve_cv))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setInAnimation(R.anim.abc_fade_in)
                .setOutAnimation(R.anim.abc_fade_out)
                .setContentBackgroundResource(android.R.color.transparent)
                .setExpanded(false)
                .create();

        popUp.show();
        return popUp.getHolderView();
    }

    /**
     * Closes the last created dialog; when no dialog has ever been created it only writes a debug
     * log. Since popUp is kept, a later call targets the same, possibly already closed, dialog.
     */
    public void dismiss() {
        if (popUp != null) {
            Log.d("TSTS", "! null");
            popUp.dismiss();
        } else {
            Log.d("TSTS", "null");
        }
    }

    /**
     * False before any dialog was created; otherwise reports the state of the latest dialog only,
     * not of earlier ones still on screen.
     */
    public boolean isShowing() {
        if (popUp != null)
            return popUp.isShowing();
        else
            return false;
    }

    /**
     * Returns the content view of the latest dialog even after it has been dismissed, or null when
     * none was ever created.
     */
    public View getPopUpView() {
        if (popUp != null) {
            return popUp.getHolderView();
        } else {
            return null;
        }
    }
}
