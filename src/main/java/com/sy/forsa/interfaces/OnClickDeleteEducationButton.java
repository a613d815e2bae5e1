/*
 * Callback that receives one Education entry together with a list of Education entries.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.Education;

import java.util.List;

public interface OnClickDeleteEducationButton {
    void deleteEducationData(Education model, List<Education> list);
}
