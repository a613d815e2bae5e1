/*
 * Shows the user's CV completeness score as an animated ring with a coloured percentage and status
 * label, lists the rating items still missing, and sends each tapped item to an activity or
 * fragment where it can be filled in. onCreate wires the views and listeners, then
 * getMissingCvInformation observes the view model's CvRating and passes each emission to
 * setDataInRecycler, which drives setCircularScore. The score is saved in CustomerUtils under
 * "rating_cv_score" and kept in ratingCvScore, so onResume, onActivityResult with request code 131
 * and updateDataAfterChangeDataInFragment can each trigger a reload. The PDF actions go through a
 * storage permission check, then a template dialog whose list is filled by cvTemplatesGotFromApi,
 * and end in UtilRepository.generatePDFApi.
 */
package com.sy.forsa.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerCvTemplateAdapter;
import com.sy.forsa.adapters.RecyclerRatingCVAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.fragments.PortfolioFragment;
import com.sy.forsa.fragments.SkillsFragment;
import com.sy.forsa.fragments.UploadImageFragment;
import com.sy.forsa.interfaces.OnClickCvRatingItem;
import com.sy.forsa.interfaces.OnCvTemplateSelected;
import com.sy.forsa.interfaces.OnCvTemplatesGotFromApi;
import com.sy.forsa.models.CvRating;
import com.sy.forsa.models.CvRatingItem;
import com.sy.forsa.models.CvTemplate;
import com.sy.forsa.repositories.UtilRepository;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.EmployeeCvRatingViewModel;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

/**
 * Acts as the listener for rating item taps from the rating adapter, for the template list
 * returned by the template API call, and for template taps inside the template dialog.
 */
public class RatingCVActivity extends MasterActivity implements OnClickCvRatingItem, OnCvTemplatesGotFromApi, OnCvTemplateSelected
{
    DrawerLayout drawerLayout;

    ImageView navIc,backIc;

    /**
     * mainLayout holds the rating screen and containerNavigationLayout holds fragments shown
     * through Navigation; the back handling shows mainLayout again once the last fragment entry is
     * popped.
     */
    ViewGroup
            mainLayout,
            containerNavigationLayout;

    RecyclerView recyclerView;
    EmployeeCvRatingViewModel employeeCvRatingViewModel;
    RecyclerRatingCVAdapter recyclerAdapter;

    RecyclerView recyclerViewCvTemplates;
    RecyclerCvTemplateAdapter recyclerAdapterCvTemplates;
    List<CvTemplate> cvTemplates;
    /**
     * Stays null until cvTemplatesGotFromApi first runs, and the download button ignores taps
     * while it is null.
     */
    CvTemplate cvTemplateSelected;

    /**
     * Set through setSomeDataInFragmentChanged and consumed by
     * updateDataAfterChangeDataInFragment, which clears it again.
     */
    boolean someDataInFragmentChanged = false;
    /**
     * Becomes true once a score has been shown, so onResume does not compare against ratingCvScore
     * before any data has arrived.
     */
    boolean firstOpenCvRatingActivity=false;
    int ratingCvScore;

    LinearLayout
            generatePDFLayout,
            sharePDFLayout,
            viewYourCVLayout;

    /////Dialog Language
    ViewGroup englishLayout,arabicLayout;
    TextView engTitle,arTitle;

    /**
     * Language toggle of the template dialog: true sends "en" to generatePDFApi and false sends
     * "ar"; showCVTemplatePopUp resets it to true on each opening.
     */
    boolean isEngCvTemplateSelected = true;
    TextView totalScoreView,textUnderCircular;
    CircularProgressBar circularProgressBar;
    ViewGroup cvCompletedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_cv);
        // Views must be found before assignAction attaches listeners to them, and before
        // Navigation is set up with the layouts registered there.
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();

        // When the stored app language is "ar", the back button gets the back_ic drawable in place
        // of the one set by the layout.
        if(CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar"))
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));

        getMissingCvInformation();

    }

    private void assignUIReference()
    {
        mainLayout = findViewById(R.id.main_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        // Registers both layouts with the MasterActivity setters; the container starts hidden so
        // the rating screen is visible until a fragment is shown.
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        containerNavigationLayout.setVisibility(View.GONE);
        backIc = findViewById(R.id.back_ic_btn);
        navIc = findViewById(R.id.nav_ic_btn);
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        employeeCvRatingViewModel=ViewModelProviders.of(this).get(EmployeeCvRatingViewModel.class);

        totalScoreView=findViewById(R.id.percent_cv_value_view);
        circularProgressBar=findViewById(R.id.circularProgressBar);
        cvCompletedLayout=findViewById(R.id.cv_completed_layout);
        //Report Cv
        generatePDFLayout=findViewById(R.id.generate_pdf_nav);
        sharePDFLayout=findViewById(R.id.share_pdf_nav);
        viewYourCVLayout=findViewById(R.id.view_your_cv_nav);
        textUnderCircular=findViewById(R.id.text_under_circular);

    }

    private void assignAction()
    {
        backIc.setOnClickListener(view -> setOnClickBackButton(view));
        navIc.setOnClickListener(view -> setOnClickNavButton(view));
        generatePDFLayout.setOnClickListener(view -> setOnClickGeneratePDFNavLayout(view));
        sharePDFLayout.setOnClickListener(view -> setOnClickSharePDFNavLayout(view));
        viewYourCVLayout.setOnClickListener(view -> setOnClickViewYourCVNavLayout(view));
    }

    private void setOnClickNavButton(View view)
    {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Ignored while the drawer is open; otherwise it closes an open popup first, then pops a
     * fragment, and only finishes the activity when neither applies.
     */
    private void setOnClickBackButton(View view)
    {
        if(! Utils.getInstance(this).isDrawerOpened())
        {
            if (PopUp.getInstance().isShowing()) PopUp.getInstance().dismiss();
            else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                // With exactly one entry left, this pop empties the back stack, so the rating
                // screen is shown again and the fragment container is hidden.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(this).refreshNavigation();
            }
            else finish();
        }
    }

    /**
     * Generate and view both pass action 0 and share passes 1; the value is only forwarded to
     * generatePDFApi.
     */
    private void setOnClickGeneratePDFNavLayout(View view)
    {
        grantPermission(0);
    }

    private void setOnClickSharePDFNavLayout(View view) {
        grantPermission(1);
    }

    private void setOnClickViewYourCVNavLayout(View view) {
        grantPermission(0);
    }

    /**
     * With write permission already granted, the template dialog opens at once; otherwise read and
     * write permissions are requested under STORAGE_PERMISSION and no dialog is shown on this tap.
     */
    private void grantPermission(int pdfAction)
    {
        if ((ContextCompat.checkSelfPermission(RatingCVActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
        {
            showCVTemplatePopUp(pdfAction);

        }
        else ActivityCompat.requestPermissions(RatingCVActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
    }

    /**
     * Language-only dialog: each button asks for the PDF in its language with template type 0,
     * then closes the popup.
     */
    private void showLanguagePopUp(int pdfAction)
    {
        View view= PopUp.getInstance().showLanguageCVDialog(this);
        ViewGroup englishButton=view.findViewById(R.id.english_btn);
        ViewGroup arabicButton=view.findViewById(R.id.arabic_btn);

        RatingCVActivity activity = RatingCVActivity.this;

        englishButton.setOnClickListener(view1 ->
        {
           UtilRepository.getInstance(activity.getApplication())
                   .generatePDFApi(activity,pdfAction,"en",0);

            PopUp.getInstance().dismiss();
        });

        arabicButton.setOnClickListener(view12 ->
        {
            UtilRepository.getInstance(activity.getApplication())
                    .generatePDFApi(activity,pdfAction,"ar",0);
            PopUp.getInstance().dismiss();
        });
    }

    /**
     * The language views are kept in fields because setEnglishLayout and setArabicLayout recolour
     * them after this method returns.
     */
    private void showCVTemplatePopUp(int pdfAction)
    {

        View view= PopUp.getInstance().showCVTemplateDialog(this);
        englishLayout =view.findViewById(R.id.english_layout);
        engTitle =view.findViewById(R.id.english_text_view);

        arabicLayout =view.findViewById(R.id.arabic_layout);
        arTitle =view.findViewById(R.id.arabic_text_view);

        ViewGroup downloadCvBtn=view.findViewById(R.id.download_cv_btn);


        //Recycler View
        recyclerViewCvTemplates=view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCvTemplates.setLayoutManager(layoutManager);

        // Each opening starts with English selected, whatever was chosen the last time.
        isEngCvTemplateSelected = true;

        // Asynchronous fetch; the recycler has no adapter until cvTemplatesGotFromApi attaches
        // one, and this activity is passed both as context and as the listener.
        UtilRepository.getInstance(getApplication()).getCvTemplateApi(this,this);

        RatingCVActivity activity=RatingCVActivity.this;
        englishLayout.setOnClickListener(view1 -> setEnglishLayout(view1));
        engTitle.setOnClickListener(view1 -> setEnglishLayout(view1));

        arabicLayout.setOnClickListener(view15 -> setArabicLayout(view15));
        arTitle.setOnClickListener(view12 -> setArabicLayout(view12));

        downloadCvBtn.setOnClickListener(view13 ->
        {
            // Before the template list has ever arrived nothing is selected, so the tap is ignored
            // and the dialog stays open.
            if (this.cvTemplateSelected == null) return;
            // For example, with Arabic toggled on and a selected template of cvType 3, this calls
            // generatePDFApi(activity, pdfAction, "ar", 3).
            UtilRepository.getInstance(activity.getApplication())
                    .generatePDFApi(activity,pdfAction, activity.isEngCvTemplateSelected? "en":"ar",this.cvTemplateSelected.getCvType());
            PopUp.getInstance().dismiss();
        });
    }


    /**
     * The chosen language gets white text and the selected border, and the other one gets grey
     * text and the plain border; setArabicLayout does the reverse.
     */
    private void setEnglishLayout(View view)
    {
        engTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        arTitle.setTextColor(getResources().getColor(R.color.colorGray));

        englishLayout.setBackground(getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        arabicLayout.setBackground(getResources().getDrawable(R.drawable.border_setting_lang_layout));
        isEngCvTemplateSelected = true;

    }



    private void setArabicLayout(View view)
    {
        arTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        engTitle.setTextColor(getResources().getColor(R.color.colorGray));

        arabicLayout.setBackground(getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        englishLayout.setBackground(getResources().getDrawable(R.drawable.border_setting_lang_layout));
        isEngCvTemplateSelected=false;

    }

    /**
     * Copies the result into a new list owned by this activity and preselects the first template,
     * so download works without a tap; it reads index 0 and so expects a non-empty list.
     */
    @Override
    public void cvTemplatesGotFromApi(List<CvTemplate> _cvTemplates)
    {
        cvTemplates=new ArrayList<>();
        cvTemplates.addAll(_cvTemplates);
        cvTemplates.get(0).setSelected(true);
        cvTemplateSelected=cvTemplates.get(0);
        recyclerAdapterCvTemplates=new RecyclerCvTemplateAdapter(this,cvTemplates,this);
        recyclerViewCvTemplates.setAdapter(recyclerAdapterCvTemplates);
    }



    @Override
    public void onTemplateSelected(CvTemplate cvTemplateSelected)
    {
        updateSelectedTemplate(cvTemplateSelected);
    }

    /**
     * Clears every flag, then matches by cvType and marks the passed object as selected, making it
     * cvTemplateSelected. For example, with types 1, 2 and 3 and a tap on type 2, all three flags
     * go false and the tapped instance is marked and stored. The whole adapter is then redrawn.
     */
    private void updateSelectedTemplate(CvTemplate cvTemplateSelected)
    {
        for(CvTemplate cvTemplate:cvTemplates)
        {
            cvTemplate.setSelected(false);
            if(cvTemplate.getCvType()==cvTemplateSelected.getCvType())
            {
                cvTemplateSelected.setSelected(true);
                this.cvTemplateSelected=cvTemplateSelected;
            }
        }
        recyclerAdapterCvTemplates.notifyDataSetChanged();
    }

    public void getMissingCvInformation()
    {
        // Each call registers an observer with this activity as lifecycle owner; every emitted
        // CvRating cancels the progress dialog and rebuilds the screen.
        employeeCvRatingViewModel.getMissingCvInformation(this)
                .observe(this, new Observer<CvRating>()
                {
                    @Override
                    public void onChanged(CvRating cvRating)
                    {
                        ProgressDialog.getInstance().cancel();
                        setDataInRecycler(cvRating);
                    }
                });
    }

    /**
     * Builds a fresh adapter for each result. At a total of 100 or more, the list is replaced by
     * the completed layout; below that, the list is shown and the completed layout hidden.
     */
    private void setDataInRecycler(CvRating cvRating)
    {
        setCircularScore(cvRating.getTotalScore());

        recyclerAdapter=new RecyclerRatingCVAdapter(this,cvRating.getRatingItems(),this);
        recyclerView.setAdapter(recyclerAdapter);

        if(cvRating.getTotalScore()>=100)
        {
            recyclerView.setVisibility(View.GONE);
            cvCompletedLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            cvCompletedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Branches are checked in order: up to 25 is poor, up to 50 fair, up to 75 good, and anything
     * higher professional. For example, 60 fails the first two tests and lands in the good branch,
     * showing "60%" in the good colour. Storing the score and setting firstOpenCvRatingActivity
     * lets onResume detect later changes; the ring animates over 1000 ms.
     */
    private void setCircularScore(Integer totalScore)
    {
        String totalScoreValue=totalScore+"%";

        CustomerUtils.getInstance(this).addInt("rating_cv_score",totalScore);
        ratingCvScore=totalScore;
        firstOpenCvRatingActivity=true;
        circularProgressBar.setProgressWithAnimation(totalScore,(long) 1000);
        if(totalScore<=25)
        {
            circularProgressBar.setProgressBarColor(getResources().getColor(R.color.colorCvRatingLess25));
            setColorForRatingScore(totalScoreView,totalScoreValue,getResources().getColor(R.color.colorCvRatingLess25));

            Utils.getInstance(this).setStyleForCvRatingValue(textUnderCircular,
                    getResources().getString(R.string.firstPartCvRatingStatus),getResources().getString(R.string.poor),getResources().getColor(R.color.colorCvRatingLess25));
        }
        else if(totalScore<=50)
        {
            circularProgressBar.setProgressBarColor(getResources().getColor(R.color.colorCvRatingLess50));
            setColorForRatingScore(totalScoreView,totalScoreValue,getResources().getColor(R.color.colorCvRatingLess50));

            Utils.getInstance(this).setStyleForCvRatingValue(textUnderCircular,
                    getResources().getString(R.string.firstPartCvRatingStatus),getResources().getString(R.string.fair),getResources().getColor(R.color.colorCvRatingLess50));
        }

        else if(totalScore<=75)
        {
            circularProgressBar.setProgressBarColor(getResources().getColor(R.color.colorCvRatingLess75));
            setColorForRatingScore(totalScoreView,totalScoreValue,getResources().getColor(R.color.colorCvRatingLess75));

            Utils.getInstance(this).setStyleForCvRatingValue(textUnderCircular,
                    getResources().getString(R.string.firstPartCvRatingStatus),getResources().getString(R.string.good),getResources().getColor(R.color.colorCvRatingLess75));
        }

        else
        {
            circularProgressBar.setProgressBarColor(getResources().getColor(R.color.colorCvRatingLess100));
            setColorForRatingScore(totalScoreView,totalScoreValue,getResources().getColor(R.color.colorCvRatingLess100));

            Utils.getInstance(this).setStyleForCvRatingValue(textUnderCircular,
                    getResources().getString(R.string.firstPartCvRatingStatus),getResources().getString(R.string.professional),getResources().getColor(R.color.colorCvRatingLess100));
        }
    }

    /**
     * The span covers the whole text, so the percent sign takes the same colour as the number.
     */
    private void setColorForRatingScore(TextView view, String text, int color)
    {
        Spannable spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /**
     * Same order as the on-screen back button, but it falls back to the default back behaviour in
     * place of finish().
     */
    @Override
    public void onBackPressed()
    {
        if(Utils.getInstance(this).isDrawerOpened()) return;

        if (PopUp.getInstance().isShowing()) PopUp.getInstance().dismiss();
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            {
                mainLayout.setVisibility(View.VISIBLE);
                containerNavigationLayout.setVisibility(View.GONE);
            }
            getSupportFragmentManager().popBackStack();
            Navigation.getInstance(this).refreshNavigation();
        }
        else super.onBackPressed();
    }

    /**
     * Types 0 to 2 open AddEducationActivity and 3 to 4 open AddExperienceActivity, each with
     * request code 131 and the type as a string extra. Types 5 to 8 show a fragment through
     * Navigation. Any other type does nothing.
     */
    @Override
    public void cvRatingItemClicked(CvRatingItem _cvRatingItem)
    {
        int choice=_cvRatingItem.getType();
        switch (choice)
        {
            case 0:
                startActivityForResult(new Intent(this,AddEducationActivity.class)
                        .putExtra("typeFromRatingCv",String.valueOf(_cvRatingItem.getType())),131);
                break;

            case 1:
                startActivityForResult(new Intent(this,AddEducationActivity.class)
                        .putExtra("typeFromRatingCv",String.valueOf(_cvRatingItem.getType())),131);
                break;
            case 2:
                startActivityForResult(new Intent(this,AddEducationActivity.class)
                        .putExtra("typeFromRatingCv",String.valueOf(_cvRatingItem.getType())),131);
                break;

            case 3:
                startActivityForResult(new Intent(this,AddExperienceActivity.class)
                        .putExtra("typeFromRatingCv",String.valueOf(_cvRatingItem.getType())),131);
                break;

            case 4:

                // Type 4 also passes the work experience id of the rating item.
                startActivityForResult(new Intent(this,AddExperienceActivity.class)
                        .putExtra("typeFromRatingCv",String.valueOf(_cvRatingItem.getType()))
                        .putExtra("workExpId", _cvRatingItem.getWorkExperId() ),131);
                break;

            case 5:
                LanguagesFragment languagesFragment= LanguagesFragment.getInstance();
                Navigation.getInstance(this).refreshViewOnClick();
                Navigation.getInstance(this).showFragment(languagesFragment);
                break;

            case 6:
                SkillsFragment skillsFragment = SkillsFragment.getInstance();
                Navigation.getInstance(this).refreshViewOnClick();
                Navigation.getInstance(this).showFragment(skillsFragment);
                break;

            case 7:
                UploadImageFragment uploadImageFragment= UploadImageFragment.getInstance();
                Navigation.getInstance(this).refreshViewOnClick();
                Navigation.getInstance(this).showFragment(uploadImageFragment);
                break;

            case 8:
                PortfolioFragment portfolioFragment= PortfolioFragment.getInstance();
                Navigation.getInstance(this).refreshViewOnClick();
                Navigation.getInstance(this).showFragment(portfolioFragment);
                break;

        }
    }

    /**
     * Only a RESULT_OK reply to request code 131 reloads the rating and refreshes the navigation;
     * a cancelled screen leaves the shown score untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 131 && resultCode == RESULT_OK)
        {
            getMissingCvInformation();
            Navigation.getInstance(this).refreshNavigation();
        }
    }

    public void setSomeDataInFragmentChanged(boolean someDataInFragmentChanged)
    {
        this.someDataInFragmentChanged = someDataInFragmentChanged;
    }

    public boolean isSomeDataInFragmentChanged()
    {
        return someDataInFragmentChanged;
    }

    /**
     * Reloads only when the flag is set, and always clears it afterwards, so repeated calls reload
     * at most once per change.
     */
    public void updateDataAfterChangeDataInFragment()
    {
        if(this.isSomeDataInFragmentChanged()) getMissingCvInformation();
        setSomeDataInFragmentChanged(false);
    }

    /**
     * Reloads only after a score has been shown and when the stored value differs from the
     * displayed one; for example, with 40 on screen and 55 stored, the rating is fetched again.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(ratingCvScore != CustomerUtils.getInstance(this).getInt("rating_cv_score") && firstOpenCvRatingActivity)
            getMissingCvInformation();
    }
}
