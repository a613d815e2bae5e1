/*
 * One education entry parsed by Gson and read-only afterwards: name, institution, field, grade,
 * country, certificate details, a graduated flag, and two dates, each split into separate day,
 * month and year strings. The class never combines or checks those parts, so a caller building a
 * date must parse each string itself and handle null or partial values.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Education implements Serializable {

    @SerializedName("EducationId")
    private String educationId;

    @SerializedName("Name")
    private String name;

    /**
     * The JSON key "FieldOfSudy" differs from the field name; only the annotation string decides
     * what Gson reads, so renaming the field is harmless, but changing the key stops the value
     * from being filled.
     */
    @SerializedName("FieldOfSudy")
    private String fieldOfStudy;

    @SerializedName("UniversityOrInstituation")
    private String universityOrInstituation;

    /**
     * The Date and DateFrom groups form two independent triples; a response may fill one part,
     * such as the year, and leave the rest null.
     */
    @SerializedName("DateYear")
    private String dateYear;

    @SerializedName("DateMonth")
    private String dateMonth;

    @SerializedName("DateDay")
    private String dateDay;

    @SerializedName("DateFromDay")
    private String dateFromDay;

    @SerializedName("DateFromMonth")
    private String dateFromMonth;

    @SerializedName("DateFromYear")
    private String dateFromYear;

    /**
     * The "CertifacteType" key fills certificateType, and the "Image" key further down fills
     * certificateImage; both stay null when absent.
     */
    @SerializedName("CertifacteType")
    private String certificateType;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("Country")
    private String country;

    @SerializedName("CertifacteStartDate")
    private String certificateStartDate;

    /**
     * False when the "Graduated" key is missing, the same as an explicit false.
     */
    @SerializedName("Graduated")
    private boolean graduated;

    @SerializedName("WhenDidYouGetYourDegree")
    private String whenDidYouGetYourDegree;

    @SerializedName("Image")
    private String certificateImage;

    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public boolean isGraduated() {
        return graduated;
    }

    public String getEducationId() {
        return educationId;
    }

    public String getName() {
        return name;
    }

    public String getFieldOfStudy() {
        return fieldOfStudy;
    }

    public String getUniversityOrInstituation() {
        return universityOrInstituation;
    }

    public String getDateYear() {
        return dateYear;
    }

    public String getDateMonth() {
        return dateMonth;
    }

    public String getDateDay() {
        return dateDay;
    }

    public String getDateFromDay() {
        return dateFromDay;
    }

    public String getDateFromMonth() {
        return dateFromMonth;
    }

    public String getDateFromYear() {
        return dateFromYear;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getGrade() {
        return grade;
    }

    public String getCountry() {
        return country;
    }

    public String getCertificateStartDate() {
        return certificateStartDate;
    }

    public String getWhenDidYouGetYourDegree() {
        return whenDidYouGetYourDegree;
    }

    public String getCertificateImage() {
        return certificateImage;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }
}
