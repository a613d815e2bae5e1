/*
 * Full-screen launch screen for a tapped push message, whose id arrives in the "notification"
 * extra. Before moving on, it applies the saved app language, or the device language when none is
 * saved, and fills ApplicationManager with lookup lists read from the local AppDatabase, which the
 * screens opened later use. After 200 ms it starts the target screen chosen by the "activity"
 * extra, passing the id on, and finishes. Without a "notification" extra it only shows the layout.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.TextView;

import com.sy.forsa.R;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import java.util.Locale;

public class PreNotificationActivity extends MasterActivity {

        TextView endOfPage;
        Intent intent;
        AppDatabase database;
        /**
         * The job or course id from the push, passed on unchanged to the next screen.
         */
        String jobOrCourseId;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_forsa_notification);
                assignUIReference();
        }

        private void assignUIReference() {
                // Hides the status bar while this screen is shown.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                endOfPage = findViewById(R.id.text_view_end_of_page);
                Spannable spannable = new SpannableStringBuilder(getResources().getString(R.string.forsaPowered));
                // Bolds characters 11 through 17 of the forsaPowered string; the range is fixed,
                // so it depends on the text of that resource.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                endOfPage.setText(spannable);
                database = AppDatabase.getInstance(this);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("notification"))) {
                        intent = getIntent();
                        jobOrCourseId = intent.getStringExtra("notification");
                        // Uses the saved app language when a value is stored, and the device
                        // locale otherwise.
                        if (CustomerUtils.getInstance(this).getString("language_app") != null) {
                                Utils.getInstance(this).setLocale(CustomerUtils.getInstance(this).getString("language_app"), false);
                        } else {
                                Utils.getInstance(this).setLocale(Locale.getDefault().getLanguage(), false);
                        }
                        // Runs before the delayed start, so the lookup lists are already loaded
                        // when the next screen opens.
                        assignValuesInApplication();
                        // An "activity" value of 1, or a missing extra (which defaults to 1),
                        // opens ForsaActivity with the id.
                        if (getIntent().getIntExtra("activity", 1) == 1) {
                                new Handler().postDelayed(() -> {
                                        startActivity(new Intent(this, ForsaActivity.class).putExtra("notification", jobOrCourseId));
                                        finish();
                                }, 200);
                        } else if (getIntent().getIntExtra("activity", 1) == 3) {
                                new Handler().postDelayed(() -> {
                                        startActivity(new Intent(this, CourseDetailsActivity.class).putExtra("notification", jobOrCourseId));
                                        finish();
                                }, 200);
                        } else {
                                // Any other value opens the notification list. It sets
                                // "notification" to a non-empty value so that back from that list
                                // goes to MainActivity.
                                new Handler().postDelayed(() -> {
                                        startActivity(new Intent(this, NotificationActivity.class).putExtra("notification", "notification"));
                                        finish();
                                }, 200);
                        }
                }
        }

        /**
         * Each list is read with the category key that the local values table stores it under, and
         * is set on its matching ApplicationManager field.
         */
        private void assignValuesInApplication() {
                //load lookup values from the local database into the application
                ((ApplicationManager) getApplication()).setCities(database.valuesDao().getListItem("City"));
                ((ApplicationManager) getApplication()).setNationalities(database.valuesDao().getListItem("Nationality"));
                ((ApplicationManager) getApplication()).setMilitaryServes(database.valuesDao().getListItem("Military"));
                ((ApplicationManager) getApplication()).setJobLevels(database.valuesDao().getListItem("JobLevel"));
                ((ApplicationManager) getApplication()).setJobRoles(database.valuesDao().getListItem("JobRole"));
                ((ApplicationManager) getApplication()).setJobStatus(database.valuesDao().getListItem("JobStatus"));
                ((ApplicationManager) getApplication()).setSalaryRanges(database.valuesDao().getListItem("Salary"));//Salary Range
                ((ApplicationManager) getApplication()).setExpYears(database.valuesDao().getListItem("ExpYears"));//Experience Years
                ((ApplicationManager) getApplication()).setEduLevels(database.valuesDao().getListItem("EduLevel"));
                ((ApplicationManager) getApplication()).setHowHearList(database.valuesDao().getListItem("HowHear"));//How Hear
                ((ApplicationManager) getApplication()).setSocialMedias(database.valuesDao().getListItem("SocialMedias"));
                ((ApplicationManager) getApplication()).setIndustries(database.valuesDao().getListItem("Industry"));
                ((ApplicationManager) getApplication()).setLanguages(database.valuesDao().getListItem("Language"));
                ((ApplicationManager) getApplication()).setBirthYearList(database.valuesDao().getListItem("BirthYear"));//Birth Year
                ((ApplicationManager) getApplication()).setTravelFrequencies(database.valuesDao().getListItem("TravelFrequency"));//Travel Fequency
                ((ApplicationManager) getApplication()).setGender(database.valuesDao().getListItem("Gender"));
                ((ApplicationManager) getApplication()).setJobTypes(database.valuesDao().getListItem("JobType"));//Job Type
                ((ApplicationManager) getApplication()).setForsaRefuseReasons(database.valuesDao().getListItem("ForsaApplyRefusedReasons"));
        }
}
