/*
 * Reads and updates an employee's skills and languages through an EmployeeSkillsLangRepository
 * obtained from the Application. The two list reads show the shared ProgressDialog only when
 * isCalled is true. The two edits always show it, send a whole list, and return RatingCv LiveData.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.Language;
import com.sy.forsa.models.RatingCv;
import com.sy.forsa.models.Skill;
import com.sy.forsa.repositories.EmployeeSkillsLangRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class EmployeeSkillsLangViewModel extends AndroidViewModel {

    private EmployeeSkillsLangRepository employeeSkillsLangRepository;

    public EmployeeSkillsLangViewModel(@NonNull Application application) {
        super(application);
        this.employeeSkillsLangRepository = EmployeeSkillsLangRepository.getInstance(application);
    }


    /**
     * isCalled false fetches the skills with no dialog.
     */
    public LiveData<List<Skill>> getSkillsList(Context context, boolean isCalled) {
        if (isCalled)
            ProgressDialog.getInstance().show(context);
        return employeeSkillsLangRepository.getSkillsList(context);
    }

    /**
     * Works the same way as getSkillsList, for languages.
     */
    public LiveData<List<Language>> getLangList(Context context, boolean isCalled) {
        if (isCalled)
            ProgressDialog.getInstance().show(context);
        return employeeSkillsLangRepository.getLangList(context);
    }

    /**
     * The full List is forwarded in one call rather than one item at a time.
     */
    public LiveData<RatingCv> editSkills(Context context, List<Skill> skill) {
        ProgressDialog.getInstance().show(context);
        return employeeSkillsLangRepository.editSkills(context,skill);
    }

    /**
     * Like editSkills, returns RatingCv instead of the edited list.
     */
    public LiveData<RatingCv> editLang(Context context, List<Language> languages) {
        ProgressDialog.getInstance().show(context);
        return employeeSkillsLangRepository.editLang(context,languages);
    }
}
