/*
 * Lets the user pick languages from a pop-up list, rate each one, and submit the result.
 * onCreateView wires the views, loads the user's saved languages through
 * EmployeeSkillsLangViewModel, and draws one row per entry of langRatings inside
 * linearLangSelected. The pop-up adapter calls back into getRecyclerLangItemSelected, which adds
 * or removes Rating entries in that same list, and the pop-up save button redraws the rows. The
 * add button checks that at least one row is shown, then sends each row's stored language value
 * and whole-number rating. On the response it stores the CV score, updates application and host
 * activity state, and pops the back stack.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.adapters.RecyclerPopUpLanguagesAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerLangItemClicked;
import com.sy.forsa.models.Language;
import com.sy.forsa.models.Rating;
import com.sy.forsa.models.RatingCv;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.AddToDatabase;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeSkillsLangViewModel;
import com.sy.forsa.viewmodels.UtilViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class LanguagesFragment extends Fragment implements OnRecyclerLangItemClicked {

    //Ui
    private View view;

    private TextView textViewLanguage,textViewPopUpMsg, textViewLanguageFieldError;

    private Button addButton,savePopUpButton, editLanguageButton;

    private LinearLayout linearLanguageField, linearLangSelected, searchLayout;

    private RecyclerView recyclerPopUp;

    // Objects
    private List<Rating> langRatings;

    //Database
    private AppDatabase database;

    //Viewmodel
    private EmployeeSkillsLangViewModel employeeSkillsLangViewModel;

    private UtilViewModel utilViewModel;

    /**
     * Takes no arguments and returns a new fragment on every call.
     */
    public static LanguagesFragment getInstance() {
        return new LanguagesFragment();
    }

    /**
     * Call order matters: assignUIReference must run first, because assignAction, getLang and the
     * row drawing all use the views, view models and list it sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_languages, container, false);

        assignUIReference();

        assignAction();

        // Passes force=true to the view model; the observer appends the loaded languages to the
        // empty langRatings created in assignUIReference.
        getLang(true);

        // Calls setSelected(false) on each Value the DAO returns for "Language".
        removeDataThatSelectedAfterBackClick();

        return view;
    }

    private void assignUIReference() {
        database = AppDatabase.getInstance(getActivity());

        employeeSkillsLangViewModel = ViewModelProviders.of(this).get(EmployeeSkillsLangViewModel.class);

        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);


        linearLanguageField = view.findViewById(R.id.linear_language_field);

        linearLangSelected = view.findViewById(R.id.linear_language_selected);

        textViewLanguage = view.findViewById(R.id.language_text_view_field);

        textViewLanguageFieldError = view.findViewById(R.id.language_error_view);

        editLanguageButton = view.findViewById(R.id.edit_langauge);

        addButton = view.findViewById(R.id.add_btn);

        // Shared list of chosen languages. The pop-up adapter, the row views, the server load and
        // the pop-up callback all read or write it.
        langRatings = new ArrayList<>();
    }



    private void assignAction() {
        addButton.setOnClickListener(this::setOnClickAddButtonButton);

        linearLanguageField.setOnClickListener(this::setOnClickRelativeLangaugeLayout);

        editLanguageButton.setOnClickListener(this::setOnClickRelativeLangaugeLayout);
    }

    /**
     * Both the language field and the edit button route here. It clears any error state, styles
     * the field as active with the accent colour, and opens the language pop-up.
     */
    private void setOnClickRelativeLangaugeLayout(View view) {
        // Restores the default border and text colour first, so that the active style set below
        // starts from a known state.
        removeFocusLayouts(0);
        textViewLanguageFieldError.setVisibility(View.GONE);
        linearLanguageField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewLanguage.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfLanguages));
    }

    /**
     * Submits only when checkErrors reports no error, which means at least one language row is on
     * screen.
     */
    private void setOnClickAddButtonButton(View view) {
        if(!checkErrors()) {
            addLang();
        }
    }

    private void showPopUp(String titleMsg) {
        //Get Pop Up layout view
        View secondView = PopUp.getInstance().show(getActivity());
        //Assign UI reference from pop up layout
        assignUIPopUp(secondView,titleMsg);
    }

    private void assignUIPopUp(View secondView,String titleMsg) {
        textViewPopUpMsg = secondView.findViewById(R.id.text_view_pop_up_msg);

        textViewPopUpMsg.setText(titleMsg);

        savePopUpButton = secondView.findViewById(R.id.save_pop_btn);

        recyclerPopUp = secondView.findViewById(R.id.recycler_pop_up);
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchLayout = secondView.findViewById(R.id.linear_search_pop);

        // The search bar of the shared pop-up layout is hidden for this list.
        searchLayout.setVisibility(View.GONE);

        // The adapter receives the stored "Language" values, the live langRatings list and this
        // fragment as the click callback. Ticking items therefore edits langRatings immediately
        // through getRecyclerLangItemSelected.
        RecyclerPopUpLanguagesAdapter recyclerPopUpListAdapter = new RecyclerPopUpLanguagesAdapter(getActivity(),AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Language"),langRatings,this);

        recyclerPopUp.setAdapter(recyclerPopUpListAdapter);

        // Only this button redraws the rows. If the pop-up is closed any other way, langRatings
        // keeps the changes, but the rows stay as they were until the next redraw.
        savePopUpButton.setOnClickListener(view1 -> {
            assignLangLayout();
            PopUp.getInstance().dismiss();
        });

    }
    /**
     * Clears and rebuilds every row from langRatings. Each row captures its index: a rating change
     * writes into the Rating at that index, and cancel removes that index and rebuilds. Example:
     * rows A, B, C; cancelling B removes index 1, and the rebuild puts C at index 1, so the
     * captured indices line up again.
     */
    private void assignLangLayout() {
        linearLangSelected.removeAllViews();
        for (int i = 0; i < langRatings.size(); i++){
            // Inflated with a null parent, so the layout params below must be set by hand to give
            // full width and a 25 px bottom margin.
            View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lang_selected_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,25);
            v.setLayoutParams(params);
            TextView textViewField = v.findViewById(R.id.text_view_field);
            SimpleRatingBar ratingBar = v.findViewById(R.id.rating_id);
            textViewField.setText(langRatings.get(i).getName());
            ratingBar.setRating(langRatings.get(i).getRate());
            ImageView imageViewCancel = v.findViewById(R.id.cancel);
            // The loop variable is copied into an effectively final local so the two lambdas can
            // capture it.
            int finalI = i;
            ratingBar.setOnRatingBarChangeListener((bar, rate, fromUser) -> langRatings.get(finalI).setRate(rate));
            imageViewCancel.setOnClickListener(view -> {
                langRatings.remove(finalI);
                assignLangLayout();
            });
            linearLangSelected.addView(v);
        }
    }

    private void removeFocusLayouts(int source) {
        removeFocusLayout(linearLanguageField,textViewLanguage);
    }

    private void removeFocusLayout(ViewGroup relativeLayout, TextView textView) {
        relativeLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    private void removeDataThatSelectedAfterBackClick() {
        List<Value> valueList = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Language");
        for (Value value : valueList){
            value.setSelected(false);
        }
    }

    /**
     * Each emission from the view model cancels the progress dialog, matches the server languages
     * to the stored "Language" values, appends the matches to langRatings and redraws the rows. A
     * second emission appends again rather than replacing.
     */
    private void getLang(boolean force) {
        employeeSkillsLangViewModel.getLangList(getActivity(),force).observe(this, languages -> {
            ProgressDialog.getInstance().cancel();
            List<Value> values = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Language");
            List<Rating> ratingList = getLanguagesFromValues(values, languages);
            langRatings.addAll(ratingList);
            assignLangLayout();
        });
    }

    /**
     * Nested match: every Language adds one Rating for each stored Value whose val equals its
     * languageId. The Rating takes the value's display name and the language's finalLevel.
     * Example: two languages, only one with a matching value, give a one-element list.
     */
    private List<Rating> getLanguagesFromValues(List<Value> valuesList, List<Language> languages) {
        List<Rating> ratingList = new ArrayList<>();
        for (Language language : languages) {
            for (Value value : valuesList) {
                if (language.getLanguageId().equals(value.getVal()))
                    ratingList.add(new Rating(value.getNameByLanguage(getActivity()), language.getFinalLevel()));
            }
        }
        return ratingList;
    }

    private void addLang() {
        // Sends what is on screen, read from the row views; each bar also keeps its rating in
        // langRatings, so a redraw after a removal keeps it.
        List<Language> ratingList = getRatingObjectsFromLayout(linearLangSelected,0);

        // On the response: starts a new empty langRatings, stores the total CV score under
        // "rating_cv_score", and marks languages as done both in ApplicationManager and under
        // "lang_status". It then refreshes navigation and FAB buttons, pops the back stack and
        // lets the host activity refresh according to its type. The MasterActivity casts run
        // unconditionally, so any other host throws ClassCastException.
        employeeSkillsLangViewModel.editLang(getActivity(), ratingList).observe(this, new Observer<RatingCv>() {
            @Override
            public void onChanged(RatingCv ratingCv) {
                langRatings = new ArrayList<>();
                ProgressDialog.getInstance().cancel();

                CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score",ratingCv.getRatingCvTotalScore());

                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).callOnResumeFromFragment();

                Toast.makeText(getActivity(), getResources().getString(R.string.languagesUpdated), Toast.LENGTH_SHORT).show();

                ((ApplicationManager) getActivity().getApplication()).setLangStatus(true);

                CustomerUtils.getInstance(getActivity()).addBoolean("lang_status",true);

                Navigation.getInstance(getActivity()).refreshNavigation();

                ((ApplicationManager) getActivity().getApplication()).refreshFabButtons(getActivity());

                getActivity().getSupportFragmentManager().popBackStack();

                ((MasterActivity)getActivity()).getMainLayout().setVisibility(View.VISIBLE);

                ((MasterActivity)getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);

                if (getActivity() instanceof ForsaActivity)
                    ((ForsaActivity)getActivity()).refreshAfterSkillsLanguageEntered();

                if (getActivity() instanceof RatingCVActivity){
                    ((RatingCVActivity)getActivity()).setSomeDataInFragmentChanged(true);
                    ((RatingCVActivity)getActivity()).updateDataAfterChangeDataInFragment();
                }
            }
        });

    }

    /**
     * Walks the row views in on-screen order. Each displayed name is mapped back to its stored
     * "Language" value with getItemValue, and the rating is cast to int, so a bar at 2.5 is sent
     * as 2.
     */
    private List<Language> getRatingObjectsFromLayout(ViewGroup linearLayout, int type) {
        int childCount = linearLayout.getChildCount();
        List<Rating> ratingList = new ArrayList<>();
        List<Language> languages = new ArrayList<>();

        for (int i = 0; i < childCount; ++i) {
            View v = linearLayout.getChildAt(i);
            TextView textViewField = v.findViewById(R.id.text_view_field);
            SimpleRatingBar ratingBar = v.findViewById(R.id.rating_id);
            String name = AppDatabase.getInstance(getActivity()).valuesDao().getItemValue((textViewField).getText().toString(), "Language");

            ratingList.add(new Rating(name, ratingBar.getRating()));
            languages.add(new Language(name, (int) ratingBar.getRating()));
        }
        return languages;
    }

    /**
     * For type 0, each object has "LanId" and the float "Evaluation"; otherwise it has "Name" and
     * "LevelVal" as the truncated rating in string form, so 3.7 becomes "3". If put throws, the
     * partly filled object is still appended.
     */
    private JSONArray getJson(List<Rating> ratingList, int type) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < ratingList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (type == 0) {
                    jsonObject.put("LanId", ratingList.get(i).getName());
                    jsonObject.put("Evaluation", ratingList.get(i).getRate());
                } else {
                    jsonObject.put("Name", ratingList.get(i).getName());
                    jsonObject.put("LevelVal", String.valueOf((int)ratingList.get(i).getRate()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }


    /**
     * Called by the adapter with the value's new selected state. Selecting highlights the item,
     * shows the tick and appends a Rating with a default of 2. Deselecting reverts the style and
     * removes entries by display name; the rating 2 built for removal is ignored.
     */
    @Override
    public void getRecyclerLangItemSelected(Value value,ImageView imageView, ViewGroup viewGroup) {
        if (value.isSelected()){
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            imageView.setVisibility(View.VISIBLE);
            Rating rating = new Rating(value.getNameByLanguage(getActivity()),(float)2);
            langRatings.add(rating);

        }else{
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            Rating rating = new Rating(value.getNameByLanguage(getActivity()),(float)2);
            removeItemUnSelected(rating);
        }
    }

    /**
     * Matches are collected first and removed afterwards, so langRatings is never changed while it
     * is being iterated. Every entry with that name is removed, duplicates included.
     */
    private void removeItemUnSelected(Rating rating) {
        List<Rating> deleteAttachLayoutList = new ArrayList<>();
        for (Rating ratingObj : langRatings){
            if (rating.getName().equals(ratingObj.getName())){
                deleteAttachLayoutList.add(ratingObj);
            }
        }
        langRatings.removeAll(deleteAttachLayoutList);
    }

    /**
     * Validates the drawn rows, not langRatings. With no rows it marks the field red, shows the
     * "must be entered" message and returns true.
     */
    private boolean checkErrors() {
        boolean hasError = false;
        if (linearLangSelected.getChildCount() == 0){
            hasError = true;
            linearLanguageField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewLanguage.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewLanguageFieldError.setVisibility(View.VISIBLE);
            textViewLanguageFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }

        return hasError;
    }

    /**
     * A null result leaves the database untouched. Otherwise every local table is cleared,
     * repopulated from the fetched values, and languages are reloaded with force=false.
     */
    private void getValues() {
        utilViewModel.getValues(getActivity(),true).observe(this, values -> {
            if (values == null)
                return;
            AppDatabase.getInstance(getActivity()).clearAllTables();
            AddToDatabase.getInstance(getActivity()).assignDatabaseData(values);
            getLang(false);
        });
    }

}
