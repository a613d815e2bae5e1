/*
 * Holds one course record parsed by Gson: identifiers, titles, institute and tutor details,
 * schedule, pricing and registration state. Most text comes in pairs, a plain field and one read
 * from a key with an "Ar" suffix; each is filled on its own, so either may be null while the other
 * is set. Every value except alreadyRegistered is a string, so prices, hours and dates are never
 * parsed here. Most fields have both a getter and a setter, letting a course be built or edited in
 * code; sizeAr, startDateAr and endDateAr have only getters.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Course implements Serializable {

    /**
     * The identifier is kept as a string and is null when the JSON lacks "CourseId".
     */
    @SerializedName("CourseId")
    private String courseId;

    @SerializedName("InstituteName")
    private String instituteName;

    @SerializedName("InstituteNameAr")
    private String instituteNameAr;

    @SerializedName("Title")
    private String title;

    @SerializedName("TitleAr")
    private String titleAr;

    @SerializedName("Image")
    private String image;

    @SerializedName("Description")
    private String description;

    @SerializedName("DescriptionAr")
    private String descriptionAr;

    @SerializedName("Duration")
    private String duration;

    @SerializedName("DurationAr")
    private String durationAr;

    /**
     * The number of hours is held as text, so a caller needing a number parses it and handles null
     * or non-numeric values itself.
     */
    @SerializedName("HoursNumber")
    private String hoursNumber;

    @SerializedName("HoursNumberAr")
    private String hoursNumberAr;

    @SerializedName("Times")
    private String times;

    @SerializedName("TimesAr")
    private String timesAr;

    /**
     * Start and end come in several separate keys (StartDate, EndDate, their "Ar" versions, and
     * SDate and EDate further down); the class never converts between them, so each must be set on
     * its own.
     */
    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("StartDateAr")
    private String startDateAr;

    @SerializedName("EndDate")
    private String endDate;

    @SerializedName("EndDateAr")
    private String endDateAr;

    /**
     * Discount, price and oldPrice are strings, so comparing them needs parsing first: compared as
     * text, "10" sorts before "9", the reverse of their numeric order.
     */
    @SerializedName("Discount")
    private String discount;

    @SerializedName("Price")
    private String price;

    @SerializedName("OldPrice")
    private String oldPrice;

    @SerializedName("TutorName")
    private String tutorName;

    @SerializedName("TutorNameAr")
    private String tutorNameAr;

    @SerializedName("CreatedDate")
    private String createdDate;

    /**
     * Keys SDate and EDate fill sDate and eDate, whose accessors are getsDate, setsDate, geteDate
     * and seteDate.
     */
    @SerializedName("SDate")
    private String sDate;

    @SerializedName("EDate")
    private String eDate;

    /**
     * Gson matches only the annotation string, so the key must keep the spelling
     * "AlreadyRegisterd" even though the field is alreadyRegistered; an absent key leaves it
     * false.
     */
    @SerializedName("AlreadyRegisterd")
    private boolean alreadyRegistered;

    /**
     * The "CertificateType" key fills a field named certificate, and "CertificateTypeAr" fills
     * certificateAr.
     */
    @SerializedName("CertificateType")
    private String certificate;

    @SerializedName("CertificateTypeAr")
    private String certificateAr;

    @SerializedName("TutorDescription")
    private String tutorDescription;

    @SerializedName("TutorDescriptionAr")
    private String tutorDescriptionAr;

    @SerializedName("Address")
    private String address;

    @SerializedName("AddressAr")
    private String addressAr;

    /**
     * Size is kept as text like the other values, with its own "Ar" variant read from "SizeAr".
     */
    @SerializedName("Size")
    private String size;

    @SerializedName("SizeAr")
    private String sizeAr;

    /**
     * TutorImage and InstituteImage are read separately from the course's own "Image" key, so each
     * may be null on its own.
     */
    @SerializedName("TutorImage")
    private String tutorImage;
    @SerializedName("InstituteImage")
    private String instituteImage;

    public void setInstituteNameAr(String instituteNameAr) {
        this.instituteNameAr = instituteNameAr;
    }

    /**
     * There is no matching setter, so a course built in code rather than parsed keeps this value
     * null.
     */
    public String getSizeAr() {
        return sizeAr;
    }

    /**
     * Like getSizeAr, this getter and getEndDateAr below have no setters, so their values come
     * only from the JSON.
     */
    public String getStartDateAr() {
        return startDateAr;
    }

    public String getEndDateAr() {
        return endDateAr;
    }

    public String getCertificateAr() {
        return certificateAr;
    }

    public void setCertificateAr(String certificateAr) {
        this.certificateAr = certificateAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public void setDurationAr(String durationAr) {
        this.durationAr = durationAr;
    }

    public void setHoursNumberAr(String hoursNumberAr) {
        this.hoursNumberAr = hoursNumberAr;
    }

    public void setTimesAr(String timesAr) {
        this.timesAr = timesAr;
    }

    public void setTutorNameAr(String tutorNameAr) {
        this.tutorNameAr = tutorNameAr;
    }

    public String getTutorDescriptionAr() {
        return tutorDescriptionAr;
    }

    public String getAddressAr() {
        return addressAr;
    }

    public void setAddressAr(String addressAr) {
        this.addressAr = addressAr;
    }

    public void setTutorDescriptionAr(String tutorDescriptionAr) {
        this.tutorDescriptionAr = tutorDescriptionAr;
    }

    public String getDescriptionAr() {
        return descriptionAr;
    }

    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHoursNumber() {
        return hoursNumber;
    }

    public void setHoursNumber(String hoursNumber) {
        this.hoursNumber = hoursNumber;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public boolean isAlreadyRegistered() {
        return alreadyRegistered;
    }

    /**
     * Lets the registered flag be changed on an existing instance without parsing the JSON again.
     */
    public void setAlreadyRegistered(boolean alreadyRegistered) {
        this.alreadyRegistered = alreadyRegistered;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getTutorDescription() {
        return tutorDescription;
    }

    public void setTutorDescription(String tutorDescription) {
        this.tutorDescription = tutorDescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTutorImage() {
        return tutorImage;
    }

    public void setTutorImage(String tutorImage) {
        this.tutorImage = tutorImage;
    }

    public String getInstituteImage() {
        return instituteImage;
    }

    public void setInstituteImage(String instituteImage) {
        this.instituteImage = instituteImage;
    }

    /**
     * These "Ar" getters sit apart from their setters higher up; each reads the field its setter
     * writes.
     */
    public String getDurationAr() {
        return durationAr;
    }

    public String getHoursNumberAr() {
        return hoursNumberAr;
    }

    public String getInstituteNameAr() {
        return instituteNameAr;
    }

    public String getTimesAr() {
        return timesAr;
    }

    public String getTutorNameAr() {
        return tutorNameAr;
    }

    public String getTitleAr() {
        return titleAr;
    }
}
