// Replacement of the app's server for tests and the start: the referral program (api/Referral/Index: the referral
// jobs of seed.json with the employee's friends invited, matched, applied and approved on each; api/Referral/Balance:
// what that earned by month) and the friends an employee invites to the app (api/Employee/InviteFriend).
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.time.YearMonth;
import java.util.ArrayList;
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
                items.add(item(job, items.size()));
            }
            Map<String, Object> program = new LinkedHashMap<>();
            program.put("AllowdInvitationNumber", allowed);
            program.put("Forsas", items);
            return Response.json(program);
        });

        // The current month is unpaid; the month before is unpaid too, earlier ones paid.
        server.route("GET", "api/Referral/Balance", request -> {
            List<Job> jobs = referralJobs();
            YearMonth now = YearMonth.now();
            List<Map<String, Object>> months = new ArrayList<>();
            int total = 0;
            int currentGain = 0;
            int expected = 0;
            for (int back = 0; back < 3; back++) {
                List<Map<String, Object>> earned = new ArrayList<>();
                int balance = 0;
                for (int i = 0; i < jobs.size(); i++) {
                    // each job's approvals fall in the month (i mod 3) months back
                    if (i % 3 == back) {
                        Map<String, Object> item = item(jobs.get(i), i);
                        int gain = (Integer) item.get("Balance");
                        if (gain > 0) {
                            earned.add(item);
                            balance += gain;
                        }
                        if (back == 0) {
                            // what the friends who applied and are not approved yet may still bring
                            expected += gain + ((Integer) item.get("NumberOfApplied")
                                    - (Integer) item.get("NumberOfApproved")) * PER_APPROVED;
                        }
                    }
                }
                Map<String, Object> month = new LinkedHashMap<>();
                month.put("Balance", balance);
                month.put("Month", now.minusMonths(back).getMonthValue());
                month.put("Status", back < 2 ? 0 : 1);
                month.put("forsas", earned);
                months.add(month);
                total += balance;
                if (back == 0) {
                    currentGain = balance;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("CurrentMonthExpetedGain", expected);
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
     * The app's ForsaReferralProgram for the index-th referral job: friends invited (all the job allows on every
     * other job, one fewer on the rest), matched, applied and approved, each step one or none fewer.
     */
    private Map<String, Object> item(Job job, int index) {
        Employer employer = null;
        for (Employer candidate : seed.companies) {
            if (candidate.id.equals(job.companyId)) {
                employer = candidate;
            }
        }
        boolean named = job.companyPublic && employer != null;
        long posted = System.currentTimeMillis() - job.postedDaysAgo * 86_400_000L;
        int invited = Math.max(0, job.invitationsAllowed - index % 2);
        int matched = Math.max(0, invited - 1);
        int applied = Math.max(0, matched - index % 2);
        int approved = Math.max(0, applied - 1);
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
        item.put("NumberOfApplied", applied);
        item.put("NumberOfApproved", approved);
        item.put("Balance", approved * PER_APPROVED);
        item.put("NumberOfInvited", invited);
        item.put("NumberOfMatched", matched);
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
