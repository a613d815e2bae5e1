// Replacement of the app's server for tests and the start: the employee's education (api/EmployeeEducation/*),
// certificates with their images; EducationId is the CertificateId of Delete and EditCertificateImage.
package com.sy.forsa.server;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EducationRoutes implements ForsaServer.RouteGroup {

    @Override
    public void register(ForsaServer server) {
        server.route("GET", "api/EmployeeEducation/Index", request -> {
            Account account = request.account();
            List<EmployeeCv.Education> educations = new ArrayList<>(account.cv.educations);
            // newest degree first
            educations.sort(Comparator.comparing((EmployeeCv.Education education) ->
                    yearMonth(education.dateYear, education.dateMonth)).reversed());
            int score = CvScore.of(server, account);
            for (EmployeeCv.Education education : educations) {
                education.ratingCvTotalScore = score;
            }
            return Response.json(educations);
        });

        server.route("GET", "api/EmployeeEducation/Edit", request -> {
            EmployeeCv.Education education = find(request.account(), request.query("EducationId"));
            if (education == null) {
                return notFound();
            }
            education.ratingCvTotalScore = CvScore.of(server, request.account());
            return Response.json(education);
        });

        server.route("POST", "api/EmployeeEducation/Create", request -> {
            Account account = request.account();
            EmployeeCv.Education education = new EmployeeCv.Education();
            education.educationId = server.state().nextId();
            Response invalid = fill(server, education, request);
            if (invalid != null) {
                return invalid;
            }
            account.cv.educations.add(education);
            education.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(education);
        });

        server.route("POST", "api/EmployeeEducation/Edit", request -> {
            Account account = request.account();
            EmployeeCv.Education education = find(account, request.form("EducationId"));
            if (education == null) {
                return notFound();
            }
            Response invalid = fill(server, education, request);
            if (invalid != null) {
                return invalid;
            }
            education.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(education);
        });

        server.route("POST", "api/EmployeeEducation/Delete", request -> {
            Account account = request.account();
            EmployeeCv.Education education = find(account, request.query("CertificateId"));
            if (education == null) {
                return notFound();
            }
            account.cv.educations.remove(education);
            education.ratingCvTotalScore = CvScore.of(server, account);
            return Response.json(education);
        });

        server.route("POST", "api/EmployeeEducation/EditCertificateImage", request -> {
            EmployeeCv.Education education = find(request.account(), request.query("CertificateId"));
            if (education == null) {
                return notFound();
            }
            Request.Part part = ProfileRoutes.filePart(request);
            if (part == null) {
                return Response.error(400, ForsaServer.message("No file was sent."));
            }
            education.image = server.storeFile("certificate." + ProfileRoutes.extension(part.filename, "jpg"),
                    ProfileRoutes.contentType(part, "image/jpeg"), part.data);
            return Response.ok();
        });
    }

    /**
     * Copies the form into the education; a 400 answer when the certificate type or the country is unknown.
     */
    private static Response fill(ForsaServer server, EmployeeCv.Education education, Request request) {
        String type = request.form("CertifacteType");
        if (type == null || !type.matches("[0-5]")) {
            return Response.error(400, ForsaServer.message("The certificate type is not valid."));
        }
        if (!Lookup.exists(server, "Country", request.form("Country"))) {
            return Response.error(400, ForsaServer.message("The country is not valid."));
        }
        education.certificateType = type;
        education.name = request.form("Name");
        education.fieldOfStudy = request.form("FieldOfSudy");
        education.universityOrInstitution = request.form("UniversityOrInstituation");
        education.dateYear = request.form("DateYear");
        education.dateMonth = request.form("DateMonth");
        education.dateDay = request.form("DateDay");
        education.dateFromYear = request.form("DateFromYear");
        education.dateFromMonth = request.form("DateFromMonth");
        education.dateFromDay = request.form("DateFromDay");
        education.grade = request.form("Grade");
        education.country = request.form("Country");
        education.whenDidYouGetYourDegree = education.dateMonth + "/" + education.dateYear;
        education.certificateStartDate = isEmpty(education.dateFromYear) ? ""
                : education.dateFromMonth + "/" + education.dateFromYear;
        education.graduated = !yearMonth(education.dateYear, education.dateMonth).isAfter(YearMonth.now());
        return null;
    }

    /**
     * The year and month the app sends as text ("2019", "6"); the far past when they are not numbers.
     */
    static YearMonth yearMonth(String year, String month) {
        try {
            int m = isEmpty(month) ? 1 : Integer.parseInt(month.trim());
            return YearMonth.of(Integer.parseInt(year.trim()), Math.max(1, Math.min(12, m)));
        } catch (RuntimeException e) {
            return YearMonth.of(1900, 1);
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static EmployeeCv.Education find(Account account, String id) {
        for (EmployeeCv.Education education : account.cv.educations) {
            if (education.educationId.equals(id)) {
                return education;
            }
        }
        return null;
    }

    private static Response notFound() {
        return Response.error(400, ForsaServer.message("The education was not found."));
    }
}
