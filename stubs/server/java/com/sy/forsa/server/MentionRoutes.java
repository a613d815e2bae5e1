// Replacement of the app's server for tests and the start: mentions (an employee invites friends from the phone's
// contacts to a job): api/Forsa/MentionOnForsa and api/Forsa/AddMention, with each friend's status (InvitedFriend).
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MentionRoutes implements ForsaServer.RouteGroup {

    /**
     * InvitedFriend.Status.
     */
    public static final int ALREADY_INVITED = 0;
    public static final int ALREADY_APPLIED = 1;
    public static final int PENDING = 2;
    public static final int APPLIED = 3;
    public static final int MATCHED = 4;
    public static final int ACCEPTED = 6;

    public static class Mention {
        public final String byAccountId;
        public final String name;
        public final String phone;

        Mention(String byAccountId, String name, String phone) {
            this.byAccountId = byAccountId;
            this.name = name;
            // kept without spaces, as a phone service keeps numbers
            this.phone = phone.replaceAll("\\s+", "");
        }
    }

    private ForsaServer server;
    /**
     * By job id.
     */
    private final Map<String, List<Mention>> mentions = new HashMap<>();

    @Override
    public void register(ForsaServer server) {
        this.server = server;

        server.route("GET", "api/Forsa/MentionOnForsa", request -> {
            Job job = server.group(JobRoutes.class).job(String.valueOf(request.query("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("AllowdInvitationNumber", remaining(job, request.account()));
            result.put("InvitedByCurrentUser", invitedBy(job, request.account()));
            return Response.json(result);
        });

        // Friends: [{"Name":"…","Phone":"…","Invited":false}]. A friend someone mentioned on the job already, or who
        // applied already, is answered and not kept; the others are kept as pending, within the employee's quota.
        server.route("POST", "api/Forsa/AddMention", request -> {
            Job job = server.group(JobRoutes.class).job(String.valueOf(request.query("ForsaId")));
            if (job == null) {
                return Response.error(400, ForsaServer.message("The job was not found."));
            }
            Account account = request.account();
            List<Mention> onJob = mentions.computeIfAbsent(job.id, key -> new ArrayList<>());
            List<Mention> added = new ArrayList<>();
            List<Map<String, Object>> result = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(request.form("Friends")).getAsJsonArray()) {
                JsonObject friend = element.getAsJsonObject();
                String name = friend.has("Name") ? friend.get("Name").getAsString() : "";
                String phone = friend.get("Phone").getAsString();
                int status;
                if (find(onJob, phone) != null || find(added, phone) != null) {
                    status = ALREADY_INVITED;
                } else if (applied(job, phone)) {
                    status = ALREADY_APPLIED;
                } else {
                    added.add(new Mention(account.id, name, phone));
                    status = PENDING;
                }
                result.add(invited(name, phone, status));
            }
            if (added.size() > remaining(job, account)) {
                return Response.error(400, ForsaServer.message("You can mention "
                        + remaining(job, account) + " more friends on this job."));
            }
            onJob.addAll(added);
            return Response.json(result);
        });
    }

    /**
     * Everyone's mentions on the job.
     */
    public List<Mention> mentions(String jobId) {
        synchronized (server.state()) {
            return new ArrayList<>(mentions.getOrDefault(jobId, new ArrayList<>()));
        }
    }

    /**
     * A friend the employee mentioned on the job before, kept as AddMention keeps one.
     */
    public void seedMention(Account by, String jobId, String name, String phone) {
        synchronized (server.state()) {
            mentions.computeIfAbsent(jobId, key -> new ArrayList<>()).add(new Mention(by.id, name, phone));
        }
    }

    /**
     * How many more friends the employee may mention on the job (AllowdInvitationNumber).
     */
    int remaining(Job job, Account account) {
        return Math.max(job.invitationsAllowed - mine(job, account).size(), 0);
    }

    /**
     * The employee's mentions on the job with each friend's status now (InvitedByCurrentUser).
     */
    List<Map<String, Object>> invitedBy(Job job, Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Mention mention : mine(job, account)) {
            list.add(invited(mention.name, mention.phone, status(job, mention)));
        }
        return list;
    }

    private List<Mention> mine(Job job, Account account) {
        List<Mention> list = new ArrayList<>();
        for (Mention mention : mentions.getOrDefault(job.id, new ArrayList<>())) {
            if (mention.byAccountId.equals(account.id)) {
                list.add(mention);
            }
        }
        return list;
    }

    private int status(Job job, Mention mention) {
        Account friend = accountOf(mention.phone);
        if (friend != null) {
            EmployeeJobs.Application application =
                    server.group(JobRoutes.class).employee(friend).applications.get(job.id);
            if (application != null) {
                return application.actionStatus == EmployeeJobs.ACCEPTED ? ACCEPTED : APPLIED;
            }
            if (JobRoutes.matches(friend.employee, job)) {
                return MATCHED;
            }
        }
        return PENDING;
    }

    private boolean applied(Job job, String phone) {
        Account account = accountOf(phone);
        return account != null
                && server.group(JobRoutes.class).employee(account).applications.containsKey(job.id);
    }

    Account accountOf(String phone) {
        for (Account account : server.state().accounts()) {
            if (samePhone(account.phone, phone)) {
                return account;
            }
        }
        return null;
    }

    private static Mention find(List<Mention> list, String phone) {
        for (Mention mention : list) {
            if (samePhone(mention.phone, phone)) {
                return mention;
            }
        }
        return null;
    }

    /**
     * Contacts keep numbers with spaces and a country code or a leading 0: the last 9 digits decide.
     */
    private static boolean samePhone(String a, String b) {
        String left = a.replaceAll("[^0-9]", "");
        String right = b.replaceAll("[^0-9]", "");
        return !left.isEmpty() && left.substring(Math.max(left.length() - 9, 0))
                .equals(right.substring(Math.max(right.length() - 9, 0)));
    }

    private static Map<String, Object> invited(String name, String phone, int status) {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("InvitedNumber", phone);
        friend.put("Name", name);
        friend.put("Status", status);
        return friend;
    }
}
