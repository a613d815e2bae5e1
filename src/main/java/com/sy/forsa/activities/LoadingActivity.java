/*
 * Startup screen that applies the saved or device language, asks the view model whether an app
 * update or newer value lists exist, and then routes the user. onCreate builds the views and
 * starts checkUpdate, whose observer either shows an update dialog or compares value versions. The
 * values step either reuses the local database or fetches and stores new values through getValues.
 * assignValuesInApplication then copies every list into ApplicationManager and opens the next
 * screen based on the saved registration, profile and company flags. The checkUpdate field carries
 * the latest update result from the observer to the skip button handler.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.FirebaseApp;
import com.sy.forsa.R;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.CheckUpdate;
import com.sy.forsa.utils.AddToDatabase;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.UtilViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class LoadingActivity extends AppCompatActivity {
    SpinKitView spinKitLoader;
    LinearLayout internetLayout;
    Button tryAgainButton;
    private TextView endOfPage;
    private AppDatabase database;
    private UtilViewModel utilViewModel;
    /**
     * Latest non-null update result; the skip handler reads its values version after the dialog is
     * dismissed.
     */
    CheckUpdate checkUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the stored "language_app" preference when present, otherwise the device's default
        // language, and runs before setContentView so the layout is inflated after the locale is
        // applied.
        if (CustomerUtils.getInstance(this).getString("language_app") == null) {
            Utils.getInstance(this).setLocale(Locale.getDefault().getLanguage(), false);
        } else {
            Utils.getInstance(this).setLocale(CustomerUtils.getInstance(this).getString("language_app"), false);
        }
        setContentView(R.layout.activity_loading);
        FirebaseApp.initializeApp(this);
        // Must run before checkUpdate, which needs utilViewModel and the loader, retry layout and
        // button views assigned here.
        assignUIReference();
        checkUpdate();
    }

    private void assignUIReference() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);
        endOfPage = findViewById(R.id.text_view_end_of_page);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.forsaPowered));
        // Bolds characters 11 through 17 of the powered-by string (end index 18 is exclusive), so
        // that string must be at least 18 characters long in every language.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endOfPage.setText(spannableStringBuilder);
        database = AppDatabase.getInstance(this);
        internetLayout = findViewById(R.id.internet_layout);
        tryAgainButton = findViewById(R.id.try_again_btn);
        spinKitLoader = findViewById(R.id.spin_kit_loader);
    }

    private void checkUpdate() {
        // The observer is bound to this activity's lifecycle and reruns the whole decision for
        // each non-null result it receives.
        utilViewModel.checkUpdate(this, internetLayout, tryAgainButton, spinKitLoader).observe(this, checkUpdate -> {
            if (checkUpdate == null) {
                return;
            }
            this.checkUpdate = checkUpdate;
            // Above version 22 an update dialog is shown instead of continuing; otherwise the flow
            // goes straight to the values step.
            if (checkUpdate.getAppVersion() > 22) {
                // A required update hides the skip button, so the user cannot continue past the
                // dialog.
                if (checkUpdate.isRequiredAppUpdate()) {
                    View view = PopUp.getInstance().showUpdateDialog(this);
                    TextView urlTxtView = view.findViewById(R.id.url);
                    TextView msgUpdateTxtView = view.findViewById(R.id.msg_update);
                    Button skipBtn = view.findViewById(R.id.skip_button);
                    showStoreLink(urlTxtView);
                    msgUpdateTxtView.setText(getResources().getString(R.string.msgRequiredUpdate));
                    skipBtn.setVisibility(View.GONE);
                } else {
                    View view = PopUp.getInstance().showUpdateDialog(this);
                    TextView urlTxtView = view.findViewById(R.id.url);
                    TextView msgUpdateTxtView = view.findViewById(R.id.msg_update);
                    msgUpdateTxtView.setText(getResources().getString(R.string.msgOptionalUpdate));
                    Button skipBtn = view.findViewById(R.id.skip_button);
                    showStoreLink(urlTxtView);
                    skipBtn.setVisibility(View.VISIBLE);
                    // Skipping an optional update continues into the same values decision used
                    // when no update is offered.
                    skipBtn.setOnClickListener(this::setOnClickSkipButton);
                }
            } else {
                Log.d("TSTS", checkUpdate.getValuesVersion() + " " + CustomerUtils.getInstance(this).getInt("values_version"));
                // Local values are reused only when the server's values version is not newer and a
                // non-zero version was stored; for example server 5 with stored 5 reuses, server 6
                // with stored 5 fetches, and a stored 0 always fetches.
                if (checkUpdate.getValuesVersion() <= CustomerUtils.getInstance(this).getInt("values_version") && CustomerUtils.getInstance(this).getInt("values_version") != 0) {
                    assignValuesInApplication();
                } else {
                    getValues(checkUpdate.getValuesVersion());
                }
            }
        });
    }

    /**
     * The store link is one of the stored values; before the first values are stored they are
     * fetched and stored here.
     */
    private void showStoreLink(TextView urlTxtView) {
        // When the store link row is missing, the values are fetched and stored and the method
        // calls itself again to fill the view. If the stored data still lacks the row, it fetches
        // again.
        if (database.valuesDao().getUrlGooglePlay("googleUrl") == null) {
            utilViewModel.getValues(this, false).observe(this, appValues -> {
                if (appValues != null) {
                    AddToDatabase.getInstance(this).assignDatabaseData(appValues);
                    showStoreLink(urlTxtView);
                }
            });
            return;
        }
        // Linkify turns the shown address into a tappable web link.
        urlTxtView.setText(database.valuesDao().getUrlGooglePlay("googleUrl").getVal());
        Linkify.addLinks(urlTxtView, Linkify.WEB_URLS);
    }

    private void setOnClickSkipButton(View view) {
        // Repeats the version rule used in checkUpdate, so both conditions must be changed
        // together.
        if (checkUpdate.getValuesVersion() <= CustomerUtils.getInstance(this).getInt("values_version") && CustomerUtils.getInstance(this).getInt("values_version") != 0) {
            assignValuesInApplication();
        } else {
            getValues(checkUpdate.getValuesVersion());
        }
    }

    private void getValues(int valuesVersion) {
        utilViewModel.getValues(this, false).observe(this, appValues -> {
            if (appValues == null) {
                return;
            }
            // On first creation the values are simply inserted. Later, every table is cleared
            // first so rows from an older values version do not mix with the new ones.
            if (!CustomerUtils.getInstance(this).getBoolean("database_created")) {
                AddToDatabase.getInstance(this).assignDatabaseData(appValues);
            } else {
                AppDatabase.getInstance(this).clearAllTables();
                AddToDatabase.getInstance(this).assignDatabaseData(appValues);
            }
            // The version is saved only after the data is stored, so a null result leaves the old
            // version and the next launch fetches again.
            CustomerUtils.getInstance(this).addInt("values_version", valuesVersion);
            assignValuesInApplication();
        });
    }

    /**
     * Each list is read by its category key, which must match the categories written by
     * AddToDatabase, or the matching list will lack those rows.
     */
    private void assignValuesInApplication() {
        ((ApplicationManager) getApplication()).setCities(database.valuesDao().getListItem("City"));
        ((ApplicationManager) getApplication()).setNationalities(database.valuesDao().getListItem("Nationality"));
        ((ApplicationManager) getApplication()).setMilitaryServes(database.valuesDao().getListItem("Military"));
        ((ApplicationManager) getApplication()).setJobLevels(database.valuesDao().getListItem("JobLevel"));
        ((ApplicationManager) getApplication()).setJobRoles(database.valuesDao().getListItem("JobRole"));
        ((ApplicationManager) getApplication()).setJobStatus(database.valuesDao().getListItem("JobStatus"));
        ((ApplicationManager) getApplication()).setSalaryRanges(database.valuesDao().getListItem("Salary"));
        ((ApplicationManager) getApplication()).setExpYears(database.valuesDao().getListItem("ExpYears"));
        ((ApplicationManager) getApplication()).setEduLevels(database.valuesDao().getListItem("EduLevel"));
        ((ApplicationManager) getApplication()).setHowHearList(database.valuesDao().getListItem("HowHear"));
        ((ApplicationManager) getApplication()).setSocialMedias(database.valuesDao().getListItem("SocialMedias"));
        ((ApplicationManager) getApplication()).setIndustries(database.valuesDao().getListItem("Industry"));
        ((ApplicationManager) getApplication()).setLanguages(database.valuesDao().getListItem("Language"));
        ((ApplicationManager) getApplication()).setBirthYearList(database.valuesDao().getListItem("BirthYear"));
        ((ApplicationManager) getApplication()).setTravelFrequencies(database.valuesDao().getListItem("TravelFrequency"));
        ((ApplicationManager) getApplication()).setGender(database.valuesDao().getListItem("Gender"));
        ((ApplicationManager) getApplication()).setJobTypes(database.valuesDao().getListItem("JobType"));
        ((ApplicationManager) getApplication()).setForsaRefuseReasons(database.valuesDao().getListItem("ForsaApplyRefusedReasons"));
        // Not registered goes to sign-in. Registered with an incomplete profile goes to the person
        // or company basic CV screen. Registered and complete goes to the person or company main
        // screen. finish removes this screen from the back stack.
        if (!CustomerUtils.getInstance(this).getBoolean(Constants.isRegistred)) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        } else if (CustomerUtils.getInstance(this).getBoolean(Constants.isRegistred) && !CustomerUtils.getInstance(this).getBoolean(Constants.isProfileCompleted)) {
            if (!CustomerUtils.getInstance(this).getBoolean(Constants.isCompany)) {
                startActivity(new Intent(this, BasicCvActivity.class));
            } else {
                startActivity(new Intent(this, BasicCompanyCvActivity.class));
            }
            finish();
        } else if (CustomerUtils.getInstance(this).getBoolean(Constants.isRegistred) && CustomerUtils.getInstance(this).getBoolean(Constants.isProfileCompleted)) {
            if (!CustomerUtils.getInstance(this).getBoolean(Constants.isCompany)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, MainCompanyActivity.class));
            }
            finish();
        }
    }

    /**
     * Wrapping the base context with ViewPump makes views inflated by this activity pass through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
