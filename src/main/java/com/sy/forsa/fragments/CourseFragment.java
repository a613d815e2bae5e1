/*
 * Lists the courses stored under the key "courses" through CustomerUtils and opens
 * CourseDetailsActivity for the course the user taps. If there are no stored courses, a no-result
 * layout is shown instead of the list. The whole view is mirrored when the saved app language is
 * "ar". Taps reach getCourseItemClicked through the adapter, which receives this fragment as its
 * listener.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.activities.CourseDetailsActivity;
import com.sy.forsa.adapters.RecyclerCourseAdapter;
import com.sy.forsa.interfaces.OnClickRecyclerCourseItemClicked;
import com.sy.forsa.models.Course;
import com.sy.forsa.utils.CustomerUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment implements OnClickRecyclerCourseItemClicked {

    private View view;
    private RecyclerView recyclerView;
    private ViewGroup noResultLayout, recyclerLayout;
    private RecyclerCourseAdapter recyclerCourseAdapter;


    public static CourseFragment getInstance() {
        return new CourseFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course, container, false);

        assignUIReference();
        assignAction();

        // Rotating 180 degrees about the Y axis mirrors the whole screen horizontally for the
        // right-to-left language. The check ignores case, and any other language leaves the view
        // unflipped.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar")) {
            view.setRotationY(180);
        }
        return view;
    }

    private void assignUIReference() {

        recyclerLayout = view.findViewById(R.id.linear_recycler);
        noResultLayout = view.findViewById(R.id.linear_no_result);

        recyclerView = view.findViewById(R.id.recycler_forsa);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        assignCourseList();
    }


    private void assignCourseList() {

        // A null result from the store is treated as an empty list, so the no-result layout is
        // shown rather than the code failing.
        List<Course> listCourse = CustomerUtils.getInstance(getActivity()).getListCourses("courses");
        if (listCourse == null) {
            listCourse = new ArrayList<>();
        }

        // Exactly one of the two layouts is visible. The adapter is created only when there is at
        // least one course, so recyclerCourseAdapter stays null otherwise.
        if (!listCourse.isEmpty()) {
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerCourseAdapter = new RecyclerCourseAdapter(getActivity(), listCourse, this);
            recyclerView.setAdapter(recyclerCourseAdapter);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCourseItemClicked(Course course) {
        // Logs the tapped id under the tag "TSTS".
        Log.d("TSTS", "courseId: " + course.getCourseId());

        Intent i = new Intent(getActivity(), CourseDetailsActivity.class);
        // CourseDetailsActivity has to read the id under this same "courseId" key.
        i.putExtra("courseId", course.getCourseId());
        startActivity(i);
    }

    /**
     * Registers no listeners; item taps come in through the adapter callback instead.
     */
    private void assignAction() {
    }

}
