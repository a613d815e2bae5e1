// Replacement of the app's server for tests and the start: the feedback and app ratings employees send
// (api/Feedback/Create; whether the home screen asks for a rating, EvaluationRequired) and the device's push token
// (api/Account/UpdateFCM).
package com.sy.forsa.server;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRoutes implements ForsaServer.RouteGroup {

    public static class Feedback {
        public final String accountId;
        public final String title;
        public final String message;
        /**
         * The stars (0 = feedback without a rating).
         */
        public final double rate;

        Feedback(String accountId, String title, String message, double rate) {
            this.accountId = accountId;
            this.title = title;
            this.message = message;
            this.rate = rate;
        }
    }

    private ForsaServer server;
    private final List<Feedback> feedback = new ArrayList<>();
    /**
     * How long after creating the account the home screen asks for a rating, until the employee rates.
     */
    private long evaluationDelay = 7L * 24 * 60 * 60 * 1000;

    @Override
    public void register(ForsaServer server) {
        this.server = server;

        server.route("POST", "api/Feedback/Create", request -> {
            String message = request.form("Message") == null ? "" : request.form("Message");
            double rate = request.form("rate") == null ? 0 : Double.parseDouble(request.form("rate"));
            if (message.isEmpty() && rate <= 0) {
                return Response.error(400, ForsaServer.message("Write a message or choose a rating."));
            }
            feedback.add(new Feedback(request.account().id, request.form("Title"), message, rate));
            return Response.ok();
        });

        // The path ends in "?" in the app, so the query may start with "&".
        server.route("POST", "api/Account/UpdateFCM", request -> {
            request.account().fcmToken = request.query("token");
            return Response.ok();
        });
    }

    /**
     * Everything sent, oldest first.
     */
    public List<Feedback> feedback() {
        synchronized (server.state()) {
            return new ArrayList<>(feedback);
        }
    }

    /**
     * 0 makes the home screen ask a new account for a rating at once.
     */
    public void setEvaluationDelay(long millis) {
        synchronized (server.state()) {
            evaluationDelay = millis;
        }
    }

    boolean evaluationRequired(Account account) {
        if (account.isCompany || System.currentTimeMillis() - account.createdAt < evaluationDelay) {
            return false;
        }
        for (Feedback item : feedback) {
            if (item.accountId.equals(account.id) && item.rate > 0) {
                return false;
            }
        }
        return true;
    }
}
