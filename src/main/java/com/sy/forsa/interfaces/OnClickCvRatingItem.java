/*
 * One-method callback that passes a CvRatingItem to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.CvRatingItem;

public interface OnClickCvRatingItem {
    void cvRatingItemClicked(CvRatingItem item);

}
