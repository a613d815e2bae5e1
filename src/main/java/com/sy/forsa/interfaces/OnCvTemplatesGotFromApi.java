/*
 * Callback that receives a whole list of CvTemplate models in a single call.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.CvTemplate;

import java.util.List;

public interface OnCvTemplatesGotFromApi {
    void cvTemplatesGotFromApi(List<CvTemplate> cvTemplate);
}
