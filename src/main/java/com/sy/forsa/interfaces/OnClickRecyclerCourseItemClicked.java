/*
 * One-method callback that passes a Course model to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.Course;

public interface OnClickRecyclerCourseItemClicked {
    void getCourseItemClicked(Course course);
}
