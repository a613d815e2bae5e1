// Replacement of the app's server for tests and the start: the employee's work experience
// (api/EmployeeExperience/*); a job without an end date is the current one ("Until Now").
package com.sy.forsa.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExperienceRoutes implements ForsaServer.RouteGroup {

    @Override
    public void register(ForsaServer server) {
        server.route("GET", "api/EmployeeExperience/Index", request -> {
            Account account = request.account();
            List<EmployeeCv.WorkExperience> experiences = new ArrayList<>(account.cv.experiences);
            // the current job first, then the latest start
            experiences.sort(Comparator.comparing(EmployeeCv.WorkExperience::current)
                    .thenComparing(experience -> EducationRoutes.yearMonth(experience.fromYear, experience.fromMonth))
                    .reversed());
            int score = CvScore.of(server, account);
            for (EmployeeCv.WorkExperience experience : experiences) {
                experience.ratingCvTotalScore = score;
            }
            return Response.json(experiences);
        });

        server.route("GET", "api/EmployeeExperience/Edit", request -> {
            EmployeeCv.WorkExperience experience = find(request.account(), request.query("WorkExperienceId"));
            if (experience == null) {
                return notFound();
            }
            experience.ratingCvTotalScore = CvScore.of(server, request.account());
            return Response.json(experience);
        });

        server.route("POST", "api/EmployeeExperience/Create", request -> {
            Account account = request.account();
            EmployeeCv.WorkExperience experience = new EmployeeCv.WorkExperience();
            experience.workExperienceId = server.state().nextId();
            Response invalid = fill(server, experience, request);
            if (invalid != null) {
                return invalid;
            }
            account.cv.experiences.add(experience);
            experience.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(experience);
        });

        server.route("POST", "api/EmployeeExperience/Edit", request -> {
            Account account = request.account();
            EmployeeCv.WorkExperience experience = find(account, request.form("WorkExperienceId"));
            if (experience == null) {
                return notFound();
            }
            Response invalid = fill(server, experience, request);
            if (invalid != null) {
                return invalid;
            }
            experience.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(experience);
        });

        server.route("POST", "api/EmployeeExperience/Delete", request -> {
            Account account = request.account();
            EmployeeCv.WorkExperience experience = find(account, request.query("WorkExperienceId"));
            if (experience == null) {
                return notFound();
            }
            account.cv.experiences.remove(experience);
            experience.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(experience);
        });
    }

    /**
     * Copies the form into the experience; a 400 answer when the job role is unknown or an end year comes without
     * its month. An empty ToYear makes it the current job.
     */
    private static Response fill(ForsaServer server, EmployeeCv.WorkExperience experience, Request request) {
        if (!Lookup.exists(server, "JobRoles", request.form("JobRole"))) {
            return Response.error(400, ForsaServer.message("The job role is not valid."));
        }
        String toYear = request.form("ToYear");
        String toMonth = request.form("ToMonth");
        if (!EducationRoutes.isEmpty(toYear) && EducationRoutes.isEmpty(toMonth)) {
            return Response.error(400, ForsaServer.message("The end date is not valid."));
        }
        experience.jobTitle = request.form("JobTitle");
        experience.jobRole = request.form("JobRole");
        experience.company = request.form("Company");
        experience.fromYear = request.form("FromYear");
        experience.fromMonth = request.form("FromMonth");
        experience.fromDay = request.form("FromDay");
        experience.toDay = request.form("ToDay");
        experience.description = request.form("Description");
        experience.from = experience.fromMonth + "/" + experience.fromYear;
        if (EducationRoutes.isEmpty(toYear)) {
            experience.toYear = "0";
            experience.toMonth = "";
            experience.to = "Until Now";
        } else {
            experience.toYear = toYear;
            experience.toMonth = toMonth;
            experience.to = toMonth + "/" + toYear;
        }
        return null;
    }

    private static EmployeeCv.WorkExperience find(Account account, String id) {
        for (EmployeeCv.WorkExperience experience : account.cv.experiences) {
            if (experience.workExperienceId.equals(id)) {
                return experience;
            }
        }
        return null;
    }

    private static Response notFound() {
        return Response.error(400, ForsaServer.message("The work experience was not found."));
    }
}
