/*
 * One-method callback that passes an Education model to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.Education;

public interface OnClickEditEducationButton {
    void editEducationData(Education model);
}
