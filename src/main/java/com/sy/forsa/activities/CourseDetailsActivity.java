/*
 * Shows one course's details and lets the user register for it or cancel the registration.
 * onCreate binds the views, wires the clicks and sets up navigation, then asks CourseViewModel for
 * the course whose id came from the launching intent. The observer stores the result in
 * courseObject and hands it to displayData, which fills the views in English or Arabic depending
 * on the stored app language. The apply buttons read courseObject's registered flag to choose
 * between applying and cancelling, and they flip the flag and the button labels only when the
 * server answers 200. Back handling closes the popup and unwinds the fragment back stack before it
 * leaves the screen, and does nothing while the drawer is open.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.Course;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.CourseViewModel;

public class CourseDetailsActivity extends MasterActivity {
    /**
     * Both buttons share one click handler and are always relabeled together, so they always show
     * the same register/cancel state.
     */
    Button applyButton, applyButton2;
    ImageView backIc;
    /**
     * mainLayout and containerNavigationLayout alternate in visibility: the course content shows
     * while the fragment back stack is empty, and the back handlers bring it back when the last
     * fragment is popped.
     */
    ViewGroup mainLayout, containerNavigationLayout, endDateLayout, certLayout, timesLayout, timesAboveEndDateLayout;
    ImageView certImg;
    ImageView courseCover;
    TextView courseTitle, courseAddress, courseDesc, courseInstitute;
    TextView studentNumber, duration, hours, startDate, endDate, times, timesAboveEndDate, discount, oldPrice;
    TextView tutorName, tutorDesc, discountTitle, oldPriceTitle, newPriceTitle, newPrice, startDateTitle, endDateTitle, timesTitle, timesAboveEndDateTitle;
    CircularImageView tutorImg, InstituteImg;
    Intent intent;
    /**
     * courseId is resolved once in getCourseId and reused for the details, apply and cancel
     * requests; lang is read once in assignUIReference and picks the language branch in
     * displayData.
     */
    String courseId, lang;
    CourseViewModel courseViewModel;
    /**
     * Null until the details observer first fires, and the apply handler ignores taps while it is
     * null; it holds the registration flag that the apply and cancel observers update.
     */
    Course courseObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // The order matters: assignUIReference sets courseId through getCourseId and creates the
        // view model that getCourseDetails needs, and it binds the views that assignAction
        // attaches listeners to.
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();
        getCourseDetails();
    }

    private void assignUIReference() {
        lang = CustomerUtils.getInstance(this).getString("language_app");
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        backIc = findViewById(R.id.back_ic_btn);
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        // Hidden at start so only the course content is visible until a fragment is shown.
        containerNavigationLayout.setVisibility(View.GONE);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        getCourseId();

        courseCover = findViewById(R.id.course_cover);
        applyButton = findViewById(R.id.apply_btn);
        applyButton2 = findViewById(R.id.apply_btn_2);
        courseTitle = findViewById(R.id.course_title);
        courseDesc = findViewById(R.id.course_desc);

        endDateLayout = findViewById(R.id.end_date_layout_id);
        timesLayout = findViewById(R.id.times_layout_id);
        timesAboveEndDateLayout = findViewById(R.id.times_above_end_date_layout_id);

        studentNumber = findViewById(R.id.student_number);
        duration = findViewById(R.id.duration_id);
        hours = findViewById(R.id.hours_number);
        startDateTitle = findViewById(R.id.start_date_title_id);
        endDateTitle = findViewById(R.id.end_date_title_id);
        timesTitle = findViewById(R.id.times_title_id);
        timesAboveEndDateTitle = findViewById(R.id.times_above_end_date_title_id);
        startDate = findViewById(R.id.start_date_id);
        endDate = findViewById(R.id.end_date_id);
        times = findViewById(R.id.times_id);
        timesAboveEndDate = findViewById(R.id.times_above_end_date_id);
        newPriceTitle = findViewById(R.id.new_price_title);
        oldPriceTitle = findViewById(R.id.old_price_title_id);
        discountTitle = findViewById(R.id.discount_title_id);
        newPrice = findViewById(R.id.new_price);
        oldPrice = findViewById(R.id.old_price_id);
        discount = findViewById(R.id.discount_id);

        tutorName = findViewById(R.id.tutor_name);
        tutorImg = findViewById(R.id.tutor_img);
        tutorDesc = findViewById(R.id.tutor_desc);

        certImg = findViewById(R.id.certificate_img);
        certLayout = findViewById(R.id.cert_layout);

        courseAddress = findViewById(R.id.course_address);
        courseInstitute = findViewById(R.id.course_institute);
        InstituteImg = findViewById(R.id.Institute_img);

        // For Arabic, the back icon is replaced with the back_ic drawable; other languages keep
        // the icon set in the layout.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));

        }

    }

    /**
     * Takes the course id from the first non-empty extra among "notification", "notificationType"
     * and "courseId", so a launch from a notification wins over a normal launch. If the first two
     * are empty, the result is whatever the "courseId" extra holds, which may be null.
     */
    private void getCourseId() {
        intent = getIntent();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("notification"))) {
            courseId = intent.getStringExtra("notification");
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("notificationType"))) {
                courseId = intent.getStringExtra("notificationType");

            } else {
                courseId = intent.getStringExtra("courseId");
            }

        }
    }

    private void assignAction() {
        backIc.setOnClickListener(v -> setOnClickBackIcButton(v));
        applyButton.setOnClickListener(view -> setOnClickApplyButton(view));
        applyButton2.setOnClickListener(view -> setOnClickApplyButton(view));
    }

    /**
     * Follows the same steps as onBackPressed except for the last one. Nothing happens while the
     * drawer is open; otherwise an open popup is dismissed first, then one fragment is popped, and
     * only with an empty back stack does the activity close, here always through finish().
     */
    private void setOnClickBackIcButton(View view) {
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // When exactly one entry remains, popping it leaves no fragment, so the course
                    // content is shown and the fragment container hidden before the pop.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }
                    getSupportFragmentManager().popBackStack();
                    Navigation.getInstance(this).refreshNavigation();
                } else {
                    // A screen opened from a notification starts MainActivity before finishing, so
                    // the user lands in the app instead of leaving it. This test is for non-null,
                    // while getCourseId tests for non-empty.
                    if (getIntent().getStringExtra("notification") != null) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }

                }
            }
        }
    }

    /**
     * Toggles registration according to courseObject's flag: a registered user sends a cancel
     * request, anyone else an apply request. Each observer cancels the progress dialog on any
     * result but changes the labels and the flag only on status 200, so a failed request leaves
     * the screen as it was.
     */
    private void setOnClickApplyButton(View view) {
        // Taps before the course details arrive are ignored, since the registered flag is not yet
        // known.
        if (courseObject == null) {
            return;
        }
        if (courseObject.isAlreadyRegistered()) {
            courseViewModel.cancelApplyCourse(this, courseId).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer statusCode) {
                    ProgressDialog.getInstance().cancel();
                    if (statusCode == 200) {
                        applyButton.setText(getResources().getString(R.string.apply));
                        applyButton2.setText(getResources().getString(R.string.apply));
                        // Keeps the local flag in step with the server, so the next tap sends an
                        // apply request.
                        courseObject.setAlreadyRegistered(false);
                        Log.d("TSTS","apply course canceled");

                    }
                }
            });
        } else {
            courseViewModel.applyCourse(this, courseId).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer statusCode) {
                    ProgressDialog.getInstance().cancel();
                    if (statusCode == 200) {
                        applyButton.setText(getResources().getString(R.string.cancelApply));
                        applyButton2.setText(getResources().getString(R.string.cancelApply));
                        // Keeps the local flag in step with the server, so the next tap sends a
                        // cancel request.
                        courseObject.setAlreadyRegistered(true);
                        Log.d("TSTS","course applied");
                    }
                }
            });
        }

    }

    /**
     * If the LiveData emits again, the observer runs again: each emission replaces courseObject
     * and redraws the whole screen.
     */
    private void getCourseDetails() {
        courseViewModel.getCourseDetails(this, courseId).observe(this, new Observer<Course>() {
            @Override
            public void onChanged(Course course) {
                courseObject = course;
                ProgressDialog.getInstance().cancel();
                displayData(course);
            }
        });
    }

    /**
     * Fills the screen from one Course. The fields that do not depend on language are set first:
     * the registration label, the images, the prices, the discount and the price titles. lang then
     * chooses the English getters when it equals "en" (ignoring case) and the Ar getters
     * otherwise. Most text fields are set only when their value is non-empty, so an empty value
     * leaves the text already in the view in place.
     */
    private void displayData(Course course) {
        if (course.isAlreadyRegistered()) {
            applyButton.setText(getResources().getString(R.string.cancelRegister));
            applyButton2.setText(getResources().getString(R.string.cancelRegister));
        } else {
            applyButton.setText(getResources().getString(R.string.registerCourse));
            applyButton2.setText(getResources().getString(R.string.registerCourse));
        }

        // Images load only for non-empty URLs; the tutor and institute images show placeholder_img
        // while loading and on error, while the cover has no placeholder.
        if (!TextUtils.isEmpty(course.getImage()))
            Picasso.with(this).load(course.getImage()).into(courseCover);

        if (!TextUtils.isEmpty(course.getTutorImage()))
            Picasso.with(this).load((course.getTutorImage())).placeholder(getResources().getDrawable(R.drawable.placeholder_img)).error(getResources().getDrawable(R.drawable.placeholder_img)).into(tutorImg);

        if (!TextUtils.isEmpty(course.getInstituteImage()))
            Picasso.with(this).load((course.getInstituteImage())).placeholder(getResources().getDrawable(R.drawable.placeholder_img)).error(getResources().getDrawable(R.drawable.placeholder_img)).into(InstituteImg);

        Utils.getInstance(this).setBoldForTitleText(newPriceTitle, "", getResources().getString(R.string.newPrice));
        Utils.getInstance(this).setBoldForTitleText(oldPriceTitle, "", getResources().getString(R.string.oldPrice));
        Utils.getInstance(this).setBoldForTitleText(discountTitle, "", getResources().getString(R.string.discount));

        // Price text: "0" shows the free string at the fixed _14sdp size, and any other non-empty
        // value shows the value, a space and the syp string, so "1500" becomes "1500 " followed by
        // syp. An empty price shows the free string at the default size.
        if (!TextUtils.isEmpty(course.getPrice())) {
            if (course.getPrice().equals("0")) {
                String string = getResources().getString(R.string.free);
                Utils.getInstance(this).setBoldWithFontSizeForTitleText(newPrice, "", string, (int) getResources().getDimension(R.dimen._14sdp));
            } else {
                String string = course.getPrice() + " " + getResources().getString(R.string.syp);
                Utils.getInstance(this).setBoldForTitleText(newPrice, "", string);
            }
        } else {
            String string = getResources().getString(R.string.free);
            Utils.getInstance(this).setBoldForTitleText(newPrice, "", string);
        }

        // The old price and discount rows are hidden entirely when their values are empty; a
        // discount of "20" is shown as "20 %".
        if (!TextUtils.isEmpty(course.getOldPrice())) {
            Utils.getInstance(this).setBoldForTitleText(oldPriceTitle, "", getResources().getString(R.string.oldPrice));
            oldPrice.setText(course.getOldPrice());
            oldPrice.setVisibility(View.VISIBLE);
            oldPriceTitle.setVisibility(View.VISIBLE);

        } else {
            oldPrice.setVisibility(View.GONE);
            oldPriceTitle.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(course.getDiscount())) {
            Utils.getInstance(this).setBoldForTitleText(discountTitle, "", getResources().getString(R.string.discount));
            discount.setText(course.getDiscount() + " " + "%");
            discount.setVisibility(View.VISIBLE);
            discountTitle.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);
            discountTitle.setVisibility(View.GONE);
        }
        if (lang.equalsIgnoreCase("en")) {

            if (!TextUtils.isEmpty(course.getInstituteName())) {
                Utils.getInstance(this).setBoldForTitleText(courseInstitute, "", course.getInstituteName());
            }

            if (!TextUtils.isEmpty(course.getTitle())) {
                Utils.getInstance(this).setBoldForTitleText(courseTitle, "", course.getTitle());
            }
            if (!TextUtils.isEmpty(course.getTutorName())) {
                tutorName.setText(course.getTutorName());
            }
            if (!TextUtils.isEmpty(course.getHoursNumber())) {
                hours.setText((course.getHoursNumber()));
            }
            if (!TextUtils.isEmpty(course.getDuration())) {
                duration.setText((course.getDuration()));
            }
            if (!TextUtils.isEmpty(course.getTimes())) {
                times.setText((course.getTimes()));
                timesAboveEndDate.setText((course.getTimes()));
            }
            if (!TextUtils.isEmpty(course.getAddress())) {
                courseAddress.setText((course.getAddress()));
            }
            // The certificate section shows only when a certificate image URL exists, and is gone
            // otherwise.
            if (!TextUtils.isEmpty(course.getCertificate())) {
                Picasso.with(this).load(course.getCertificate()).into(certImg);
                certLayout.setVisibility(View.VISIBLE);
            } else {
                certLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(course.getStartDate())) {
                startDate.setText((course.getStartDate()));
            }
            // The times text sits in two rows. With an end date, the end-date row and the lower
            // times row show and the row above the end date is gone. Without one, the end-date row
            // is gone, the upper times row appears, and the lower row turns INVISIBLE, so it still
            // takes up space.
            if (!TextUtils.isEmpty(course.getEndDate())) {
                endDate.setText(course.getEndDate());
                endDateLayout.setVisibility(View.VISIBLE);
                timesAboveEndDateLayout.setVisibility(View.GONE);
                timesLayout.setVisibility(View.VISIBLE);
            } else {
                endDateLayout.setVisibility(View.GONE);
                timesAboveEndDateLayout.setVisibility(View.VISIBLE);
                timesLayout.setVisibility(View.INVISIBLE);
            }

            // The student count is converted with String.valueOf, so a size of 25 displays as
            // "25".
            if (!TextUtils.isEmpty(String.valueOf(course.getSize()))) {
                String size = String.valueOf(course.getSize());
                studentNumber.setText(size);
            }
            // From API 24 (N) the HTML descriptions are parsed with FROM_HTML_MODE_COMPACT; older
            // versions use the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty((course.getDescription())))
                    courseDesc.setText(Html.fromHtml((course.getDescription()), Html.FROM_HTML_MODE_COMPACT));

                if (!TextUtils.isEmpty((course.getTutorDescription())))
                    tutorDesc.setText(Html.fromHtml((course.getTutorDescription()), Html.FROM_HTML_MODE_COMPACT));

            } else {
                if (!TextUtils.isEmpty((course.getDescription())))
                    courseDesc.setText(Html.fromHtml(course.getDescription()));

                if (!TextUtils.isEmpty((course.getTutorDescription())))
                    tutorDesc.setText(Html.fromHtml((course.getTutorDescription())));

            }
        } else {

            // The Arabic branch matches the English one field for field, reading the Ar getters,
            // including a separate Arabic certificate image and size.
            if (!TextUtils.isEmpty(course.getInstituteNameAr())) {
                Utils.getInstance(this).setBoldForTitleText(courseInstitute, "", course.getInstituteNameAr());
            }

            if (!TextUtils.isEmpty(course.getTitleAr())) {
                Utils.getInstance(this).setBoldForTitleText(courseTitle, "", course.getTitleAr());
            }
            if (!TextUtils.isEmpty(course.getTutorNameAr())) {
                tutorName.setText(course.getTutorNameAr());
            }
            if (!TextUtils.isEmpty(course.getHoursNumberAr())) {
                hours.setText((course.getHoursNumberAr()));
            }
            if (!TextUtils.isEmpty(course.getDurationAr())) {
                duration.setText((course.getDurationAr()));
            }
            if (!TextUtils.isEmpty(course.getTimesAr())) {
                times.setText((course.getTimesAr()));
                timesAboveEndDate.setText((course.getTimesAr()));
            }
            if (!TextUtils.isEmpty(course.getAddressAr())) {
                courseAddress.setText((course.getAddressAr()));
            }
            if (!TextUtils.isEmpty(course.getCertificateAr())) {
                Picasso.with(this).load(course.getCertificateAr()).into(certImg);
                certLayout.setVisibility(View.VISIBLE);
            } else {
                certLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(course.getStartDateAr())) {
                startDate.setText((course.getStartDateAr()));
            }
            if (!TextUtils.isEmpty(course.getEndDateAr())) {
                endDate.setText((course.getEndDateAr()));
                endDateLayout.setVisibility(View.VISIBLE);
                timesAboveEndDateLayout.setVisibility(View.GONE);
                timesLayout.setVisibility(View.VISIBLE);
            } else {
                endDateLayout.setVisibility(View.GONE);
                timesAboveEndDateLayout.setVisibility(View.VISIBLE);
                timesLayout.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(String.valueOf(course.getSizeAr()))) {
                String size = String.valueOf(course.getSizeAr());
                studentNumber.setText(size);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty((course.getDescriptionAr())))
                    courseDesc.setText(Html.fromHtml((course.getDescriptionAr()), Html.FROM_HTML_MODE_COMPACT));

                if (!TextUtils.isEmpty((course.getTutorDescriptionAr())))
                    tutorDesc.setText(Html.fromHtml((course.getTutorDescriptionAr()), Html.FROM_HTML_MODE_COMPACT));

            } else {
                if (!TextUtils.isEmpty((course.getDescriptionAr())))
                    courseDesc.setText(Html.fromHtml((course.getDescriptionAr())));

                if (!TextUtils.isEmpty((course.getTutorDescriptionAr())))
                    tutorDesc.setText(Html.fromHtml((course.getTutorDescriptionAr())));

            }
        }
        // The date and times titles are bolded last, from string resources, in the same way for
        // both languages.
        Utils.getInstance(this).setBoldForTitleText(startDateTitle, "", getResources().getString(R.string.startDate));
        Utils.getInstance(this).setBoldForTitleText(endDateTitle, "", getResources().getString(R.string.endDate));
        Utils.getInstance(this).setBoldForTitleText(timesTitle, "", getResources().getString(R.string.times));
        Utils.getInstance(this).setBoldForTitleText(timesAboveEndDateTitle, "", getResources().getString(R.string.times));


    }

    /**
     * Same sequence as the back icon handler, except that with an empty back stack and no
     * notification extra it falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }
                    getSupportFragmentManager().popBackStack();
                    Navigation.getInstance(this).refreshNavigation();
                } else {
                    if (getIntent().getStringExtra("notification") != null) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }
}
