/*
 * Shows a list of questions handed over in the launching intent and, when Apply is tapped, checks
 * that every required question has an answer before sending the answers through JobViewModel.
 * Unanswered required rows are flagged in the adapter and painted red if they are on screen, and
 * nothing is sent. On a successful submit of a new (non-edit) application, the Forsa is put at the
 * front of the stored "applied_list" and added to the applied adapter kept by ApplicationManager.
 * The activity then finishes with RESULT_OK. Back actions pop the fragment back stack first and
 * otherwise finish with RESULT_CANCELED; onResume sends the user to LoadingActivity when that
 * shared adapter is absent.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerJobWithSectionsAdapter;
import com.sy.forsa.adapters.RecyclerQuestionAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.Answer;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.Question;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.JobViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsActivity extends MasterActivity {

    /**
     * Filled from the "Questions" extra and given to the adapter; after that, answers are read
     * back from the adapter, not from this list.
     */
    private List<Question> questions;
    private String forsaId;
    /**
     * The Forsa being applied for; it is the object put into the applied list after a successful
     * non-edit submit.
     */
    private Forsa forsaObject;
    private boolean isEdit;


    private Button apply_btn;
    private RecyclerQuestionAdapter recyclerQuestionAdapter;
    private RecyclerView recyclerQuestions;
    private ImageView backIc;

    private ViewGroup mainLayout;
    private ViewGroup containerNavigationLayout;

    JobViewModel jobViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);

        // The cast requires the extra to have been stored as an ArrayList, or it throws
        // ClassCastException; a missing extra leaves questions null.
        questions = (ArrayList<Question>) getIntent().getSerializableExtra("Questions");
        forsaId = getIntent().getStringExtra("ForsaId");
        forsaObject = (Forsa) getIntent().getSerializableExtra("Forsa");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();
        String lang = CustomerUtils.getInstance(this).getString("language_app");
        // With the app language set to Arabic, the back button image is replaced by the back_ic
        // drawable.
        if (lang.equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(this.getResources().getDrawable(R.drawable.back_ic));
        }
    }

    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);

        // The navigation container starts hidden; both back handlers make it hidden again, and the
        // main layout visible, when the last back-stack entry is popped.
        containerNavigationLayout.setVisibility(View.GONE);
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        recyclerQuestions = findViewById(R.id.recycler_question);
        apply_btn = findViewById(R.id.apply_btn);
        backIc = findViewById(R.id.back_ic_btn);

        // recyclerQuestionAdapter is only set when this posted task runs, after onCreate's
        // main-thread message is done, so it stays null until then.
        new Handler(Looper.getMainLooper()).post(this::assignRecyclerInBackground);
    }

    private void assignAction() {
        apply_btn.setOnClickListener(this::setOnClickApplyButton);
        backIc.setOnClickListener(this::setOnClickBackIcButton);
    }

    /**
     * Looks at every question. A required one with an empty answer is flagged and clears isFilled;
     * any other question, including an optional empty one, becomes an Answer. Example: three
     * questions where only the second is required and empty gives isFilled false and answers
     * holding the first and third, and nothing is sent.
     */
    private void setOnClickApplyButton(View view) {
        boolean isFilled = true;
        List<Answer> answers = new ArrayList<>();
        List<Question> quesList = recyclerQuestionAdapter.getQuestions();
        for (int i = 0; i < quesList.size(); i++) {
            if (TextUtils.isEmpty(quesList.get(i).getAnswer()) && (quesList.get(i).isRequired())) {
                // Setting the flag in the adapter lets rows that are not on screen show the error
                // once they are bound.
                recyclerQuestionAdapter.applyBtnClicked(true, i);
                isFilled = false;
                // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
                // only visible rows are recolored here.
                if (recyclerQuestions.findViewHolderForAdapterPosition(i) != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerQuestions.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        TextView questionNumber = viewHolder.itemView.findViewById(R.id.questionNumber);
                        View viewLayout = viewHolder.itemView.findViewById(R.id.view_layout);
                        TextView required = viewHolder.itemView.findViewById(R.id.required_view);
                        viewLayout.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                        questionNumber.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        required.setText(getResources().getString(R.string.fieldMustEntered));
                        required.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }
                }
            } else {
                Answer answer = new Answer();
                answer.setAnswer(quesList.get(i).getAnswer());
                answer.setForsaQuestionId(quesList.get(i).getId());
                answers.add(answer);
            }
        }
        if (isFilled) {
            // The observer runs on each value the returned LiveData emits; the value itself is not
            // read, and every emission is treated as success.
            jobViewModel.applyQuestionJob(this, forsaId, answers).observe(this, result -> {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(this, R.string.forsaApplied, Toast.LENGTH_SHORT).show();

                // An edit of an earlier application does not add the Forsa to the applied list
                // again.
                if (!isEdit) {
                    List<Forsa> forsaList = CustomerUtils.getInstance(this).getList("applied_list");
                    // A stored list that is null or empty is replaced by a new modifiable
                    // ArrayList, so the add at index 0 below has a list to work on.
                    if (forsaList == null || forsaList.isEmpty()) {
                        forsaList = new ArrayList<>();
                    }
                    // Passing false takes the add branch. The adapter and layouts come from
                    // ApplicationManager, whose adapter onResume checks for null.
                    editOnRecyclerJobsInFragmentPager(forsaList, ((ApplicationManager) getApplication()).getAppliedAdapter(), ((ApplicationManager) getApplication()).getMatchedNoResultLayout(), ((ApplicationManager) getApplication()).getMatchedRecyclerLayout(), false);
                }

                Intent intent = new Intent();
                intent.putExtra("result", "applied");
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    /**
     * Same back-stack handling as onBackPressed, but with no drawer or pop-up check and no
     * navigation refresh.
     */
    private void setOnClickBackIcButton(View view) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                mainLayout.setVisibility(View.VISIBLE);
                containerNavigationLayout.setVisibility(View.GONE);
            }
            getSupportFragmentManager().popBackStack();
        } else {
            Intent output = new Intent();
            setResult(RESULT_CANCELED, output);
            finish();
        }
    }

    private void assignRecyclerInBackground() {
        recyclerQuestions.setLayoutManager(new LinearLayoutManager(this));
        recyclerQuestionAdapter = new RecyclerQuestionAdapter(this, questions);
        recyclerQuestions.setAdapter(recyclerQuestionAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Turns each Answer into an object with "answer" and "ForsaQuestionId" keys, keeping their
     * order. A JSONException is only printed, and the object, which may then lack a key, is still
     * added to the array.
     */
    private JSONArray get_json(List<Answer> answers) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("answer", answers.get(i).getAnswer());
                jsonObject.put("ForsaQuestionId", answers.get(i).getForsaQuestionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * When isRemoved is true, list entries with the same id as forsaObject are removed and the
     * adapter is told about each one. The no-result layout is then shown if the applied list is
     * empty and the stored matched list is null or empty. When it is false, the Forsa is prepared,
     * put first, saved and added to the adapter.
     */
    private void editOnRecyclerJobsInFragmentPager(List<Forsa> forsaList , RecyclerJobWithSectionsAdapter mAdapter, final ViewGroup noResultLayout, final ViewGroup recyclerLayout, boolean isRemoved) {

        if (isRemoved) {

            for (int i = 0; i < forsaList.size(); i++) {
                if (forsaObject.getForsaId().equals(forsaList.get(i).getForsaId())) {
                    forsaList.remove(forsaList.get(i));
                    mAdapter.addAndRemoveItemApplied(forsaObject, true);
                }
            }

            List<Forsa> listMatched = CustomerUtils.getInstance(this).getList("matched_list");

            if (forsaList.isEmpty() && (listMatched == null || listMatched.isEmpty())) {
                noResultLayout.setVisibility(View.VISIBLE);
                recyclerLayout.setVisibility(View.GONE);
            }
        } else {

            // Copies the years-of-experience value into the experience-years field and resets the
            // action status to 0 before the object is stored.
            forsaObject.setExperienceYears(forsaObject.getYearsOfExperience());
            forsaObject.setActionStatus(0);
            forsaList.add(0, forsaObject);

            // Saves the whole list, with the new item at index 0, back under the same
            // "applied_list" key it was read from.
            CustomerUtils.getInstance(this).addList(forsaList, "applied_list");

            mAdapter.addAndRemoveItemApplied(forsaObject, false);
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, this handler does nothing.
        boolean isDrawerOpened = Utils.getInstance(this).isDrawerOpened();
        if (!isDrawerOpened) {
            // An open pop-up takes priority: this back press only closes it.
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }
                    getSupportFragmentManager().popBackStack();
                    // The navigation is refreshed after each pop so it matches the fragment now on
                    // top.
                    Navigation.getInstance(this).refreshNavigation();
                } else {
                    Intent output = new Intent();
                    setResult(RESULT_CANCELED, output);
                    finish();
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The apply path depends on the applied adapter kept by ApplicationManager. If it is null,
        // the app restarts at LoadingActivity with NEW_TASK and CLEAR_TOP, and finishAffinity
        // closes the activities in this task.
        if (((ApplicationManager) getApplication()).getAppliedAdapter() == null) {
            Intent intent = new Intent(QuestionsActivity.this, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
        }
    }
}
