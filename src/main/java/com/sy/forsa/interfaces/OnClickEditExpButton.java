/*
 * Implemented by WorkExperienceFragment, which opens AddExperienceActivity with the entry's id.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.WorkExperience;

public interface OnClickEditExpButton {
    void editExpData(WorkExperience model);
}
