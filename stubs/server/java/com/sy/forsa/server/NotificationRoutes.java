// Replacement of the app's server for tests and the start: the employee's notifications
// (api/Employee/Notifications, NotificationRead); each employee starts with a few of the kinds the app opens
// (a job, a course, a profile page, a link, a text), the unseen ones first.
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationRoutes implements ForsaServer.RouteGroup {

    /**
     * Type: opens the job ForsaId.
     */
    public static final int JOB = 0;
    /**
     * Type: opens the education page of the profile (1..8, 11 and 12 open the other drawer pages).
     */
    public static final int EDUCATION_PAGE = 5;
    /**
     * Type: opens the details screen with ExtraInfo.
     */
    public static final int TEXT = 9;
    /**
     * Type: opens the URL in ExtraInfo.
     */
    public static final int LINK = 10;
    /**
     * Type: opens the course whose id is in ForsaId.
     */
    public static final int COURSE = 14;

    /**
     * One notification, as the app's Notif reads it.
     */
    public static class Notification {
        @SerializedName("EmployeeNotificationId")
        public String id;
        @SerializedName("Type")
        public int type;
        @SerializedName("Seen")
        public boolean seen;
        @SerializedName("Readed")
        public boolean read;
        @SerializedName("NotificationTitle")
        public String title;
        @SerializedName("NotificationTitleAr")
        public String titleAr;
        @SerializedName("NotificationText")
        public String text;
        @SerializedName("NotificationTextAr")
        public String textAr;
        @SerializedName("ExtraInfo")
        public String extraInfo;
        @SerializedName("ExtraInfoAr")
        public String extraInfoAr;
        @SerializedName("SinceEn")
        public String sinceEn;
        @SerializedName("SinceAr")
        public String sinceAr;
        /**
         * The job's id (type 0) or the course's (type 14); null otherwise.
         */
        @SerializedName("ForsaId")
        public String forsaId;
        public transient long createdAt = System.currentTimeMillis();
    }

    private final Map<String, List<Notification>> notifications = new HashMap<>();
    /**
     * The jobs and courses of seed.json, which the job and course notifications name.
     */
    private final Seed seed = Seed.load();
    private ForsaServer server;

    @Override
    public void register(ForsaServer server) {
        this.server = server;

        // Answers the list as it was, then marks every notification seen.
        server.route("GET", "api/Employee/Notifications", request -> {
            List<Notification> list = notifications(request.account());
            List<Notification> ordered = new ArrayList<>();
            for (boolean seen : new boolean[]{false, true}) {
                for (Notification notification : list) {
                    if (notification.seen == seen) {
                        notification.sinceEn = Since.en(notification.createdAt);
                        notification.sinceAr = Since.ar(notification.createdAt);
                        ordered.add(notification);
                    }
                }
            }
            Response response = Response.json(ordered);
            for (Notification notification : list) {
                notification.seen = true;
            }
            return response;
        });

        server.route("GET", "api/Employee/NotificationRead", request -> {
            for (Notification notification : notifications(request.account())) {
                if (notification.id.equals(request.query("EmployeeNotificationId"))) {
                    notification.read = true;
                    notification.seen = true;
                    return Response.ok();
                }
            }
            return Response.error(400, ForsaServer.message("The notification was not found."));
        });
    }

    /**
     * The account's notifications, newest first (the list itself: tests may add to it); seeded on first use.
     */
    public List<Notification> notifications(Account account) {
        synchronized (server.state()) {
            return notifications.computeIfAbsent(account.id, id -> seed());
        }
    }

    /**
     * How many notifications the account has not seen yet (the jobs answer's NewNotificationCount).
     */
    public static int unseenCount(ForsaServer server, Account account) {
        int count = 0;
        for (Notification notification : server.group(NotificationRoutes.class).notifications(account)) {
            if (!notification.seen) {
                count++;
            }
        }
        return count;
    }

    private List<Notification> seed() {
        long now = System.currentTimeMillis();
        List<Notification> list = new ArrayList<>();
        Job job = seed.jobs.get(0);
        for (Job candidate : seed.jobs) {
            if (candidate.isOpen()) {
                job = candidate;
                break;
            }
        }
        String company = job.companyId;
        for (Employer employer : seed.companies) {
            if (employer.id.equals(job.companyId)) {
                company = employer.name;
            }
        }
        list.add(notification(JOB, job.id, false, now - 20 * 60_000L,
                "A new job for you", "فرصة جديدة لك",
                company + " is looking for: " + job.title + ", " + Lookup.name(server, "Cities", job.city, "en") + ".",
                company + " تبحث عن: " + job.title + "، " + Lookup.name(server, "Cities", job.city, "ar") + ".",
                null, null));
        Course course = seed.courses.get(0);
        list.add(notification(COURSE, course.id, false, now - 3 * 3_600_000L,
                "New course", "دورة جديدة",
                course.title + " starts soon. Seats are limited.",
                "تبدأ دورة " + course.titleAr + " قريباً. المقاعد محدودة.", null, null));
        list.add(notification(EDUCATION_PAGE, null, false, now - 26 * 3_600_000L,
                "Complete your CV", "أكمل سيرتك الذاتية",
                "Add your education so companies can find you.",
                "أضف تحصيلك العلمي ليجدك أصحاب العمل.", null, null));
        list.add(notification(LINK, null, true, now - 3 * 86_400_000L,
                "Tips for your interview", "نصائح لمقابلة العمل",
                "Read our short guide before your next interview.",
                "اقرأ دليلنا القصير قبل مقابلتك القادمة.", "https://www.example.com/interview-tips",
                "https://www.example.com/interview-tips"));
        list.add(notification(TEXT, null, true, now - 6 * 86_400_000L,
                "Welcome", "أهلاً بك",
                "Welcome! Your account is ready.", "أهلاً بك! حسابك جاهز.",
                "Keep your profile up to date: a complete CV raises your score and shows you more matching jobs.",
                "حافظ على ملفك محدثاً: السيرة الذاتية الكاملة ترفع تقييمك وتظهر لك فرصاً مطابقة أكثر."));
        return list;
    }

    private Notification notification(int type, String forsaId, boolean seen, long createdAt, String title,
                                      String titleAr, String text, String textAr, String extraInfo,
                                      String extraInfoAr) {
        Notification notification = new Notification();
        notification.id = server.state().nextId();
        notification.type = type;
        notification.forsaId = forsaId;
        notification.seen = seen;
        notification.read = seen;
        notification.createdAt = createdAt;
        notification.title = title;
        notification.titleAr = titleAr;
        notification.text = text;
        notification.textAr = textAr;
        notification.extraInfo = extraInfo;
        notification.extraInfoAr = extraInfoAr;
        return notification;
    }
}
