/*
 * Lets the user edit a list of skills, each shown as a row with a name, a star rating and a level
 * label. Level labels come from lookup values in the local AppDatabase, so onCreateView first
 * makes sure those values exist, downloading and storing them when missing, and only then loads
 * the user's skills into rows. Rows are added from the text field or removed with their cancel
 * icon. The add button reads every row back into Skill objects and sends them through
 * EmployeeSkillsLangViewModel; on success the stored CV score is updated, the host screens are
 * refreshed and the fragment leaves the back stack.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sy.forsa.R;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Rating;
import com.sy.forsa.models.RatingCv;
import com.sy.forsa.models.Skill;
import com.sy.forsa.models.Value;
import com.sy.forsa.models.Values;
import com.sy.forsa.utils.AddToDatabase;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeSkillsLangViewModel;
import com.sy.forsa.viewmodels.UtilViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillsFragment extends Fragment {

    private View view;

    /**
     * Container of the skill rows; its children are the only source of the list that addSkillLang
     * sends.
     */
    private LinearLayout linearSkillSelected;
    private EditText skillsField;
    private LinearLayout skillsAddButton;
    private LinearLayout linearSkillsField;
    private TextView textViewSkills;
    private TextView textViewSkillsFieldError;
    private Button addButton;

    private EmployeeSkillsLangViewModel employeeSkillsLangViewModel;
    private UtilViewModel utilViewModel;
    /**
     * Set in assignUIReference, before the lookup check in onCreateView reads it.
     */
    private AppDatabase database;

    public static SkillsFragment getInstance() {
        return new SkillsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skills, container, false);
        assignUIReference();
        assignAction();

        // When lookup value 393 is missing, the values are fetched and stored before any skills
        // load, because each row's level label reads them; otherwise the skills load at once with
        // true passed to getSkills.
        if (database.valuesDao().getItem("393", "Skills") == null)
            getValues();
        else
            getSkills(true);

        // Clears the selected flag on each Language value returned by the DAO.
        removeDataThatSelectedAfterBackClick();

        return view;
    }

    private void assignUIReference() {
        database = AppDatabase.getInstance(getActivity());
        employeeSkillsLangViewModel = ViewModelProviders.of(this).get(EmployeeSkillsLangViewModel.class);
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);
        linearSkillSelected = view.findViewById(R.id.linear_skills_selected);
        skillsField = view.findViewById(R.id.skills_field);
        skillsAddButton = view.findViewById(R.id.add_skills);
        linearSkillsField = view.findViewById(R.id.linear_skills_field);
        textViewSkills = view.findViewById(R.id.skills_text_view_field);
        textViewSkillsFieldError = view.findViewById(R.id.skills_error_view);
        addButton = view.findViewById(R.id.add_btn);
    }

    private void assignAction() {
        // On gaining focus, removeFocusLayouts(1) resets the style while leaving focus on the
        // field, and then the active border and accent label are applied. On losing focus, the
        // keyboard is hidden and the default look comes back. The error text is hidden in both
        // cases.
        skillsField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                textViewSkillsFieldError.setVisibility(View.GONE);
                linearSkillsField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewSkills.setTextColor((getResources().getColor(R.color.colorAccent)));
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(skillsField.getWindowToken(), 0);
                linearSkillsField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewSkills.setTextColor((getResources().getColor(R.color.colorRegisterTextViewField)));
                textViewSkillsFieldError.setVisibility(View.GONE);
            }
        });
        addButton.setOnClickListener(view -> setOnClickAddButtonButton(view));
        skillsAddButton.setOnClickListener(view -> setOnClickAddJobTitleButton(view));
    }

    /**
     * A non-empty entry becomes a new row at level 2 and the field is cleared; whitespace-only
     * text still counts as non-empty for TextUtils.isEmpty. Once there are at least two rows, the
     * field is restyled and the error is hidden.
     */
    private void setOnClickAddJobTitleButton(View view) {
        if (!TextUtils.isEmpty(skillsField.getText().toString())) {
            assignSkillLayout(new Rating(skillsField.getText().toString(), 2));
            skillsField.setText("");
        }
        if (linearSkillSelected.getChildCount() >= 2) {
            linearSkillsField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
            textViewSkills.setTextColor(getResources().getColor(R.color.colorAccent));
            textViewSkillsFieldError.setVisibility(View.GONE);
        }
    }

    private void setOnClickAddButtonButton(View view) {
        if (!checkErrors()) {
            addSkillLang();
        }
    }

    /**
     * Rows are inflated without a parent, so the layout params (full width, 25 pixel bottom
     * margin) are set by hand before the row is added. The rating listener truncates the new
     * rating to an int before looking up the label, so 3.5 shows the label for level 3. The cancel
     * icon removes the row, which leaves it out of the next send.
     */
    private void assignSkillLayout(Rating rating) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.skill_selected_item_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 25);
        view.setLayoutParams(layoutParams);
        TextView textViewName = view.findViewById(R.id.text_view_field);
        textViewName.setText(rating.getName());
        SimpleRatingBar ratingBar = view.findViewById(R.id.rating_id);
        TextView scaleName = view.findViewById(R.id.skill_level);
        scaleName.setVisibility(View.VISIBLE);
        scaleName.setText(setSkillLevelFromDatabase(rating.getRate()).getName());
        ratingBar.setRating(setSkillLevelFromDatabase(rating.getRate()).getRate());
        ratingBar.setOnRatingBarChangeListener((simpleRatingBar, rating1, fromUser) -> {
            int level = (int) rating1;
            scaleName.setText(setSkillLevelFromDatabase(level).getName());
        });
        ImageView cancelImageView = view.findViewById(R.id.cancel);
        cancelImageView.setOnClickListener(view1 -> linearSkillSelected.removeView(view));
        linearSkillSelected.addView(view);
    }

    /**
     * Maps both the star levels 0 to 5 and the value ids 393 to 398 to a Rating holding the
     * localized name, a star level from 1 to 5 and the id. Example: 2 and 394 both give level 2
     * with id 394, so a skill saved as 394 reopens with two stars; 0 is treated as 1. Any other
     * value returns null, and callers read the result without a check, so inputs must stay in
     * these sets and each looked-up item must exist in the database.
     */
    private Rating setSkillLevelFromDatabase(float rate) {
        int level = (int) rate;
        switch (level) {
            case 0:
                return new Rating(database.valuesDao().getItem("393", "Skills").getNameByLanguage(getActivity()), 1, 393);
            case 1:
                return new Rating(database.valuesDao().getItem("393", "Skills").getNameByLanguage(getActivity()), 1, 393);
            case 2:
                return new Rating(database.valuesDao().getItem("394", "Skills").getNameByLanguage(getActivity()), 2, 394);
            case 3:
                return new Rating(database.valuesDao().getItem("395", "Skills").getNameByLanguage(getActivity()), 3, 395);
            case 4:
                return new Rating(database.valuesDao().getItem("397", "Skills").getNameByLanguage(getActivity()), 4, 397);
            case 5:
                return new Rating(database.valuesDao().getItem("398", "Skills").getNameByLanguage(getActivity()), 5, 398);
            case 393:
                return new Rating(database.valuesDao().getItem("393", "Skills").getNameByLanguage(getActivity()), 1, 393);
            case 394:
                return new Rating(database.valuesDao().getItem("394", "Skills").getNameByLanguage(getActivity()), 2, 394);
            case 395:
                return new Rating(database.valuesDao().getItem("395", "Skills").getNameByLanguage(getActivity()), 3, 395);
            case 397:
                return new Rating(database.valuesDao().getItem("397", "Skills").getNameByLanguage(getActivity()), 4, 397);
            case 398:
                return new Rating(database.valuesDao().getItem("398", "Skills").getNameByLanguage(getActivity()), 5, 398);
        }
        return null;
    }

    /**
     * With 0 the field loses focus; the focus listener passes 1 so that the field that just gained
     * focus keeps it. The default style is applied in both cases.
     */
    private void removeFocusLayouts(int lastLayoutRemoveFocus) {
        if (lastLayoutRemoveFocus == 0)
            skillsField.clearFocus();
        removeFocusLayout(linearSkillsField, textViewSkills);
    }

    private void removeFocusLayout(ViewGroup layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    private void removeDataThatSelectedAfterBackClick() {
        List<Value> values = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Language");
        for (Value value : values)
            value.setSelected(false);
    }

    /**
     * Each emitted list adds one row per skill after any existing rows; a skill's level may be a
     * value id, which setSkillLevelFromDatabase also accepts.
     */
    private void getSkills(boolean isCashable) {
        employeeSkillsLangViewModel.getSkillsList(getActivity(), isCashable).observe(this, new Observer<List<Skill>>() {
            @Override
            public void onChanged(List<Skill> skills) {
                ProgressDialog.getInstance().cancel();
                for (Skill skill : skills) {
                    assignSkillLayout(new Rating(skill.getName(), skill.getProLevel()));
                }
            }
        });
    }

    private void addSkillLang() {
        // Rows are read when the button is tapped, so removed rows are left out and every rating
        // change made so far is included.
        List<Skill> list = getRatingObjectsFromLayout(linearSkillSelected, 1);
        employeeSkillsLangViewModel.editSkills(getActivity(), list).observe(this, new Observer<RatingCv>() {
            @Override
            public void onChanged(RatingCv cv) {
                ProgressDialog.getInstance().cancel();
                // Stores the returned total CV score under rating_cv_score before the host screens
                // are refreshed.
                CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score", cv.getRatingCvTotalScore());
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).callOnResumeFromFragment();
                Toast.makeText(getActivity(), getResources().getString(R.string.skillsUpdated), Toast.LENGTH_SHORT).show();
                // Popping the back stack, showing the main layout and hiding the navigation
                // container return to the screen underneath; the host is cast to MasterActivity,
                // so it must be one.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE); if (getActivity() instanceof RatingCVActivity) {
                    ((RatingCVActivity) getActivity()).setSomeDataInFragmentChanged(true);
                    ((RatingCVActivity) getActivity()).updateDataAfterChangeDataInFragment();
                }
            }
        });

    }

    /**
     * Each row is read through its text and rating bar ids, and the rating is mapped through
     * setSkillLevelFromDatabase. The Skill keeps the value id, not the star count: four stars send
     * 397.
     */
    private List<Skill> getRatingObjectsFromLayout(ViewGroup layout, int directive) {
        List<Rating> list = new ArrayList<>();
        List<Skill> skillList = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            TextView textView = view.findViewById(R.id.text_view_field);
            SimpleRatingBar ratingBar = view.findViewById(R.id.rating_id);
            String rateTitle = textView.getText().toString();
            list.add(new Rating(rateTitle, setSkillLevelFromDatabase(ratingBar.getRating()).getRateVal()));
            skillList.add(new Skill(rateTitle, setSkillLevelFromDatabase(ratingBar.getRating()).getRateVal()));
        }
        return skillList;
    }

    private JSONArray getJson(List<Rating> list, int directive) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (directive == 0) {
                    jsonObject.put("LanId", list.get(i).getName());
                    jsonObject.put("Evaluation", list.get(i).getRate());
                } else {
                    jsonObject.put("Name", list.get(i).getName());
                    jsonObject.put("LevelVal", String.valueOf((int) list.get(i).getRate()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    private void getValues() {
        utilViewModel.getValues(getActivity(), true).observe(this, new Observer<Values>() {
            @Override
            public void onChanged(Values values) {
                // A null emission is ignored and leaves the tables untouched.
                if (values == null)
                    return;
                // Clears every table in the database, not only the lookup values, before writing
                // the new set; the skills are then loaded with false passed to getSkills.
                AppDatabase.getInstance(getActivity()).clearAllTables();
                AddToDatabase.getInstance(getActivity()).assignDatabaseData(values);
                getSkills(false);
            }
        });
    }

    private boolean checkErrors() {
        return false;
    }


}
