// Replacement of the app's server for tests and the start: the parts of an employee's CV that the profile screens
// edit after registration (education, experience, skills, languages, portfolio, photo, CV file) and the
// employee's settings; keys as the app's Education, WorkExperience, Skill, Language and SocialMedia models read them.
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmployeeCv {

    public static class Education {
        @SerializedName("EducationId")
        public String educationId;
        @SerializedName("Name")
        public String name;
        @SerializedName("FieldOfSudy")
        public String fieldOfStudy;
        @SerializedName("UniversityOrInstituation")
        public String universityOrInstitution;
        @SerializedName("DateYear")
        public String dateYear;
        @SerializedName("DateMonth")
        public String dateMonth;
        @SerializedName("DateDay")
        public String dateDay;
        @SerializedName("DateFromDay")
        public String dateFromDay;
        @SerializedName("DateFromMonth")
        public String dateFromMonth;
        @SerializedName("DateFromYear")
        public String dateFromYear;
        /**
         * "0" high school, "1".."4" degrees, "5" course.
         */
        @SerializedName("CertifacteType")
        public String certificateType;
        @SerializedName("Grade")
        public String grade;
        /**
         * A Country val.
         */
        @SerializedName("Country")
        public String country;
        @SerializedName("CertifacteStartDate")
        public String certificateStartDate;
        @SerializedName("Graduated")
        public boolean graduated;
        @SerializedName("WhenDidYouGetYourDegree")
        public String whenDidYouGetYourDegree;
        /**
         * The served URL of the certificate image; null until uploaded.
         */
        @SerializedName("Image")
        public String image;
        @SerializedName("ratingCvTotalScore")
        public int ratingCvTotalScore;
    }

    public static class WorkExperience {
        @SerializedName("WorkExperienceId")
        public String workExperienceId;
        @SerializedName("JobTitle")
        public String jobTitle;
        /**
         * A JobRoles val.
         */
        @SerializedName("JobRole")
        public String jobRole;
        @SerializedName("Company")
        public String company;
        @SerializedName("From")
        public String from;
        /**
         * "Until Now" for the current job.
         */
        @SerializedName("To")
        public String to;
        @SerializedName("Description")
        public String description;
        @SerializedName("FromYear")
        public String fromYear;
        @SerializedName("FromMonth")
        public String fromMonth;
        @SerializedName("FromDay")
        public String fromDay;
        /**
         * "0" for the current job.
         */
        @SerializedName("ToYear")
        public String toYear;
        @SerializedName("ToMonth")
        public String toMonth;
        @SerializedName("ToDay")
        public String toDay;
        @SerializedName("ratingCvTotalScore")
        public int ratingCvTotalScore;

        public boolean current() {
            return "0".equals(toYear);
        }
    }

    public static class Skill {
        @SerializedName("Name")
        public String name;
        /**
         * A Skills val (393..398) or a level 1..5.
         */
        @SerializedName("ProLevel")
        public int proLevel;
        @SerializedName("LevelVal")
        public int levelVal;
    }

    public static class Language {
        /**
         * A Languages val.
         */
        @SerializedName("LanguageId")
        public String languageId;
        @SerializedName("FinalLevel")
        public int finalLevel;
    }

    public static class SocialMedia {
        /**
         * A SocialMedias val.
         */
        @SerializedName("SocialMediaId")
        public String socialMediaId;
        @SerializedName("SocialProfileLink")
        public String socialProfileLink;
        @SerializedName("SocialName")
        public String socialName;
    }

    public final List<Education> educations = new ArrayList<>();
    public final List<WorkExperience> experiences = new ArrayList<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Language> languages = new ArrayList<>();
    public String portfolio;
    public List<SocialMedia> socialMediaAccounts = new ArrayList<>();
    /**
     * Served URLs; null until uploaded.
     */
    public String imageUrl;
    public String cvFileUrl;
    /**
     * The URL of the last CV that api/Employee/DownloadCv built; null until then.
     */
    public String generatedCvUrl;

    public boolean notifyOnNewForas = true;
    public boolean notifyFromForsaAdvisor = true;
    public boolean notifyOnNewCourse = true;
    public boolean notifyOnNews = true;
    public boolean notifyOnNewGrant = true;
    /**
     * The last time api/Employee/LastEmployeedSeen was called; 0 until then.
     */
    public long lastSeen;
}
