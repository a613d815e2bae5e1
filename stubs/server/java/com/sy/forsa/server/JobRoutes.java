// Replacement of the app's server for tests and the start: the jobs (foras) and companies it holds (seeded from
// seed.json) and what each employee does with them: the home lists (api/EmoplyeeForsa/Index, Matched), the job's
// details, the search (api/Forsa/Filter), the top employers and a company's page, saving, discarding, applying
// (with answers to the job's questions) and cancelling an application.
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobRoutes implements ForsaServer.RouteGroup {

    static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A job is new for this long after it was posted, until the employee opens it.
     */
    private static final long NEW_FOR = 7 * DAY;

    /**
     * By ActionStatus: title and text in English, then in Arabic.
     */
    private static final String[][] STATUS_MESSAGES = {
            {"Application sent", "Your application has reached the company. We will tell you when they answer.",
                    "تم إرسال الطلب", "وصل طلبك إلى الشركة، وسنعلمك عند ردها."},
            {"Application accepted", "The company accepted your application and will contact you soon.",
                    "تم قبول الطلب", "قبلت الشركة طلبك وستتواصل معك قريباً."},
            {"Application declined", "The company did not accept your application this time.",
                    "تم رفض الطلب", "لم تقبل الشركة طلبك هذه المرة."},
            {"Under review", "The company is reviewing your application.",
                    "قيد المراجعة", "تقوم الشركة بمراجعة طلبك."}};

    private ForsaServer server;
    private final Map<String, Employer> companies = new LinkedHashMap<>();
    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private final Map<String, EmployeeJobs> employees = new HashMap<>();
    private final Map<String, String> imageUrls = new HashMap<>();
    /**
     * In-app (ForsaType 1) applications an employee may send in a calendar month (TotalApplymentAllowed).
     */
    private int applicationsPerMonth = 5;

    @Override
    public void register(ForsaServer server) {
        this.server = server;
        Seed seed = Seed.load();
        long now = System.currentTimeMillis();
        for (Employer employer : seed.companies) {
            companies.put(employer.id, employer);
        }
        for (Job job : seed.jobs) {
            job.createdAt = now - job.postedDaysAgo * DAY;
            jobs.put(job.id, job);
        }

        server.route("GET", "api/Company/TopEmployers", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Employer employer : companies.values()) {
                if (employer.topEmployer) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("CompanyId", employer.id);
                    item.put("Name", employer.name);
                    item.put("Logo", image(employer.logo));
                    list.add(item);
                }
            }
            return Response.json(list);
        });

        server.route("POST", "api/forsa/GetforsasByCompID", request -> {
            Employer employer = companies.get(String.valueOf(request.query("id")));
            if (employer == null) {
                return Response.error(400, ForsaServer.message("The company was not found."));
            }
            List<Map<String, Object>> foras = new ArrayList<>();
            for (Job job : newestFirst()) {
                // a confidential job does not name its company
                if (job.companyId.equals(employer.id) && job.companyPublic && job.isOpen()) {
                    foras.add(forsa(job, request.account(), 0));
                }
            }
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("CompanyId", employer.id);
            details.put("Name", employer.name);
            details.put("Logo", image(employer.logo));
            details.put("Cover", image(employer.cover));
            details.put("Profile", employer.profile);
            details.put("Foras", foras);
            return Response.json(details);
        });

        server.route("GET", "api/EmoplyeeForsa/Index", request -> Response.json(allJobs(request.account())));

        server.route("GET", "api/EmoplyeeForsa/Matched", request -> Response.json(allJobs(request.account())));

        server.route("GET", "api/Forsa/Details", request -> {
            Job job = jobs.get(String.valueOf(request.query("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            employee(request.account()).opened.add(job.id);
            return Response.json(forsa(job, request.account(), 0));
        });

        server.route("POST", "api/EmoplyeeForsa/DiscardForsa", request -> {
            Job job = jobs.get(String.valueOf(request.query("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            employee(request.account()).discarded.add(job.id);
            return Response.ok();
        });

        server.route("POST", "api/EmoplyeeForsa/SaveForsa", request -> {
            Job job = jobs.get(String.valueOf(request.query("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            EmployeeJobs mine = employee(request.account());
            if (Boolean.parseBoolean(request.query("Status"))) {
                mine.saved.add(job.id);
            } else {
                mine.saved.remove(job.id);
            }
            return Response.ok();
        });

        // A job without questions; the app sends AnswerList "[]".
        server.route("POST", "api/EmoplyeeForsa/ApplyForsa", request -> {
            Job job = jobs.get(String.valueOf(request.form("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            return apply(request.account(), job, null);
        });

        // The answers to the job's questions: a first application, or new answers to an application sent before.
        server.route("POST", "api/EmoplyeeForsa/ApplyJob", request -> {
            JsonObject body = request.json().getAsJsonObject();
            Job job = body.has("ForsaId") ? jobs.get(body.get("ForsaId").getAsString()) : null;
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            Map<String, String> answers = new LinkedHashMap<>();
            if (body.has("AnswerList") && body.get("AnswerList").isJsonArray()) {
                for (JsonElement element : body.getAsJsonArray("AnswerList")) {
                    JsonObject answer = element.getAsJsonObject();
                    String questionId = text(answer, "ForsaQuestionId");
                    if (questionId != null && job.question(questionId) != null) {
                        String value = text(answer, "Answer");
                        answers.put(questionId, value == null ? "" : value);
                    }
                }
            }
            return apply(request.account(), job, answers);
        });

        server.route("POST", "api/EmoplyeeForsa/DeleteApplyForsa", request -> {
            EmployeeJobs mine = employee(request.account());
            if (mine.applications.remove(String.valueOf(request.query("ForsaId"))) == null) {
                return Response.error(400, ForsaServer.message("You have not applied to this job."));
            }
            return Response.json("Success");
        });

        server.route("POST", "api/Forsa/Filter", request -> {
            String text = request.form("text") == null ? "" : request.form("text").trim().toLowerCase(Locale.ROOT);
            List<String> cities = AccountRoutes.jsonList(request.form("Cities"));
            List<String> roles = AccountRoutes.jsonList(request.form("JobRoles"));
            List<String> types = AccountRoutes.jsonList(request.form("JobTypes"));
            List<String> levels = AccountRoutes.jsonList(request.form("JobLevels"));
            List<String> industries = AccountRoutes.jsonList(request.form("Industies"));
            List<String> keywords = AccountRoutes.jsonList(request.form("KeyWords"));
            List<Job> found = new ArrayList<>();
            for (Job job : newestFirst()) {
                if (job.isOpen() && containsText(job, text)
                        && (cities.isEmpty() || cities.contains(job.city))
                        && (roles.isEmpty() || intersects(roles, job.roles))
                        && (types.isEmpty() || intersects(types, job.types))
                        && (levels.isEmpty() || intersects(levels, job.levels))
                        && (industries.isEmpty() || intersects(industries, job.industries))
                        && (keywords.isEmpty() || hasKeyword(job, keywords))) {
                    found.add(job);
                }
            }
            int page = request.form("page") == null || request.form("page").isEmpty()
                    ? 0 : Integer.parseInt(request.form("page"));
            int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            List<Map<String, Object>> foras = new ArrayList<>();
            for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
                foras.add(forsa(found.get(i), request.account(), 0));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("foras", foras);
            result.put("page", String.valueOf(page));
            // the index of the last page: the app stops loading more when page equals it
            result.put("total_pages", String.valueOf(Math.max(pages - 1, 0)));
            return Response.json(result);
        });
    }

    /**
     * The job of this ForsaId; null if none.
     */
    public Job job(String id) {
        synchronized (server.state()) {
            return jobs.get(id);
        }
    }

    /**
     * What this employee saved, discarded, opened and applied to.
     */
    public EmployeeJobs of(Account account) {
        synchronized (server.state()) {
            return employee(account);
        }
    }

    /**
     * The company's answer to the employee's application (ActionStatus, its message and, when refused, a
     * ForsaApplyRefusedReasons val).
     */
    public void answer(Account account, String jobId, int actionStatus, String message, String refusedReason) {
        synchronized (server.state()) {
            EmployeeJobs.Application application = employee(account).applications.get(jobId);
            application.actionStatus = actionStatus;
            application.companyResponseMessage = message;
            application.companyRefusedReason = refusedReason;
        }
    }

    /**
     * An application the employee sent before (answers by question id), kept as ApplyJob keeps one.
     */
    public void seedApplication(Account account, String jobId, Map<String, String> answers) {
        synchronized (server.state()) {
            EmployeeJobs.Application application = new EmployeeJobs.Application(jobId);
            application.answers.putAll(answers);
            employee(account).applications.put(jobId, application);
        }
    }

    public void setApplicationsPerMonth(int applicationsPerMonth) {
        synchronized (server.state()) {
            this.applicationsPerMonth = applicationsPerMonth;
        }
    }

    /**
     * Whether the job fits the employee's target job: one of its roles, and for each of cities, levels and types
     * the employee chose, one of them.
     */
    static boolean matches(EmployeeProfile profile, Job job) {
        return profile != null && intersects(profile.jobRoles, job.roles)
                && (profile.workCities.isEmpty() || profile.workCities.contains(job.city))
                && (profile.jobLevels.isEmpty() || intersects(profile.jobLevels, job.levels))
                && (profile.jobTypes.isEmpty() || intersects(profile.jobTypes, job.types));
    }

    /**
     * The served URL of an image file beside seed.json, stored on first use; null for null.
     */
    String image(String name) {
        if (name == null) {
            return null;
        }
        return imageUrls.computeIfAbsent(name, key ->
                server.storeFile(key.substring(key.lastIndexOf('/') + 1), "image/png", Seed.image(key)));
    }

    EmployeeJobs employee(Account account) {
        return employees.computeIfAbsent(account.id, key -> new EmployeeJobs());
    }

    private Response apply(Account account, Job job, Map<String, String> answers) {
        if (!job.isOpen()) {
            return Response.error(400, ForsaServer.message("This job is closed."));
        }
        for (Job.Question question : job.questions) {
            String answer = answers == null ? null : answers.get(question.id);
            if (question.required && (answer == null || answer.trim().isEmpty())) {
                return Response.error(400, ForsaServer.message("Answer the required questions."));
            }
        }
        EmployeeJobs mine = employee(account);
        EmployeeJobs.Application application = mine.applications.get(job.id);
        if (application != null) {
            if (answers != null) {
                application.answers.clear();
                application.answers.putAll(answers);
            }
            return Response.json("Success");
        }
        if (job.type == Job.DIRECT) {
            if (CvScore.of(server, account) < job.minimumCvScore) {
                return Response.error(400, ForsaServer.message("Your CV score is below the job's minimum."));
            }
            if (remainingApplications(account) <= 0) {
                return Response.error(400, ForsaServer.message("You have used this month's applications."));
            }
        }
        application = new EmployeeJobs.Application(job.id);
        if (answers != null) {
            application.answers.putAll(answers);
        }
        mine.applications.put(job.id, application);
        return Response.json("Success");
    }

    private int remainingApplications(Account account) {
        YearMonth month = YearMonth.now();
        int used = 0;
        for (EmployeeJobs.Application application : employee(account).applications.values()) {
            Job job = jobs.get(application.jobId);
            if (job.type == Job.DIRECT
                    && YearMonth.from(Instant.ofEpochMilli(application.appliedAt).atZone(ZoneId.systemDefault()))
                    .equals(month)) {
                used++;
            }
        }
        return Math.max(applicationsPerMonth - used, 0);
    }

    private Map<String, Object> allJobs(Account account) {
        EmployeeJobs mine = employee(account);
        EmployeeProfile profile = account.employee;
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> matched = new ArrayList<>();
        boolean referral = false;
        for (Job job : newestFirst()) {
            if (!job.isOpen()) {
                continue;
            }
            referral |= job.referral;
            if (mine.discarded.contains(job.id)) {
                continue;
            }
            all.add(forsa(job, account, 0));
            if (!mine.applications.containsKey(job.id) && matches(profile, job)) {
                matched.add(forsa(job, account, 0));
            }
        }
        List<Map<String, Object>> applied = new ArrayList<>();
        for (String jobId : mine.applications.keySet()) {
            // 4: the list row of an applied job, with its status badge
            applied.add(0, forsa(jobs.get(jobId), account, 4));
        }
        List<Map<String, Object>> saved = new ArrayList<>();
        for (String jobId : mine.saved) {
            saved.add(0, forsa(jobs.get(jobId), account, 0));
        }

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("EmployeeFirstName", profile == null ? null : profile.firstName);
        result.put("EmployeeLastName", profile == null ? null : profile.lastName);
        result.put("EmployeePersonalCVLink", account.cv.cvFileUrl);
        result.put("EmployeeProfileImage", account.cv.imageUrl);
        result.put("MatchedNumber", String.valueOf(matched.size()));
        result.put("EmployeeImageStatus", CvScore.hasImage(account));
        result.put("EmployeeCvStatus", CvScore.hasCvFile(account));
        result.put("EmployeeEducationStatus", CvScore.hasEducation(account));
        result.put("EmployeeExperienceStatus", CvScore.hasExperience(account));
        result.put("EmployeeLanguageAndSkillsStatus", CvScore.hasLanguages(account) && CvScore.hasSkills(account));
        result.put("EmployeeLanguageStatus", CvScore.hasLanguages(account));
        result.put("Matched", matched);
        result.put("AllJobs", all);
        result.put("AppliedFor", applied);
        result.put("Saved", saved);
        result.put("NewNotificationCount", NotificationRoutes.unseenCount(server, account));
        result.put("Referral", referral ? 1 : 0);
        result.put("Gender", profile != null && profile.gender);
        result.put("DownloadCVStatus", CvScore.downloadedCv(account));
        result.put("ReceiveNotificationFromForsaAdvisor", account.cv.notifyFromForsaAdvisor);
        result.put("ReceiveNotificationOnNewForas", account.cv.notifyOnNewForas);
        result.put("ReceiveNotificationOnNewCourse", account.cv.notifyOnNewCourse);
        result.put("PublicProfile", profile != null && profile.publicProfile);
        result.put("EvaluationRequired", server.group(FeedbackRoutes.class).evaluationRequired(account));
        result.put("ratingCvTotalScore", CvScore.of(server, account));
        return result;
    }

    /**
     * The job as the app's Forsa model reads it, for this employee. type 4 marks the row of an applied job.
     */
    private Map<String, Object> forsa(Job job, Account account, int type) {
        EmployeeJobs.Application application = employee(account).applications.get(job.id);
        Employer employer = companies.get(job.companyId);
        // a confidential job names no company
        boolean named = job.companyPublic && employer != null;
        long age = System.currentTimeMillis() - job.createdAt;

        Map<String, Object> forsa = new LinkedHashMap<>();
        forsa.put("ForsaId", job.id);
        forsa.put("ForsaNumber", job.number);
        forsa.put("Title", job.title);
        forsa.put("Type", type);
        forsa.put("ForsaType", job.type);
        forsa.put("ForsaStatus", job.status);
        forsa.put("Since", Since.en(job.createdAt));
        forsa.put("SinceAr", Since.ar(job.createdAt));
        forsa.put("IsNew", age < NEW_FOR && !employee(account).opened.contains(job.id));
        forsa.put("Application", String.valueOf(applications(job)));
        forsa.put("Saved", employee(account).saved.contains(job.id));
        forsa.put("Applied", application != null);
        forsa.put("ActionStatus", application == null ? 0 : application.actionStatus);
        forsa.put("CompanyResponseMessage", application == null ? null : application.companyResponseMessage);
        forsa.put("CompanyRefusedReason", application == null ? null : application.companyRefusedReason);
        String[] message = application == null ? new String[4] : STATUS_MESSAGES[application.actionStatus];
        forsa.put("ForsaMessageTitleEn", message[0]);
        forsa.put("ForsaMessageDescriptionEn", message[1]);
        forsa.put("ForsaMessageTitleAr", message[2]);
        forsa.put("ForsaMessageDescriptionAr", message[3]);
        forsa.put("CompanyName", named ? employer.name : null);
        forsa.put("CompanyImage", named ? image(employer.logo) : null);
        forsa.put("CompanyProfile", named ? employer.profile : null);
        forsa.put("CompanyWebsite", named ? employer.website : null);
        forsa.put("SocialMediaAccounts", named ? employer.socialMediaAccounts : new ArrayList<>());
        forsa.put("IsCompanyPublic", job.companyPublic);
        forsa.put("IsSalaryPublic", job.salaryPublic);
        forsa.put("SalaryFrom", job.salaryFrom);
        forsa.put("SalaryTo", job.salaryTo);
        forsa.put("AdditionalSalaryDetails", job.additionalSalaryDetails);
        forsa.put("Address", job.address);
        forsa.put("City", job.city);
        forsa.put("JobRoles", job.roles);
        forsa.put("JobLevels", job.levels);
        forsa.put("JobTypes", job.types);
        forsa.put("RelatedIndustries", job.industries);
        forsa.put("Keywords", job.keywords);
        forsa.put("Languages", job.languages);
        forsa.put("ExperienceNeeded", job.experienceYears);
        forsa.put("YearsOfExperience", job.experienceYears);
        forsa.put("EducationLevel", job.educationLevel);
        forsa.put("EducationLevelType", null);
        forsa.put("RequiredExcellentGrade", false);
        forsa.put("TravelFrequency", job.travelFrequency);
        forsa.put("Gender", job.gender);
        forsa.put("NumberOfVacancies", job.vacancies);
        forsa.put("JobDescription", job.description);
        forsa.put("JobRequirement", job.requirement);
        forsa.put("ApplimentWebsite", job.applyWebsite);
        forsa.put("ContactNotificNumber", job.contactNumber);
        forsa.put("ContactNotificEmail", job.contactEmail);
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Job.Question question : job.questions) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", question.id);
            item.put("Text", question.text);
            item.put("Required", question.required);
            item.put("Answer", application == null ? null : application.answers.get(question.id));
            questions.add(item);
        }
        forsa.put("Questions", questions);
        forsa.put("minimumRequiredCVPowered", job.minimumCvScore);
        forsa.put("ratingCvTotalScore", CvScore.of(server, account));
        forsa.put("TotalApplymentAllowed", String.valueOf(remainingApplications(account)));
        forsa.put("NewNotificationCount", NotificationRoutes.unseenCount(server, account));
        forsa.put("Referral", job.referral);
        forsa.put("PaidMention", job.paidMention);
        forsa.put("PaidMentionStatmentEn", job.paidMentionStatementEn);
        forsa.put("PaidMentionStatmentAr", job.paidMentionStatementAr);
        MentionRoutes mentions = server.group(MentionRoutes.class);
        forsa.put("AllowdInvitationNumber", mentions.remaining(job, account));
        forsa.put("InvitedByCurrentUser", mentions.invitedBy(job, account));
        return forsa;
    }

    /**
     * Everyone's applications to the job: those made before the server started and those it took.
     */
    int applications(Job job) {
        int count = job.applicants;
        for (EmployeeJobs mine : employees.values()) {
            if (mine.applications.containsKey(job.id)) {
                count++;
            }
        }
        return count;
    }

    private List<Job> newestFirst() {
        List<Job> list = new ArrayList<>(jobs.values());
        list.sort(Comparator.comparingLong((Job job) -> job.createdAt).reversed());
        return list;
    }

    private boolean containsText(Job job, String text) {
        if (text.isEmpty() || job.title.toLowerCase(Locale.ROOT).contains(text)) {
            return true;
        }
        Employer employer = companies.get(job.companyId);
        if (job.companyPublic && employer != null && employer.name.toLowerCase(Locale.ROOT).contains(text)) {
            return true;
        }
        for (String keyword : job.keywords) {
            if (keyword.toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasKeyword(Job job, List<String> keywords) {
        for (String keyword : job.keywords) {
            for (String wanted : keywords) {
                if (keyword.equalsIgnoreCase(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean intersects(List<String> a, List<String> b) {
        return !Collections.disjoint(a, b);
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
