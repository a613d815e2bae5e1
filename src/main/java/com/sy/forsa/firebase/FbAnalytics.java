/*
 * Sends fixed-name Firebase Analytics events, one method per event, through the FirebaseAnalytics
 * instance held by the ApplicationManager application object. Each event is logged with an empty
 * Bundle, so it carries only its name.
 */
package com.sy.forsa.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sy.forsa.activities.ApplicationManager;

public class FbAnalytics {

    private FirebaseAnalytics firebaseAnalytics;

    private FbAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /**
     * The context is cast to ApplicationManager, so the Application object itself must be passed;
     * an activity context fails the cast with a ClassCastException. Every call makes a new
     * wrapper, with no caching.
     */
    public static FbAnalytics getInstance(Context context) {
        FirebaseAnalytics firebaseAnalytics = ((ApplicationManager) context).getFirebaseAnalytics();
        FbAnalytics fbAnalytics = new FbAnalytics(firebaseAnalytics);
        return fbAnalytics;
    }

    public void logFilterButtonEvent() {
        Bundle bundle = new Bundle();
        // The event name is fixed here, so changing the string starts a separately named event in
        // analytics.
        firebaseAnalytics.logEvent("Filter_Button_Clicked", bundle);
    }

    public void logSearchLoadMoreEvent() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("Search_Load_More", bundle);
    }

    public void logFilterResultLoadMoreEvent() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("Filter_Result_Load_More", bundle);
    }

    public void logFilterActivityButtonEvent() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("Filter_Continue_Button_Clicked", bundle);
    }

    public void logFilterResultFromTagsEvent() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("Forsa_Tags_Clicked", bundle);
    }
    public void logMakeCallEvent() {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("On_Click_Call_Number", bundle);
    }
}
