// Replacement of the app's server for tests and the start: the CV score (ratingCvTotalScore, 0..100) of an employee
// from what the server keeps of the profile, the parts still missing (api/Employee/getMissingCvInformation, item
// types as RatingCVActivity opens them) and the profile flags the jobs answer carries.
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CvScore {

    /**
     * Basic, personal and target-job information sent (Api/Employee/register).
     */
    static final int PROFILE = 20;
    static final int HIGH_SCHOOL = 5;
    static final int DEGREE = 10;
    static final int COURSE = 5;
    static final int EXPERIENCE = 15;
    static final int EXPERIENCE_DESCRIBED = 5;
    static final int LANGUAGES = 10;
    static final int SKILLS = 10;
    static final int PHOTO = 10;
    static final int PORTFOLIO = 5;
    static final int CV_FILE = 5;

    /**
     * One missing part, as the app's CvRatingItem reads it.
     */
    public static class Item {
        @SerializedName("missScore")
        public Integer missScore;
        /**
         * 0 high school, 1 degree, 2 course, 3 experience, 4 an experience without description, 5 languages,
         * 6 skills, 7 photo, 8 portfolio.
         */
        @SerializedName("type")
        public int type;
        @SerializedName("arTitle")
        public String arTitle;
        @SerializedName("enTitle")
        public String enTitle;
        @SerializedName("arDesc")
        public String arDesc;
        @SerializedName("enDesc")
        public String enDesc;
        @SerializedName("workExperId")
        public String workExperId;

        Item(int missScore, int type, String enTitle, String arTitle, String enDesc, String arDesc) {
            this.missScore = missScore;
            this.type = type;
            this.enTitle = enTitle;
            this.arTitle = arTitle;
            this.enDesc = enDesc;
            this.arDesc = arDesc;
        }
    }

    /**
     * The score 0..100; 100 when every part is there.
     */
    public static int of(ForsaServer server, Account account) {
        int score = 100;
        for (Item item : missing(account)) {
            score -= item.missScore;
        }
        if (account.employee == null) {
            score -= PROFILE;
        }
        if (!hasCvFile(account)) {
            score -= CV_FILE;
        }
        return score;
    }

    /**
     * The parts the rating screen can open to add; the wizard's information and the CV file have no item type.
     */
    public static List<Item> missing(Account account) {
        EmployeeCv cv = account.cv;
        List<Item> items = new ArrayList<>();
        if (!hasEducation(account, "0")) {
            items.add(new Item(HIGH_SCHOOL, 0, "Add your high school certificate", "أضف شهادة الثانوية",
                    "Employers look at your school certificate.", "يطلع أصحاب العمل على شهادتك الثانوية."));
        }
        if (!hasEducation(account, "1", "2", "3", "4")) {
            items.add(new Item(DEGREE, 1, "Add your university degree", "أضف شهادتك الجامعية",
                    "A degree raises your chances.", "الشهادة الجامعية ترفع فرصك."));
        }
        if (!hasEducation(account, "5")) {
            items.add(new Item(COURSE, 2, "Add a course", "أضف دورة تدريبية",
                    "Show the courses you took.", "أظهر الدورات التي اتبعتها."));
        }
        if (cv.experiences.isEmpty()) {
            items.add(new Item(EXPERIENCE + EXPERIENCE_DESCRIBED, 3, "Add your work experience", "أضف خبرتك العملية",
                    "Tell employers where you worked.", "أخبر أصحاب العمل أين عملت."));
        } else {
            for (EmployeeCv.WorkExperience experience : cv.experiences) {
                if (experience.description == null || experience.description.trim().isEmpty()) {
                    Item item = new Item(EXPERIENCE_DESCRIBED, 4, "Describe your work at " + experience.company,
                            "صف عملك في " + experience.company, "Add what you did in this job.",
                            "أضف ما قمت به في هذا العمل.");
                    item.workExperId = experience.workExperienceId;
                    items.add(item);
                    break;
                }
            }
        }
        if (!hasLanguages(account)) {
            items.add(new Item(LANGUAGES, 5, "Add the languages you speak", "أضف اللغات التي تتقنها",
                    "Languages are asked for by many jobs.", "تطلب كثير من الفرص اللغات."));
        }
        if (!hasSkills(account)) {
            items.add(new Item(SKILLS, 6, "Add your skills", "أضف مهاراتك",
                    "Skills help matching you with jobs.", "تساعد المهارات في مطابقتك مع الفرص."));
        }
        if (!hasImage(account)) {
            items.add(new Item(PHOTO, 7, "Add a profile photo", "أضف صورة شخصية",
                    "A photo makes your CV complete.", "الصورة تجعل سيرتك الذاتية كاملة."));
        }
        if (!hasPortfolio(account)) {
            items.add(new Item(PORTFOLIO, 8, "Add your portfolio", "أضف معرض أعمالك",
                    "Link your work and social accounts.", "اربط أعمالك وحساباتك الاجتماعية."));
        }
        return items;
    }

    /**
     * At least one education (EmployeeEducationStatus, the app's "edu_status").
     */
    public static boolean hasEducation(Account account) {
        return !account.cv.educations.isEmpty();
    }

    /**
     * At least one work experience (EmployeeExperienceStatus, "exp_status").
     */
    public static boolean hasExperience(Account account) {
        return !account.cv.experiences.isEmpty();
    }

    /**
     * At least one language (EmployeeLanguageStatus, "lang_status").
     */
    public static boolean hasLanguages(Account account) {
        return !account.cv.languages.isEmpty();
    }

    public static boolean hasSkills(Account account) {
        return !account.cv.skills.isEmpty();
    }

    /**
     * A profile photo uploaded (EmployeeImageStatus); its URL is account.cv.imageUrl.
     */
    public static boolean hasImage(Account account) {
        return account.cv.imageUrl != null;
    }

    /**
     * A CV file uploaded (EmployeeCvStatus); its URL is account.cv.cvFileUrl.
     */
    public static boolean hasCvFile(Account account) {
        return account.cv.cvFileUrl != null;
    }

    /**
     * A CV built by api/Employee/DownloadCv (DownloadCVStatus).
     */
    public static boolean downloadedCv(Account account) {
        return account.cv.generatedCvUrl != null;
    }

    public static boolean hasPortfolio(Account account) {
        EmployeeCv cv = account.cv;
        return (cv.portfolio != null && !cv.portfolio.trim().isEmpty()) || !cv.socialMediaAccounts.isEmpty();
    }

    private static boolean hasEducation(Account account, String... certificateTypes) {
        for (EmployeeCv.Education education : account.cv.educations) {
            for (String type : certificateTypes) {
                if (type.equals(education.certificateType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
