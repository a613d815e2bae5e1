/*
 * One-method callback that passes a CvTemplate model to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.CvTemplate;

public interface OnCvTemplateSelected {
    void onTemplateSelected(CvTemplate cvTemplate);
}
