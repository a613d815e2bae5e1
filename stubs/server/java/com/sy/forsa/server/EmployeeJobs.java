// Replacement of the app's server for tests and the start: what one employee did with the jobs the server holds
// (saved, discarded, opened, applied with answers and the company's answer).
package com.sy.forsa.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EmployeeJobs {

    /**
     * ActionStatus of an application.
     */
    public static final int PENDING = 0;
    public static final int ACCEPTED = 1;
    public static final int REFUSED = 2;
    public static final int REVIEWED = 3;

    public static class Application {
        public final String jobId;
        public final long appliedAt = System.currentTimeMillis();
        /**
         * The answers by question id.
         */
        public final Map<String, String> answers = new LinkedHashMap<>();
        public int actionStatus = PENDING;
        public String companyResponseMessage;
        /**
         * A ForsaApplyRefusedReasons val.
         */
        public String companyRefusedReason;

        Application(String jobId) {
            this.jobId = jobId;
        }
    }

    public final Set<String> saved = new LinkedHashSet<>();
    public final Set<String> discarded = new LinkedHashSet<>();
    /**
     * Jobs whose details the employee has opened (no longer shown as new).
     */
    public final Set<String> opened = new LinkedHashSet<>();
    /**
     * By job id, in the order applied.
     */
    public final Map<String, Application> applications = new LinkedHashMap<>();
}
