// Replacement of the app's server for tests and the start: the CV rating (api/Employee/getMissingCvInformation),
// the CV templates (api/Employee/CvTempletes) and the CV the server builds from the profile it keeps
// (api/Employee/DownloadCv: a PDF in the chosen template, stored and served back).
package com.sy.forsa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA;
import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA_BOLD;
import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.TIMES_BOLD;
import static org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.TIMES_ROMAN;

public class CvRoutes implements ForsaServer.RouteGroup {

    static final List<CvPdf.Template> TEMPLATES = Arrays.asList(
            new CvPdf.Template(0, "Classic", HELVETICA, HELVETICA_BOLD, 0x1F3A68, false),
            new CvPdf.Template(1, "Modern", HELVETICA, HELVETICA_BOLD, 0x12806E, true),
            new CvPdf.Template(2, "Elegant", TIMES_ROMAN, TIMES_BOLD, 0x7A1F2B, false));

    private static final String[] CERTIFICATES = {"High school", "Diploma", "Bachelor's degree", "Master's degree",
            "PhD", "Course"};

    /**
     * The served preview image of each template, stored on the first request (the port is known only then).
     */
    private final Map<Integer, String> previews = new LinkedHashMap<>();

    @Override
    public void register(ForsaServer server) {
        server.route("GET", "api/Employee/getMissingCvInformation", request -> {
            Account account = request.account();
            JsonObject rating = new JsonObject();
            rating.addProperty("totalScore", CvScore.of(server, account));
            rating.add("informationMessage", ForsaServer.GSON.toJsonTree(CvScore.missing(account)));
            return Response.json(rating);
        });

        server.route("GET", "api/Employee/CvTempletes", request -> {
            JsonArray templates = new JsonArray();
            for (CvPdf.Template template : TEMPLATES) {
                JsonObject item = new JsonObject();
                item.addProperty("CvType", template.cvType);
                item.addProperty("Name", template.name);
                item.addProperty("ImageUrl", previews.computeIfAbsent(template.cvType,
                        type -> server.storeFile("template" + type + ".png", "image/png", preview(template.rgb))));
                templates.add(item);
            }
            return Response.json(templates);
        });

        server.route("GET", "api/Employee/DownloadCv", request -> {
            Account account = request.account();
            CvPdf.Template template = TEMPLATES.get(0);
            for (CvPdf.Template candidate : TEMPLATES) {
                if (String.valueOf(candidate.cvType).equals(request.query("cvType"))) {
                    template = candidate;
                }
            }
            String lang = "ar".equals(request.query("lang")) ? "ar" : "en";
            account.cv.generatedCvUrl = server.storeFile("cv_" + account.id + "_" + lang + ".pdf", "application/pdf",
                    build(server, account, template));
            JsonObject cv = new JsonObject();
            cv.addProperty("Url", account.cv.generatedCvUrl);
            return Response.json(cv);
        });
    }

    /**
     * The CV of the account as PDF bytes. The standard PDF fonts show no Arabic letters, so the CV in either language
     * writes the lookup values by their English names and typed Arabic text in Latin letters.
     */
    static byte[] build(ForsaServer server, Account account, CvPdf.Template template) {
        EmployeeProfile profile = account.employee == null ? new EmployeeProfile() : account.employee;
        EmployeeCv cv = account.cv;
        String name = join(" ", profile.firstName, profile.lastName);
        List<String> contact = new ArrayList<>(Arrays.asList(account.phone, account.email,
                join(", ", profile.address, Lookup.name(server, "Cities", profile.city, "en"))));
        contact.removeIf(CvRoutes::empty);
        CvPdf pdf = new CvPdf(template, empty(name) ? "Curriculum Vitae" : name, String.join("  |  ", contact));

        pdf.heading("Personal information");
        field(pdf, "Birthday", empty(profile.birthdayYear) ? null
                : join("/", profile.birthdayDay, profile.birthdayMonth, profile.birthdayYear));
        field(pdf, "Gender", account.employee == null ? null : profile.gender ? "Male" : "Female");
        field(pdf, "Nationality", Lookup.name(server, "Nationalities", profile.nationality, "en"));
        field(pdf, "Military service", Lookup.name(server, "MilitaryService", profile.militaryService, "en"));

        pdf.heading("Target job");
        field(pdf, "Job titles", String.join(", ", profile.jobTitles));
        field(pdf, "Job roles", names(server, "JobRoles", profile.jobRoles));
        field(pdf, "Job levels", names(server, "JobLevels", profile.jobLevels));
        field(pdf, "Job types", names(server, "JobTypes", profile.jobTypes));
        field(pdf, "Work cities", names(server, "Cities", profile.workCities));
        field(pdf, "Current status", Lookup.name(server, "JobStatus", profile.currentJobStatus, "en"));
        field(pdf, "Experience", Lookup.name(server, "ExperienceYears", profile.experienceYears, "en"));
        field(pdf, "Education level", Lookup.name(server, "EducationLevel", profile.educationLevel, "en"));
        if (!profile.salaryPrivacy) {
            field(pdf, "Expected salary", Lookup.name(server, "SalaryRanges", profile.salaryRange, "en"));
        }

        if (!cv.experiences.isEmpty()) {
            pdf.heading("Work experience");
            for (EmployeeCv.WorkExperience experience : cv.experiences) {
                pdf.line(join(" - ", experience.jobTitle, experience.company), true);
                pdf.line(join("  ", Lookup.name(server, "JobRoles", experience.jobRole, "en"),
                        "(" + experience.from + " - " + experience.to + ")"), false);
                if (!empty(experience.description)) {
                    pdf.line(experience.description, false);
                }
                pdf.gap();
            }
        }

        if (!cv.educations.isEmpty()) {
            pdf.heading("Education");
            for (EmployeeCv.Education education : cv.educations) {
                int type = Integer.parseInt(education.certificateType);
                String title = type == 0 ? CERTIFICATES[0] : CERTIFICATES[type] + ": " + education.name;
                pdf.line(title, true);
                pdf.line(join(", ", education.universityOrInstitution,
                        Lookup.name(server, "Country", education.country, "en")), false);
                String dates = empty(education.certificateStartDate) ? education.whenDidYouGetYourDegree
                        : education.certificateStartDate + " - " + education.whenDidYouGetYourDegree;
                pdf.line(dates + (education.graduated ? "" : " (expected)")
                        + (type == 5 || empty(education.grade) ? "" : "   Grade: " + education.grade), false);
                pdf.gap();
            }
        }

        if (!cv.languages.isEmpty()) {
            pdf.heading("Languages");
            for (EmployeeCv.Language language : cv.languages) {
                pdf.line(Lookup.name(server, "Languages", language.languageId, "en") + ": "
                        + language.finalLevel + "/5", false);
            }
        }

        if (!cv.skills.isEmpty()) {
            pdf.heading("Skills");
            for (EmployeeCv.Skill skill : cv.skills) {
                pdf.line(skill.name + ": " + skillLevel(server, skill), false);
            }
        }

        if (CvScore.hasPortfolio(account)) {
            pdf.heading("Portfolio");
            if (!empty(cv.portfolio)) {
                pdf.line(cv.portfolio, false);
            }
            for (EmployeeCv.SocialMedia socialMedia : cv.socialMediaAccounts) {
                field(pdf, Lookup.name(server, "SocialMedias", socialMedia.socialMediaId, "en"),
                        socialMedia.socialProfileLink);
            }
        }
        return pdf.bytes();
    }

    /**
     * The Skills name of a skill's level; the app sends a Skills val (393..398) or a level 1..5.
     */
    private static String skillLevel(ForsaServer server, EmployeeCv.Skill skill) {
        int[] vals = {393, 393, 394, 395, 397, 398};
        int level = skill.levelVal != 0 ? skill.levelVal : skill.proLevel;
        if (level >= 0 && level <= 5) {
            level = vals[level];
        }
        return Lookup.name(server, "Skills", String.valueOf(level), "en");
    }

    private static void field(CvPdf pdf, String label, String value) {
        if (!empty(value)) {
            pdf.line(label + ": " + value, false);
        }
    }

    private static String names(ForsaServer server, String key, List<String> vals) {
        List<String> names = new ArrayList<>();
        for (String val : vals) {
            names.add(Lookup.name(server, key, val, "en"));
        }
        return String.join(", ", names);
    }

    private static String join(String separator, String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!empty(part)) {
                present.add(part);
            }
        }
        return String.join(separator, present);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * A page-shaped PNG in the template's colour.
     */
    private static byte[] preview(int rgb) {
        BufferedImage image = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
