// Replacement of the app's server for tests and the start: the courses it holds (seeded from seed.json) and the
// employees' registrations: api/Courses/Index, Details, Register and CancelRegister.
package com.sy.forsa.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseRoutes implements ForsaServer.RouteGroup {

    private static final String[] IMAGE_KEYS = {"Image", "CertificateType", "CertificateTypeAr", "TutorImage",
            "InstituteImage"};

    private ForsaServer server;
    private final Map<String, Course> courses = new LinkedHashMap<>();
    /**
     * Account ids by course id.
     */
    private final Map<String, Set<String>> registrations = new HashMap<>();

    @Override
    public void register(ForsaServer server) {
        this.server = server;
        for (Course course : Seed.load().courses) {
            courses.put(course.id, course);
        }

        server.route("GET", "api/Courses/Index", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (Course course : courses.values()) {
                list.add(course(course, request.account()));
            }
            return Response.json(list);
        });

        server.route("GET", "api/Courses/Details", request -> {
            Course course = courses.get(String.valueOf(request.query("CourseId")));
            if (course == null) {
                return Response.error(400, ForsaServer.message("The course was not found."));
            }
            return Response.json(course(course, request.account()));
        });

        server.route("GET", "api/Courses/Register", request -> {
            Course course = courses.get(String.valueOf(request.query("CourseId")));
            if (course == null) {
                return Response.error(400, ForsaServer.message("The course was not found."));
            }
            Set<String> registered = registered(course);
            if (registered.contains(request.account().id)) {
                return Response.error(400, ForsaServer.message("You have registered for this course already."));
            }
            if (registered.size() >= course.capacity) {
                return Response.error(400, ForsaServer.message("The course is full."));
            }
            registered.add(request.account().id);
            return Response.json("Success");
        });

        server.route("GET", "api/Courses/CancelRegister", request -> {
            Course course = courses.get(String.valueOf(request.query("CourseId")));
            if (course == null || !registered(course).remove(request.account().id)) {
                return Response.error(400, ForsaServer.message("You have not registered for this course."));
            }
            return Response.json("Success");
        });
    }

    /**
     * The ids of the accounts registered for the course.
     */
    public Set<String> registrations(String courseId) {
        synchronized (server.state()) {
            return new LinkedHashSet<>(registrations.getOrDefault(courseId, new LinkedHashSet<>()));
        }
    }

    private Set<String> registered(Course course) {
        return registrations.computeIfAbsent(course.id, key -> new LinkedHashSet<>());
    }

    /**
     * The course as the app's Course model reads it, for this employee.
     */
    private JsonObject course(Course course, Account account) {
        JsonObject json = ForsaServer.GSON.toJsonTree(course).getAsJsonObject();
        json.remove("capacity");
        JobRoutes jobRoutes = server.group(JobRoutes.class);
        for (String key : IMAGE_KEYS) {
            String name = json.get(key).isJsonNull() ? null : json.get(key).getAsString();
            json.addProperty(key, jobRoutes.image(name));
        }
        json.addProperty("AlreadyRegisterd", registered(course).contains(account.id));
        return json;
    }
}
