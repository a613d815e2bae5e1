/*
 * One-method callback that passes a WorkExperience model to its implementer.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.WorkExperience;

public interface OnClickAddExpJob {
    void addExpJobButtonClicked(WorkExperience model);
}
