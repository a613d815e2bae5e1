/*
 * A filter screen with four criteria (career level, job type, city and job role) whose choices it
 * sends to FilterResultActivity. Each criterion has a switch: when it is on, the criterion means
 * "all", its tags are hidden and an empty list is sent. Career level and job type tags are loaded
 * from the database and toggled in place. City and job role tags are picked in a popup list and
 * kept in two shared lists of display names, which the popup callbacks update and the Save button
 * copies back into the tag containers. Continue maps the display names back to stored values
 * through the DAO and sends both forms.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.suke.widget.SwitchButton;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.RecyclerPopUpWorkCityAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.firebase.FbAnalytics;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.interfaces.OnRecyclerWorkCityItemClicked;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the popup list callbacks for both city and job role items, so the adapters built in
 * showPopUp report each click straight back into this activity's selection lists.
 */
public class FilterActivity extends MasterActivity implements OnRecyclerWorkCityItemClicked, OnRecyclerJobRoleItemClicked {

    private TagContainerLayout careerLevelTagContainer;
    private TagContainerLayout jobTypeTagContainer;
    /**
     * In the city and job role containers, position 0 is always the edit tag that opens the popup,
     * and the real selections follow it.
     */
    private TagContainerLayout cityTagContainer, jobRoleTagContainer;
    private EditText searchEditTextPop;
    private LinearLayout searchLayout;
    /**
     * Display names of the chosen job roles, in the current language; the popup adapter, the item
     * callback and the cross handler all change this same list, and the item callback caps it at 7
     * entries.
     */
    List<String> jobRoleTagsSelected = new ArrayList<>();
    /**
     * Display names of the chosen cities, shared with the city popup adapter in the same way as
     * the job role list, but with no cap.
     */
    List<String> cityTagsSelected = new ArrayList<>();

    ViewGroup mainLayout;
    ImageView backButton;
    SwitchButton switchButtonCareerLevel, switchButtonJobType, switchButtonCity, switchButtonJobRole;
    /**
     * Each section has a label shown while its switch is on, a "select all" label whose colour
     * shows the switch state, and a tag container shown only while the switch is off.
     */
    TextView textViewJobTypeAllItemSelected, textViewJobTypeSelectAll, textViewCityAllItemSelected, textViewCitySelectAll,
            textViewJobRoleAllItemSelected, textViewJobRoleSelectAll, textViewCareerLvlAllItemSelected,
            textViewCareerLvlSelectAll, maxNumberJobRolesView;
    Button continueButton;
    ViewGroup containerNavigationLayout;
    /**
     * Language code read from CustomerUtils; "ar" selects right-aligned tags, the Arabic edit
     * label and Arabic value names.
     */
    String lang;
    AppDatabase database;

    /**
     * UI references must be assigned before the actions and the tag data, because the later steps
     * read lang, database and the containers. Saved city and job role values are read as JSON
     * arrays of stored values, turned into display names and used to seed both the containers and
     * the shared selection lists. The edit tag is added last because setTags replaces every tag in
     * a container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        assignUIReference();
        Navigation.getInstance(this).assignNavigation();
        assignAction();
        // Clears the selected flag on every JobLevel, JobRole and City value before the saved
        // choices mark their own values again.
        removeDataThatSelectedAfterBackClick();
        String cities = CustomerUtils.getInstance(this).getString("work_cities_json_array");
        if (!TextUtils.isEmpty(cities)) {
            List<String> list = getListFromJsonArray(CustomerUtils.getInstance(this).getString("work_cities_json_array"));
            List<String> tags = setDataInTagContainer(cityTagContainer, list,
                    AppDatabase.getInstance(this).valuesDao().getListItem("City"), "City");
            cityTagsSelected.addAll(tags);
        }
        String jobRoles = CustomerUtils.getInstance(this).getString("job_roles_json_array");
        if (!TextUtils.isEmpty(jobRoles)) {
            List<String> list = getListFromJsonArray(CustomerUtils.getInstance(this).getString("job_roles_json_array"));
            List<String> tags = setDataInTagContainer(jobRoleTagContainer, list,
                    AppDatabase.getInstance(this).valuesDao().getListItem("JobRole"), "JobRole");
            jobRoleTagsSelected.addAll(tags);
        }
        assignEditButtonTag(jobRoleTagContainer);
        assignEditButtonTag(cityTagContainer);

    }

    /**
     * The navigation container starts hidden so that only the filter layout shows. Career level
     * and job type start switched on, meaning "all", and the city and job role switches keep
     * whatever state the layout gives them. The career level and job type tags are filled with the
     * Arabic or English name lists of their value types.
     */
    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        containerNavigationLayout.setVisibility(View.GONE);

        switchButtonCareerLevel = findViewById(R.id.switch_button_career_level);
        switchButtonJobType = findViewById(R.id.switch_button_job_type);
        switchButtonJobRole = findViewById(R.id.switch_button_job_role);
        switchButtonCity = findViewById(R.id.switch_button_city);
        textViewCareerLvlAllItemSelected = findViewById(R.id.career_level_all_item_selected_text_view);
        textViewCareerLvlSelectAll = findViewById(R.id.career_level_select_all_view);
        textViewCityAllItemSelected = findViewById(R.id.city_all_item_selected_text_view);
        textViewCitySelectAll = findViewById(R.id.city_select_all_view);
        textViewJobRoleAllItemSelected = findViewById(R.id.job_role_all_item_selected_text_view);
        textViewJobRoleSelectAll = findViewById(R.id.job_role_select_all_view);
        textViewJobTypeAllItemSelected = findViewById(R.id.job_type_all_item_selected_text_view);
        textViewJobTypeSelectAll = findViewById(R.id.job_type_select_all_view);
        careerLevelTagContainer = findViewById(R.id.career_level_tag_container);
        jobTypeTagContainer = findViewById(R.id.job_type_tag_container);
        cityTagContainer = findViewById(R.id.city_tag_container);
        jobRoleTagContainer = findViewById(R.id.job_role_tag_container);
        backButton = findViewById(R.id.back_ic_btn);
        continueButton = findViewById(R.id.continue_btn);
        database = AppDatabase.getInstance(this);

        lang = CustomerUtils.getInstance(this).getString("language_app");
        switchButtonCareerLevel.setChecked(true);
        switchButtonJobType.setChecked(true);

        switchButtonChecked(textViewCareerLvlAllItemSelected, textViewCareerLvlSelectAll,careerLevelTagContainer);
        switchButtonChecked(textViewJobTypeAllItemSelected, textViewJobTypeSelectAll,jobTypeTagContainer);

        if (lang.equalsIgnoreCase("ar")) {
            jobRoleTagContainer.setGravity(Gravity.RIGHT);
            jobTypeTagContainer.setGravity(Gravity.RIGHT);
            cityTagContainer.setGravity(Gravity.RIGHT);
            careerLevelTagContainer.setGravity(Gravity.RIGHT);

            // Arabic layouts read right to left, so the back icon is swapped for the drawable
            // suited to that direction.
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }

        if(lang.equalsIgnoreCase("ar")){
            careerLevelTagContainer.setTags(database.valuesDao().getListStringAr("JobLevel"));
        }else {
            careerLevelTagContainer.setTags(database.valuesDao().getListStringEn("JobLevel"));
        }

        if(lang.equalsIgnoreCase("ar")){
            jobTypeTagContainer.setTags(database.valuesDao().getListStringAr("JobType"));
        }else {
            jobTypeTagContainer.setTags(database.valuesDao().getListStringEn("JobType"));
        }

    }
    /**
     * Inserts the edit tag at index 0 with the Arabic or English label, then styles it with no
     * cross and a wider padding so it reads as a button rather than a removable selection.
     */
    private void assignEditButtonTag(TagContainerLayout tagContainer) {
        if (lang.equalsIgnoreCase("ar"))
            tagContainer.addTag("اضف", 0);
        else
            tagContainer.addTag("edit", 0);

        TagView btnEdit = tagContainer.getTagView(0);
        btnEdit.setBackground(getResources().getDrawable(R.drawable.border_tag_edit_layout));
        btnEdit.setTagBackgroundColor(getResources().getColor(R.color.colorTagWithoutCross));
        btnEdit.setEnableCross(false);
        btnEdit.setHorizontalPadding(50);
        btnEdit.setTagTextColor(getResources().getColor(R.color.colorLightBlue));

    }

    /**
     * For each stored value in list1, marks the matching entries of list2 as selected and looks
     * the value up by Type to get its name in the current language. For example, saved values
     * ["v1","v2"] for "City" become two display names, which fill the container and are returned
     * so the caller can seed its selection list. An empty list1 clears the container and returns
     * an empty list.
     */
    private List<String> setDataInTagContainer(TagContainerLayout layout, List<String> list1, List<Value> list2,
                                               String Type) {
        List<String> tags = new ArrayList<>();
        for (String s1 : list1) {
            for (Value value : list2)
                if (value.getVal().equals(s1))
                    value.setSelected(true);
            Value value = AppDatabase.getInstance(this).valuesDao().getItem(s1, Type);
            String str = value.getNameByLanguage(this);
            tags.add(str);
        }
        layout.setTags(tags);
        return tags;
    }

    /**
     * City and job role tags open their popup from the edit tag at position 0 and can be removed
     * with their cross. Career level and job type tags toggle a selected state when clicked. Every
     * switch flips its section between "all" and pick mode.
     */
    private void assignAction() {
        cityTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                TagView tv = cityTagContainer.getTagView(position);
                if (position == 0) {
                    showPopUp(1, getResources().getString(R.string.listOfWorkCity));
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // The tag text is read before removeTag, so the name can still be dropped from the
                // shared list and its database value unflagged, which keeps the popup from showing
                // it as chosen next time.
                String selected = cityTagContainer.getTagText(position);
                cityTagsSelected.remove(selected);
                cityTagContainer.removeTag(position);
                List<Value> cities = AppDatabase.getInstance(FilterActivity.this).valuesDao().getListItem("City");
                removeSelectedItemOnClickTagCross(selected, cities);
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }
        });

        jobRoleTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                TagView tv = jobRoleTagContainer.getTagView(position);
                if (position == 0) {
                    showPopUp(2, getResources().getString(R.string.listOfJobRoles));
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Same removal steps as for cities, using the job role list and the JobRole
                // values.
                String selected = jobRoleTagContainer.getTagText(position);
                jobRoleTagsSelected.remove(selected);
                jobRoleTagContainer.removeTag(position);
                List<Value> jobRoles = AppDatabase.getInstance(FilterActivity.this)
                        .valuesDao().getListItem("JobRole");
                removeSelectedItemOnClickTagCross(selected, jobRoles);
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }
        });
        careerLevelTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                TagView tv = careerLevelTagContainer.getTagView(position);
                // The view's own selected flag is the only record of a career level choice;
                // setOnClickContinueButton reads it back through getNameOfItemSelected and
                // getValuesOfItemSelected.
                if (!tv.isSelected()) {
                    tv.setTagBackgroundColor(getResources().getColor(R.color.colorTagWithoutCrossSelected));
                    tv.setTagTextColor(getResources().getColor(android.R.color.black));
                    tv.setSelected(true);
                } else {
                    tv.setTagBackgroundColor(getResources().getColor(R.color.colorTagWithoutCross));
                    tv.setTagTextColor(getResources().getColor(R.color.colorGray));
                    tv.setSelected(false);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }
        });

        jobTypeTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                TagView tv = jobTypeTagContainer.getTagView(position);
                // Same toggle as for career level, so job type choices are also stored only in
                // each tag view's selected flag.
                if (!tv.isSelected()) {
                    tv.setTagBackgroundColor(getResources().getColor(R.color.colorTagWithoutCrossSelected));
                    tv.setTagTextColor(getResources().getColor(android.R.color.black));
                    tv.setSelected(true);
                } else {
                    tv.setTagBackgroundColor(getResources().getColor(R.color.colorTagWithoutCross));
                    tv.setTagTextColor(getResources().getColor(R.color.colorGray));
                    tv.setSelected(false);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }
        });

        // Switching on means "all": the section's tags are hidden but kept as they are, so
        // switching off again shows the earlier picks.
        switchButtonCareerLevel.setOnCheckedChangeListener((view, isChecked) -> {

            if (isChecked) {
                switchButtonChecked(textViewCareerLvlAllItemSelected, textViewCareerLvlSelectAll, careerLevelTagContainer);
            } else {
                switchButtonUnchecked(textViewCareerLvlAllItemSelected,textViewCareerLvlSelectAll, careerLevelTagContainer);
            }

        });
        switchButtonCity.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                switchButtonChecked(textViewCityAllItemSelected, textViewCitySelectAll, cityTagContainer);
            } else {
           switchButtonUnchecked(textViewCityAllItemSelected,textViewCitySelectAll, cityTagContainer);
            }

        });
        switchButtonJobRole.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                switchButtonChecked(textViewJobRoleAllItemSelected, textViewJobRoleSelectAll, jobRoleTagContainer);
            } else {
                switchButtonUnchecked(textViewJobRoleAllItemSelected,textViewJobRoleSelectAll, jobRoleTagContainer);
            }
        });

        switchButtonJobType.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                switchButtonChecked(textViewJobTypeAllItemSelected, textViewJobTypeSelectAll, jobTypeTagContainer);
            } else {
                switchButtonUnchecked(textViewJobTypeAllItemSelected,textViewJobTypeSelectAll, jobTypeTagContainer);
            }

        });

        backButton.setOnClickListener(this::setOnClickBackButton);

        continueButton.setOnClickListener(this::setOnClickContinueButton);


    }
    /**
     * Puts a section into "all" mode by showing its "all selected" label, greying the select-all
     * text and hiding the tags.
     */
    private void switchButtonChecked(TextView allItemSelected, TextView selectAll,
                                     TagContainerLayout tagContainerLayout) {
        allItemSelected.setVisibility(View.VISIBLE);

        selectAll.setTextColor(getResources().getColor(R.color.colorGray));
        tagContainerLayout.setVisibility(View.GONE);
    }

    /**
     * Puts a section into pick mode; the "all selected" label becomes INVISIBLE rather than GONE,
     * so it keeps its space in the layout.
     */
    private void switchButtonUnchecked(TextView allItemSelected, TextView selectAll,
                                       TagContainerLayout tagContainerLayout) {
        allItemSelected.setVisibility(View.INVISIBLE);

        selectAll.setTextColor(getResources().getColor(R.color.colorLightGray));
        tagContainerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Type 1 shows the work city list and type 2 the job role list. Only type 2 shows the count of
     * chosen roles and the search field, whose text filters the adapter on every change. Both
     * adapters get the shared selection list, so clicks change that list directly through the item
     * callbacks. Save copies the list into the tag container, adds the edit tag back at position 0
     * and closes the popup.
     */
    private void showPopUp(int type, String msg) {
        View popUpLayout = PopUp.getInstance().show(this);
        RecyclerView popUpRecyclerView = popUpLayout.findViewById(R.id.recycler_pop_up);
        popUpRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView popUpTitle = popUpLayout.findViewById(R.id.text_view_pop_up_msg);
        popUpTitle.setText(msg);
        maxNumberJobRolesView = popUpLayout.findViewById(R.id.max_number);
        if(type == 2){
            maxNumberJobRolesView.setVisibility(View.VISIBLE);
            // With 3 roles chosen the label reads "3 " followed by the ofNumber string resource.
            String selected = String.valueOf(jobRoleTagsSelected.size()) + " " + getResources().getString(R.string.ofNumber);
            maxNumberJobRolesView.setText(selected);
        }
        searchEditTextPop = popUpLayout.findViewById(R.id.search_field);
        searchLayout = popUpLayout.findViewById(R.id.linear_search_pop);
        if(type != 2)
            searchLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                popUpRecyclerView.setAdapter(new RecyclerPopUpWorkCityAdapter(this,
                        AppDatabase.getInstance(this).valuesDao().getListItem("City"), cityTagsSelected, this));
                break;
            case 2:
                RecyclerPopUpJobRoleAdapter adapter = new RecyclerPopUpJobRoleAdapter(this,
                        AppDatabase.getInstance(this).valuesDao().getListItem("JobRole"), jobRoleTagsSelected, this);
                popUpRecyclerView.setAdapter(adapter);
                searchEditTextPop.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        adapter.filter(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        }
        Button button = popUpLayout.findViewById(R.id.save_pop_btn);
        button.setOnClickListener(view -> {
            switch (type) {
                case 1:
                    cityTagContainer.setTags(cityTagsSelected);
                    assignEditButtonTag(cityTagContainer);
                    PopUp.getInstance().dismiss();
                    break;
                case 2:
                    jobRoleTagContainer.setTags(jobRoleTagsSelected);
                    assignEditButtonTag(jobRoleTagContainer);
                    PopUp.getInstance().dismiss();
                    break;
            }
        });
    }

    /**
     * With one fragment left on the back stack, popping it brings back the filter itself, so the
     * main layout is shown again and the navigation container hidden. With an empty stack the
     * activity finishes.
     */
    private void setOnClickBackButton(View view) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                mainLayout.setVisibility(View.VISIBLE);
                containerNavigationLayout.setVisibility(View.GONE);
            }
            getSupportFragmentManager().popBackStack();
        }else
            finish();
    }

    /**
     * Each unchecked section gives two lists: display names for showing and stored values for the
     * JSON extras.
     */
    private void setOnClickContinueButton(View view) {
        // A checked switch means "all items", which is sent as empty lists
        List<String> city = new ArrayList<>(), jobRole = new ArrayList<>(),
                jobType = new ArrayList<>(), careerLevel = new ArrayList<>();
        List<String> cityValsJson = new ArrayList<>(), jobRoleValsJson = new ArrayList<>(),
                jobTypeValsJson = new ArrayList<>(), careerLevelValsJson = new ArrayList<>();
        // City and job role names are taken from every tag the container holds, while their values
        // skip index 0.
        if (!switchButtonCity.isChecked()) {
            cityValsJson = getValuesOfItemSelected(switchButtonCity,
                    AppDatabase.getInstance(this).valuesDao()
                            .getListItem("City"), cityTagContainer, "City");
            city = cityTagContainer.getTags();
        }
        if (!switchButtonJobType.isChecked()) {
            jobType = getNameOfItemSelected(jobTypeTagContainer);
            jobTypeValsJson = getValuesOfItemSelected(switchButtonJobType,
                    AppDatabase.getInstance(this).valuesDao().getListItem("JobType"),
                    jobTypeTagContainer, "JobType");
        }
        if (!switchButtonCareerLevel.isChecked()) {
            // Career level and job type names come only from tag views whose selected flag is set.
            careerLevel = getNameOfItemSelected(careerLevelTagContainer);
            careerLevelValsJson = getValuesOfItemSelected(switchButtonCareerLevel,
                    AppDatabase.getInstance(this).valuesDao().getListItem("JobLevel"),
                    careerLevelTagContainer, "JobLevel");
        }
        if (!switchButtonJobRole.isChecked()) {
            jobRoleValsJson = getValuesOfItemSelected(switchButtonJobRole,
                    AppDatabase.getInstance(this).valuesDao().getListItem("JobRole"),
                    jobRoleTagContainer, "JobRole");
            jobRole = jobRoleTagContainer.getTags();
        }

        FbAnalytics.getInstance(getApplicationContext()).logFilterActivityButtonEvent();

        // The four value lists go as JSON array strings and the four name lists as Serializable
        // extras.
        startActivity(new Intent(this, FilterResultActivity.class)
                .putExtra("citiesJson", get_json(cityValsJson).toString())
                .putExtra("jobTypesJson", get_json(jobTypeValsJson).toString())
                .putExtra("jobLevelsJson", get_json(careerLevelValsJson).toString())
                .putExtra("jobRolesJson", get_json(jobRoleValsJson).toString())
                .putExtra("cities", (Serializable) city)
                .putExtra("jobTypes", (Serializable) jobType)
                .putExtra("jobLevels", (Serializable) careerLevel)
                .putExtra("jobRoles", (Serializable) jobRole));

    }

    /**
     * JobLevel and JobType keep only tags whose view is selected, because every option is listed
     * in their containers. Other types take every tag from index 1, because those containers hold
     * only picked items after the edit tag. Each display name is mapped to its stored value with
     * getItemValue for the given type.
     */
    private List<String> getValuesOfItemSelected(SwitchButton switcher, List<Value> list,
                                                 TagContainerLayout layout, String type) {
        List<String> valsJson = new ArrayList<>();
        if (type.equals("JobLevel") || type.equals("JobType")) {
            for (int i = 0; i < layout.getTags().size(); i++) {
                if (layout.getTagView(i).isSelected()) {
                    String val = database.valuesDao().getItemValue(layout.getTags().get(i), type);
                    valsJson.add(val);
                }
            }
        } else {
            // Tag 0 is the edit button, so it is skipped
            for (int i = 1; i < layout.getTags().size(); i++) {
                String val = database.valuesDao().getItemValue(layout.getTags().get(i), type);
                valsJson.add(val);
            }
        }
        return valsJson;
    }

    /**
     * Returns the text of every tag whose view is flagged selected, in container order; an empty
     * container gives an empty list.
     */
    private List<String> getNameOfItemSelected(TagContainerLayout layout) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < layout.getTags().size(); i++)
            if (layout.getTagView(i).isSelected())
                tags.add(layout.getTags().get(i));
        return tags;
    }

    /**
     * The value's selected flag decides the result: when it is set, the row is highlighted, its
     * check mark shown and its name added to the city list; when it is not, all three are undone.
     * Names are added and removed in the current language, so they match the tag texts.
     */
    @Override
    public void getRecyclerWorkCityItemSelected(Value value, ImageView imageView, ViewGroup viewGroup) {
        if (value.isSelected()) {
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            imageView.setVisibility(View.VISIBLE);
            cityTagsSelected.add(value.getNameByLanguage(this));
        } else {
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            cityTagsSelected.remove(value.getNameByLanguage(this));
        }
    }

    @Override
    public void getRecyclerJobRoleItemSelected(Value value, ImageView imageView, ViewGroup mainLayout) {
        // At most 7 roles can be chosen: with 7 already in the list, an eighth pick has its flag
        // reset and is not added, so the count stays "7 ". Unselecting removes the name and
        // restores the default row look.
        if (value.isSelected()) {
            if(jobRoleTagsSelected.size() < 7) {
                mainLayout.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                imageView.setVisibility(View.VISIBLE);
                jobRoleTagsSelected.add(value.getNameByLanguage(this));
            }else {
                value.setSelected(false);
            }
        } else {
            mainLayout.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            jobRoleTagsSelected.remove(value.getNameByLanguage(this));
        }
        // Refreshes the count after every click, including a rejected one.
        String selected = String.valueOf(jobRoleTagsSelected.size()) + " " + getResources().getString(R.string.ofNumber);
        maxNumberJobRolesView.setText(selected);
    }

    /**
     * Only the in-memory Value objects returned by the DAO are unflagged here, one loop for each
     * of the three types.
     */
    private void removeDataThatSelectedAfterBackClick() {
        List<Value> jobLevels = AppDatabase.getInstance(this).valuesDao().getListItem("JobLevel");
        List<Value> jobRoles = AppDatabase.getInstance(this).valuesDao().getListItem("JobRole");
        List<Value> cities = AppDatabase.getInstance(this).valuesDao().getListItem("City");
        if (!jobLevels.isEmpty()) {
            for (Value value : jobLevels) {
                value.setSelected(false);
            }
        }
        if (!jobRoles.isEmpty()) {
            for (Value value : jobRoles) {
                value.setSelected(false);
            }
        }
        if (!cities.isEmpty()) {
            for (Value value : cities) {
                value.setSelected(false);
            }
        }
    }

    /**
     * A value is matched when its toString equals the tag text, and each such match is cast to
     * Value and unflagged; a list of another type would fail at the cast.
     */
    private <T> void removeSelectedItemOnClickTagCross(String selected, List<T> list) {
        for (T value : list) {
            if (value.toString().equals(selected)) {
                ((Value) value).setSelected(false);
            }
        }
    }

    /**
     * Wraps the base context with ViewPump so that every view this activity inflates passes
     * through ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds a JSON array whose elements are the list's strings in order; an empty list gives
     * "[]".
     */
    private JSONArray get_json(List<String> arrayList) {
        return new JSONArray(arrayList);
    }

    /**
     * Parses a JSON array string into its elements as strings, for example ["c1","c2"] gives c1
     * and c2. On malformed input the stack trace is printed and the elements read before the error
     * are returned, or an empty list if the text is not an array at all.
     */
    private List<String> getListFromJsonArray(String jsonArrayJob) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayJob);
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.getString(i);
                list.add(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back does nothing here. Otherwise an open popup is closed
        // first, then the fragment stack is popped as the back button does, but with the
        // navigation refreshed after each pop. Only with an empty stack does the default back
        // behaviour run.
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing())
                PopUp.getInstance().dismiss();
            else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        mainLayout.setVisibility(View.VISIBLE);
                        containerNavigationLayout.setVisibility(View.GONE);
                    }
                    getSupportFragmentManager().popBackStack();
                    Navigation.getInstance(this).refreshNavigation();
                } else
                    super.onBackPressed();
            }
        }

    }

}
