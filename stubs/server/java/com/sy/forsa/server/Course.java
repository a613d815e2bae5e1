// Replacement of the app's server for tests and the start: a course the server holds, from seed.json; keys as the
// app's Course model reads them (image keys name image files beside seed.json), plus the seed's capacity.
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

public class Course {

    @SerializedName("CourseId")
    public String id;
    /**
     * How many employees may register.
     */
    public int capacity;
    @SerializedName("InstituteName")
    public String instituteName;
    @SerializedName("InstituteNameAr")
    public String instituteNameAr;
    @SerializedName("Title")
    public String title;
    @SerializedName("TitleAr")
    public String titleAr;
    @SerializedName("Image")
    public String image;
    @SerializedName("Description")
    public String description;
    @SerializedName("DescriptionAr")
    public String descriptionAr;
    @SerializedName("Duration")
    public String duration;
    @SerializedName("DurationAr")
    public String durationAr;
    @SerializedName("HoursNumber")
    public String hoursNumber;
    @SerializedName("HoursNumberAr")
    public String hoursNumberAr;
    @SerializedName("Times")
    public String times;
    @SerializedName("TimesAr")
    public String timesAr;
    @SerializedName("StartDate")
    public String startDate;
    @SerializedName("StartDateAr")
    public String startDateAr;
    @SerializedName("EndDate")
    public String endDate;
    @SerializedName("EndDateAr")
    public String endDateAr;
    @SerializedName("Discount")
    public String discount;
    /**
     * "0" = free.
     */
    @SerializedName("Price")
    public String price;
    @SerializedName("OldPrice")
    public String oldPrice;
    @SerializedName("TutorName")
    public String tutorName;
    @SerializedName("TutorNameAr")
    public String tutorNameAr;
    @SerializedName("CreatedDate")
    public String createdDate;
    @SerializedName("SDate")
    public String sDate;
    @SerializedName("EDate")
    public String eDate;
    /**
     * An image of the certificate.
     */
    @SerializedName("CertificateType")
    public String certificate;
    @SerializedName("CertificateTypeAr")
    public String certificateAr;
    @SerializedName("TutorDescription")
    public String tutorDescription;
    @SerializedName("TutorDescriptionAr")
    public String tutorDescriptionAr;
    @SerializedName("Address")
    public String address;
    @SerializedName("AddressAr")
    public String addressAr;
    @SerializedName("Size")
    public String size;
    @SerializedName("SizeAr")
    public String sizeAr;
    @SerializedName("TutorImage")
    public String tutorImage;
    @SerializedName("InstituteImage")
    public String instituteImage;
}
