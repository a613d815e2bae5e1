// Replacement of the app's server for tests and the start: the referral program (api/Referral/Index: the referral
// jobs of seed.json with the friends the employee mentioned on each and how far they got: matched, applied, approved,
// as MentionRoutes and JobRoutes keep them; api/Referral/Balance: what the approvals earned by month) and the friends
// an employee invites to the app (api/Employee/InviteFriend).
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferralRoutes implements ForsaServer.RouteGroup {

    /**
     * What one approved friend earns, in SYP.
     */
    static final int PER_APPROVED = 5000;

    /**
     * A friend invited to the app.
     */
    public static class Invite {
        @SerializedName("Name")
        public String name;
        @SerializedName("Phone")
        public String phone;
    }

    private final Seed seed = Seed.load();
    private final Map<String, Map<String, Invite>> invites = new HashMap<>();
    private final Map<String, String> logos = new HashMap<>();
    private ForsaServer server;

    @Override
    public void register(ForsaServer server) {
        this.server = server;

        server.route("GET", "api/Referral/Index", request -> {
            int allowed = 0;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Job job : referralJobs()) {
                allowed = Math.max(allowed, job.invitationsAllowed);
                Progress progress = progress(job, request.account());
                items.add(item(job, progress, progress.approvals.size()));
            }
            Map<String, Object> program = new LinkedHashMap<>();
            program.put("AllowdInvitationNumber", allowed);
            program.put("Forsas", items);
            return Response.json(program);
        });

        // An approval earns in the month the friend applied. The current month and the one before are unpaid,
        // earlier ones paid; the answer shows these three months.
        server.route("GET", "api/Referral/Balance", request -> {
            List<Progress> progresses = new ArrayList<>();
            int total = 0;
            int pending = 0;
            for (Job job : referralJobs()) {
                Progress progress = progress(job, request.account());
                progresses.add(progress);
                total += progress.approvals.size() * PER_APPROVED;
                pending += progress.pending;
            }
            YearMonth now = YearMonth.now();
            List<Map<String, Object>> months = new ArrayList<>();
            int currentGain = 0;
            for (int back = 0; back < 3; back++) {
                YearMonth month = now.minusMonths(back);
                List<Map<String, Object>> earned = new ArrayList<>();
                int balance = 0;
                for (Progress progress : progresses) {
                    int approved = Collections.frequency(progress.approvals, month);
                    if (approved > 0) {
                        earned.add(item(progress.job, progress, approved));
                        balance += approved * PER_APPROVED;
                    }
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("Balance", balance);
                entry.put("Month", month.getMonthValue());
                entry.put("Status", back < 2 ? 0 : 1);
                entry.put("forsas", earned);
                months.add(entry);
                if (back == 0) {
                    currentGain = balance;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            // what this month earned plus what the friends whose applications wait for an answer may still bring
            result.put("CurrentMonthExpetedGain", currentGain + pending * PER_APPROVED);
            result.put("CurrentMonthGain", currentGain);
            result.put("Total", total);
            result.put("Months", months);
            return Response.json(result);
        });

        server.route("POST", "api/Employee/InviteFriend", request -> {
            Map<String, Invite> mine = invites(request.account());
            String friends = request.form("Friends");
            if (friends != null && !friends.isEmpty()) {
                for (JsonElement element : JsonParser.parseString(friends).getAsJsonArray()) {
                    Invite invite = ForsaServer.GSON.fromJson(element, Invite.class);
                    if (invite.phone != null) {
                        mine.put(invite.phone, invite);
                    }
                }
            }
            return Response.ok();
        });
    }

    /**
     * The friends the account invited to the app, by phone.
     */
    public Map<String, Invite> invites(Account account) {
        synchronized (server.state()) {
            return invites.computeIfAbsent(account.id, id -> new LinkedHashMap<>());
        }
    }

    /**
     * The open referral jobs of seed.json, in its order.
     */
    List<Job> referralJobs() {
        List<Job> jobs = new ArrayList<>();
        for (Job job : seed.jobs) {
            if (job.referral && job.isOpen()) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /**
     * The friends the account mentioned on a job and how far each got: matched (their target job fits, or they
     * applied), applied, approved (the month each approved friend applied) and waiting for the company's answer.
     */
    private static class Progress {
        final Job job;
        int invited;
        int matched;
        int applied;
        int pending;
        final List<YearMonth> approvals = new ArrayList<>();

        Progress(Job job) {
            this.job = job;
        }
    }

    private Progress progress(Job job, Account account) {
        Progress progress = new Progress(job);
        MentionRoutes mentions = server.group(MentionRoutes.class);
        for (MentionRoutes.Mention mention : mentions.mentions(job.id)) {
            if (!mention.byAccountId.equals(account.id)) {
                continue;
            }
            progress.invited++;
            Account friend = mentions.accountOf(mention.phone);
            EmployeeJobs.Application application = friend == null ? null
                    : server.group(JobRoutes.class).of(friend).applications.get(job.id);
            if (application == null) {
                if (friend != null && JobRoutes.matches(friend.employee, job)) {
                    progress.matched++;
                }
                continue;
            }
            progress.matched++;
            progress.applied++;
            if (application.actionStatus == EmployeeJobs.ACCEPTED) {
                progress.approvals.add(YearMonth.from(
                        Instant.ofEpochMilli(application.appliedAt).atZone(ZoneId.systemDefault())));
            } else if (application.actionStatus != EmployeeJobs.REFUSED) {
                progress.pending++;
            }
        }
        return progress;
    }

    /**
     * The app's ForsaReferralProgram for a referral job: the friends' counts, and the balance of this many
     * approvals.
     */
    private Map<String, Object> item(Job job, Progress progress, int approved) {
        Employer employer = null;
        for (Employer candidate : seed.companies) {
            if (candidate.id.equals(job.companyId)) {
                employer = candidate;
            }
        }
        boolean named = job.companyPublic && employer != null;
        long posted = System.currentTimeMillis() - job.postedDaysAgo * 86_400_000L;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ForsaId", job.id);
        item.put("Title", job.title);
        item.put("CompanyImage", named ? logo(employer) : null);
        item.put("CompanyName", named ? employer.name : null);
        item.put("Since", Since.en(posted));
        item.put("SinceAr", Since.ar(posted));
        item.put("Address", job.address);
        item.put("City", job.city);
        item.put("IsCompanyPublic", job.companyPublic);
        item.put("IsNew", job.postedDaysAgo < 7);
        item.put("IsSalaryPublic", job.salaryPublic);
        item.put("SalaryFrom", job.salaryFrom);
        item.put("SalaryTo", job.salaryTo);
        item.put("AllowdInvitationNumber", job.invitationsAllowed);
        item.put("NumberOfApplied", progress.applied);
        item.put("NumberOfApproved", progress.approvals.size());
        item.put("Balance", approved * PER_APPROVED);
        item.put("NumberOfInvited", progress.invited);
        item.put("NumberOfMatched", progress.matched);
        return item;
    }

    /**
     * The served URL of the company's logo file (stored on first use); null when it has none.
     */
    private String logo(Employer employer) {
        if (employer.logo == null) {
            return null;
        }
        return logos.computeIfAbsent(employer.id, id -> server.storeFile(
                employer.logo.substring(employer.logo.lastIndexOf('/') + 1), "image/png", Seed.image(employer.logo)));
    }
}
