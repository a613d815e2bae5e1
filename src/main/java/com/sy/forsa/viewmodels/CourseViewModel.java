/*
 * Forwards course lookups and course applications to a CourseRepository taken from the
 * Application, returning its LiveData as is. Each of the three methods calls show on the shared
 * ProgressDialog with the caller's Context before delegating, and none caches a result.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.Course;
import com.sy.forsa.repositories.CourseRepository;
import com.sy.forsa.utils.ProgressDialog;

public class CourseViewModel extends AndroidViewModel {

    private CourseRepository courseRepository;

    public CourseViewModel(@NonNull Application application) {
        super(application);
        courseRepository = CourseRepository.getInstance(application);
    }

    /**
     * A new request goes to the repository on every call, because no LiveData is kept between
     * calls.
     */
    public LiveData<Course> getCourseDetails(final Context context, String courseId) {
        ProgressDialog.getInstance().show(context);
        return courseRepository.getCourseDetails(context, courseId);
    }

    /**
     * Apply and cancel take the same forsa identifier and both return an Integer result from the
     * repository.
     */
    public LiveData<Integer> applyCourse(final Context context, String forsa) {
        ProgressDialog.getInstance().show(context);
        return courseRepository.applyCourse(context,forsa);
    }

    public LiveData<Integer> cancelApplyCourse(final Context context, String forsa) {
        ProgressDialog.getInstance().show(context);
        return courseRepository.cancelApplyCourse(context,forsa);
    }
}
