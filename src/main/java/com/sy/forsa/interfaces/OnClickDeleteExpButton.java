/*
 * Implemented by WorkExperienceFragment, which confirms in a popup and then deletes the given
 * entry.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.WorkExperience;

import java.util.List;

public interface OnClickDeleteExpButton {
    void deleteExpData(WorkExperience model, List<WorkExperience> list);
}
