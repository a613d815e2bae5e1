/*
 * Declares the HTTP endpoints the app calls as Retrofit methods. Each one maps a Java call onto a
 * relative path, an HTTP verb and the way its arguments are encoded: form fields, query
 * parameters, multipart parts, a serialized body or a header. Callers build a Call from a method
 * and then execute or enqueue it; nothing is sent before that. Every endpoint except getToken,
 * checkUpdates, register, forgetPassword, getValues and downloadPDF takes the Authorization header
 * as an explicit argument, so the caller must pass the token from getToken into each call. Replies
 * are turned into the model types by the converter the Retrofit instance is built with.
 */
package com.sy.forsa.api;

import com.sy.forsa.models.AllJobs;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.CV;
import com.sy.forsa.models.CheckUpdate;
import com.sy.forsa.models.Company;
import com.sy.forsa.models.CompanyDetails;
import com.sy.forsa.models.Contact;
import com.sy.forsa.models.Course;
import com.sy.forsa.models.CvRating;
import com.sy.forsa.models.CvTemplate;
import com.sy.forsa.models.Education;
import com.sy.forsa.models.EmployeeFilterInfo;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.ImageProfile;
import com.sy.forsa.models.InvitedFriend;
import com.sy.forsa.models.Language;
import com.sy.forsa.models.LanguagesObject;
import com.sy.forsa.models.MentionOnForsa;
import com.sy.forsa.models.Notif;
import com.sy.forsa.models.Portfolio;
import com.sy.forsa.models.QuestionWithAnswer;
import com.sy.forsa.models.RatingCv;
import com.sy.forsa.models.ReferralBalance;
import com.sy.forsa.models.ReferralProgram;
import com.sy.forsa.models.SearchInfo;
import com.sy.forsa.models.Skill;
import com.sy.forsa.models.SkillsObject;
import com.sy.forsa.models.Token;
import com.sy.forsa.models.User;
import com.sy.forsa.models.Values;
import com.sy.forsa.models.WorkExperience;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation of these methods at run time from their annotations, so a
 * mistake in an annotation surfaces as an exception when the method is first used, not when the
 * code compiles.
 */
public interface ApiInterface {
    /**
     * The PhoneNumber argument is sent as the username field and the argument named pass as
     * grant_type. With three String parameters in a row the compiler cannot catch a swapped order,
     * so callers must match this layout exactly.
     */
    @FormUrlEncoded
    @POST("token")
    Call<Token> getToken(@Field("username") String PhoneNumber,
                         @Field("grant_type") String pass,
                         @Field("password") String password);

    /**
     * Takes no arguments and no Authorization header, so it can run before the user holds a token;
     * the reply is read into CheckUpdate.
     */
    @GET("api/Values/MetaData")
    Call<CheckUpdate> checkUpdates();

    //--- Account Api ------------------------------------------------------------------
    @FormUrlEncoded
    @POST("Api/Account/Register")
    Call<Void> register(@Field("PhoneNumber") String PhoneNumber,
                        @Field("Email") String Email,
                        @Field("password") String password,
                        @Field("IsCompany") boolean IsCompany);

    /**
     * Sends the same four form fields as register, to a different path and with the Authorization
     * header added; the boolean IsCompany is encoded as the text true or false.
     */
    @FormUrlEncoded
    @POST("Api/Account/editEmployeeNumber")
    Call<Void> editEmployeeNumber(@Field("PhoneNumber") String PhoneNumber,
                                  @Field("Email") String Email,
                                  @Field("password") String password,
                                  @Field("IsCompany") boolean IsCompany,
                                  @Header("Authorization") String access_token);

    /**
     * Sends only the phone number and no header, so it can be used without a token. With a Void
     * result the body is discarded, and success can be judged only from the HTTP status.
     */
    @FormUrlEncoded
    @POST("api/Account/EmployeeForgetPassword")
    Call<Void> forgetPassword(@Field("PhoneNumber") String PhoneNumber);

    /**
     * The new password and its confirmation go out as two separate fields; this declaration does
     * not compare them, so any matching check must happen before the call.
     */
    @FormUrlEncoded
    @POST("api/Account/SetPassword")
    Call<Void> setPassword(@Field("NewPassword") String NewPassword,
                           @Field("ConfirmPassword") String ConfirmPassword,
                           @Header("Authorization") String accessToken);

    //--- Values Api ------------------------------------------------------------------
    @GET("api/Values/Index")
    Call<Values> getValues();

    //--- Employee Api ------------------------------------------------------------------
    @FormUrlEncoded
    @POST("Api/Employee/register")
    Call<String> registerEmployee(@Field("FirstName") String FirstName,
                                  @Field("LastName") String LastName,
                                  @Field("Address") String Address,
                                  @Field("Email") String Email,
                                  @Field("City") String City,
                                  @Field("Nationality") String Nationality,
                                  @Field("Birthday_day") String Birthday_day,
                                  @Field("Birthday_month") String Birthday_month,
                                  @Field("Birthday_year") String Birthday_year,
                                  @Field("Gender") boolean Gender,
                                  @Field("MilitaryService") String MilitaryService,
                                  @Field("SalaryRange") String SalaryRange,
                                  @Field("SalaryPrivacy") boolean SalaryPrivacy,
                                  @Field("CurrentJobStatus") String CurrentJobStatus,
                                  @Field("JobLevels") String JobLevels,
                                  @Field("JobTypes") String JobTypes,
                                  @Field("JobRoles") String JobRoles,
                                  @Field("JobTitles") String JobTitles,
                                  @Field("WorkCities") String WorkCities,
                                  @Field("ExperienceYears") String ExperienceYears,
                                  @Field("EducationLevel") String EducationLevel,
                                  @Field("HowDidYouHearAboutUs") String HowDidYouHearAboutUs,
                                  @Field("PublicProfileOnForsa") boolean PublicProfileOnForsa,
                                  @Header("Authorization") String accessToken);

    //complete first step registration
    @POST("api/Employee/MarkBasicInformationCompleted")
    Call<Void> completeFirstStep(@Header("Authorization") String accessToken);

    //complete second step registration
    @POST("api/Employee/MarkPersonalInformationCompleted")
    Call<Void> completeSecondStep(@Header("Authorization") String accessToken);

    //generate pdf file
    @GET("api/Employee/DownloadCv")
    Call<CV> generatePDF(
            @Header("Authorization") String accessToken,
            @Query("lang") String lang,
            @Query("employeeId") String employeeId,
            @Query("cvType") int cvType);

    //send firebase token to server
    @POST("api/Account/UpdateFCM?")
    Call<Void> updateFCM(
            @Query("token") String token,
            @Header("Authorization") String accessToken);

    //GET FORSAS BY COMPANY
    @POST("api/forsa/GetforsasByCompID")
    Call<CompanyDetails> GetforsasByCompID(
            @Query("id") String id,
            @Header("Authorization") String accessToken);

    //GET ALL NOTICE
    @GET("api/Employee/Notifications")
    Call<List<Notif>> getIndexNotification(@Header("Authorization") String accessToken);

    /**
     * Although it marks a notification as read, it is declared as GET. The NotifID argument
     * travels as the EmployeeNotificationId query parameter.
     */
    @GET("api/Employee/NotificationRead")
    Call<Void> readNotification(
            @Query("EmployeeNotificationId") String NotifID,
            @Header("Authorization") String accessToken);


    //--- Cv Api ------------------------------------------------------------------
    //EDUCATION
    @GET("api/EmployeeEducation/Index")
    Call<List<Education>> getEduList(
            @Header("Authorization") String authorization);

    /**
     * Fetches one education entry by id. The id is sent as the EducationId query parameter, while
     * deleteEdu sends its eduId argument under the name CertificateId.
     */
    @GET("api/EmployeeEducation/Edit")
    Call<Education> getEduEdit(@Query("EducationId") String eduId,
                               @Header("Authorization") String authorization);

    /**
     * Twelve form fields plus the header. Both the end date and the From date are split into
     * separate year, month and day strings. Names such as CertifacteType and FieldOfSudy go out on
     * the wire exactly as spelled, so changing the spelling changes the field names. Retrofit
     * leaves out any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("api/EmployeeEducation/Create")
    Call<Education> createEdu(@Field("CertifacteType") String CertifacteType,
                              @Field("Name") String Name,
                              @Field("FieldOfSudy") String FieldOfSudy,
                              @Field("UniversityOrInstituation") String UniversityOrInstituation,
                              @Field("DateYear") String DateYear,
                              @Field("DateMonth") String DateMonth,
                              @Field("DateDay") String DateDay,
                              @Field("DateFromYear") String DateFromYear,
                              @Field("DateFromMonth") String DateFromMonth,
                              @Field("DateFromDay") String DateFromDay,
                              @Field("Grade") String Grade,
                              @Field("Country") String Country,
                              @Header("Authorization") String authorization);

    /**
     * Identical to createEdu except for the leading EducationId field, which selects the entry to
     * update; keep the two field lists in step when either changes.
     */
    @FormUrlEncoded
    @POST("api/EmployeeEducation/Edit")
    Call<Education> editEdu(@Field("EducationId") String eduId,
                            @Field("CertifacteType") String CertifacteType,
                            @Field("Name") String Name,
                            @Field("FieldOfSudy") String FieldOfSudy,
                            @Field("UniversityOrInstituation") String UniversityOrInstituation,
                            @Field("DateYear") String DateYear,
                            @Field("DateMonth") String DateMonth,
                            @Field("DateDay") String DateDay,
                            @Field("DateFromYear") String DateFromYear,
                            @Field("DateFromMonth") String DateFromMonth,
                            @Field("DateFromDay") String DateFromDay,
                            @Field("Grade") String Grade,
                            @Field("Country") String Country,
                            @Header("Authorization") String authorization);

    /**
     * Deletion is a POST with no annotated body. The id is carried in the CertificateId query
     * parameter, and Retrofit sends an empty request body.
     */
    @POST("api/EmployeeEducation/Delete")
    Call<Education> deleteEdu(@Query("CertificateId") String eduId,
                              @Header("Authorization") String authorization);

    @Multipart
    @POST("api/EmployeeEducation/EditCertificateImage")
    Call<Void> editCertificateImage(
            @Query("CertificateId") String eduId,
            @Part MultipartBody.Part file,
            @Header("Authorization") String accessToken);
    //END EDUCATION

    //EXPERIENCE
    @GET("api/EmployeeExperience/Index")
    Call<List<WorkExperience>> getExpList(
            @Header("Authorization") String authorization);

    /**
     * Same pattern as getEduEdit, with the experience id sent as the WorkExperienceId query
     * parameter.
     */
    @GET("api/EmployeeExperience/Edit")
    Call<WorkExperience> getExpEdit(@Query("WorkExperienceId") String expId,
                                    @Header("Authorization") String authorization);

    /**
     * The job's dates are split into From and To year, month and day strings. Passing null for any
     * of them drops that field from the request entirely, because Retrofit skips null field
     * values.
     */
    @FormUrlEncoded
    @POST("api/EmployeeExperience/Create")
    Call<WorkExperience> createExp(@Field("JobTitle") String JobTitle,
                                   @Field("JobRole") String JobRole,
                                   @Field("Company") String Company,
                                   @Field("FromYear") String FromYear,
                                   @Field("FromMonth") String FromMonth,
                                   @Field("FromDay") String FromDay,
                                   @Field("ToYear") String ToYear,
                                   @Field("ToMonth") String ToMonth,
                                   @Field("ToDay") String ToDay,
                                   @Field("Description") String Description,
                                   @Header("Authorization") String authorization);

    /**
     * Sends the same form fields as createExp, preceded by WorkExperienceId, which selects the
     * record to change.
     */
    @FormUrlEncoded
    @POST("api/EmployeeExperience/Edit")
    Call<WorkExperience> editExp(@Field("WorkExperienceId") String expId,
                                 @Field("JobTitle") String JobTitle,
                                 @Field("JobRole") String JobRole,
                                 @Field("Company") String Company,
                                 @Field("FromYear") String FromYear,
                                 @Field("FromMonth") String FromMonth,
                                 @Field("FromDay") String FromDay,
                                 @Field("ToYear") String ToYear,
                                 @Field("ToMonth") String ToMonth,
                                 @Field("ToDay") String ToDay,
                                 @Field("Description") String Description,
                                 @Header("Authorization") String authorization);

    /**
     * Unlike deleteEdu, the query name here is the same WorkExperienceId that the edit endpoints
     * use. The POST carries no form fields.
     */
    @POST("api/EmployeeExperience/Delete")
    Call<WorkExperience> deleteExp(@Query("WorkExperienceId") String expId,
                                   @Header("Authorization") String authorization);
    //END EXPERIENCE

    //SKILLS
    @GET("api/EmployeeSkillsLanguages/EditSkills")
    Call<List<Skill>> getSkills(
            @Header("Authorization") String authorization);

    /**
     * Skills are read and written at the same EditSkills path: the GET returns the list, and this
     * POST sends a SkillsObject serialized as the whole request body. The reply is a RatingCv, not
     * the updated list.
     */
    @POST("api/EmployeeSkillsLanguages/EditSkills")
    Call<RatingCv> editSkills(@Body SkillsObject skillsObject, @Header("Authorization") String accessToken);

    //LANGUAGES
    @GET("api/EmployeeSkillsLanguages/EditLanguages")
    Call<List<Language>> getLanguages(
            @Header("Authorization") String authorization);

    /**
     * Mirrors editSkills for languages: a LanguagesObject becomes the request body and a RatingCv
     * comes back.
     */
    @POST("api/EmployeeSkillsLanguages/EditLanguages")
    Call<RatingCv> editLanguages(@Body LanguagesObject languagesObject, @Header("Authorization") String accessToken);

    //PORTFOLIO
    @GET("api/Employee/EditPortfolio")
    Call<Portfolio> getPortfolioInformation(
            @Header("Authorization") String accessToken);

    /**
     * The same Portfolio type is both sent as the body and returned, so this POST and the GET at
     * the same path exchange one shape of data.
     */
    @POST("api/Employee/EditPortfolio")
    Call<Portfolio> editPortfolioInformation(@Body Portfolio portfolio, @Header("Authorization") String accessToken);

    //SEEN
    @GET("api/Employee/LastEmployeedSeen")
    Call<Void> checkLastSeen(@Header("Authorization") String accessToken);

    //Get Missing Cv Information
    @GET("api/Employee/getMissingCvInformation")
    Call<CvRating> getMissingCvInformation(@Header("Authorization") String accessToken);

    /**
     * Takes no argument except the Authorization header and sends a POST with an empty body.
     */
    @POST("api/Company/CompanyContactInformationCompleted")
    Call<Void> companyContactInformationCompleted(@Header("Authorization") String accessToken);

    /**
     * The Industries[] field takes a list, and Retrofit repeats the field once per element. A list
     * holding 3 and 7 is sent as Industries[]=3&Industries[]=7, and an empty list sends no
     * industry field at all.
     */
    @FormUrlEncoded
    @POST("api/Company/EditInformation")
    Call<Void> editCompanyInformation(@Field("CompanyName") String companyName,
                                      @Field("Address") String address,
                                      @Field("EstablishedYear") String establishedYear,
                                      @Field("CityId") String cityId,
                                      @Field("Industries[]") List<String> industries,
                                      @Field("CompanySize") String companySize,
                                      @Field("CompanyMobile") String companyMobile,
                                      @Field("OfficePhone") String officePhone,
                                      @Field("CompanyProfile") String companyProfile,

                                      @Header("Authorization") String accessToken);


    /**
     * GET counterpart of editCompanyInformation at the same path; it returns the stored values as
     * a Company.
     */
    @GET("api/Company/EditInformation")
    Call<Company> getCompanyInformation(@Header("Authorization") String authorization);

    /**
     * The rating is a double field, so it is written as decimal text, for example 4.5, and is not
     * rounded to an integer.
     */
    @FormUrlEncoded
    @POST("api/Feedback/Create")
    Call<Void> sendFeedback(@Field("Title") String Title,
                            @Field("Message") String Message,
                            @Field("rate") double rate,
                            @Header("Authorization") String accsessToken);

    /**
     * Friends is a single string field; if several phone numbers are sent, the caller must join
     * them into that one string.
     */
    @FormUrlEncoded
    @POST("api/Employee/InviteFriend")
    Call<Void> inviteFriend(@Field("Friends") String friendsPhone,
                            @Header("Authorization") String accsessToken);
    //--- company Api ------------------------------------------------------------------
    @FormUrlEncoded
    @POST("api/Company/Register")
    Call<Void> registerCompany(@Field("ContactFirstName") String ContactFirstName,
                               @Field("ContactLastName") String ContactLastName,
                               @Field("ContactTitle") String ContactTitle,
                               @Field("ContactMobileNumber") String ContactMobileNumber,
                               @Field("CompanyName") String CompanyName,
                               @Field("CompanyMobile") String CompanyMobile,
                               @Field("CityId") String CityId,
                               @Field("CompanyWebsite") String CompanyWebsite,
                               @Field("Industries[]") List<String> Industries,
                               @Field("CompanySize") String CompanySize,
                               @Field("HowDidYouHearAboutUs") String HowDidYouHearAboutUs,
                               @Header("Authorization") String access_token);


    /**
     * Company images go out as Base64 text in a form field named DataBase64, not as a multipart
     * file, so the whole encoded image becomes part of the URL-encoded body.
     */
    @FormUrlEncoded
    @POST("api/Company/EditCoverImage")
    Call<Void> editCompanyCoverImage(@Field("DataBase64") String ImageCover,
                                     @Header("Authorization") String accessToken);

    /**
     * Uses the same Base64 form encoding as the cover image, sent to the profile image path.
     */
    @FormUrlEncoded
    @POST("api/Company/EditProfileImage")
    Call<Void> editCompanyProfileImage(@Field("DataBase64") String ProfileImage,
                                       @Header("Authorization") String accessToken);

    //--- Employee Information Api ------------------------------------------------------------------
    @GET("api/Employee/EditAccountInformation")
    Call<User> getAccountInformation(@Header("Authorization") String authorization);

    /**
     * Only the phone number and email are sent by this edit; no password field is included.
     */
    @FormUrlEncoded
    @POST("api/Employee/EditAccountInformation")
    Call<Void> editAccountInformation(@Field("PhoneNumber") String PhoneNumber,
                                      @Field("Email") String Email,
                                      @Header("Authorization") String accessToken);

    /**
     * Sends the personal fields that registerEmployee also sends, without the target-job ones. The
     * birthday goes out as three separate strings, and Gender as the text true or false.
     */
    @FormUrlEncoded
    @POST("api/Employee/EditPersonalInformation")
    Call<Void> editPersonalInformation(@Field("FirstName") String FirstName,
                                       @Field("LastName") String LastName,
                                       @Field("Address") String Address,
                                       @Field("Email") String Email,
                                       @Field("City") String City,
                                       @Field("Nationality") String Nationality,
                                       @Field("Birthday_day") String Birthday_day,
                                       @Field("Birthday_month") String Birthday_month,
                                       @Field("Birthday_year") String Birthday_year,
                                       @Field("Gender") boolean Gender,
                                       @Field("MilitaryService") String MilitaryService,
                                       @Header("Authorization") String accessToken);

    /**
     * Reads the personal information back as a User, the same type returned by
     * getAccountInformation and getTargetJobInformation.
     */
    @GET("api/Employee/EditPersonalInformation")
    Call<User> getPersonalInformation(@Header("Authorization") String authorization);

    /**
     * The education level is sent as EducationalLevel here, while registerEmployee sends a field
     * named EducationLevel; each name goes out exactly as written.
     */
    @FormUrlEncoded
    @POST("api/Employee/EditTargetJobInformation")
    Call<Void> editTargetJobInformation(@Field("SalaryRange") String SalaryRange,
                                        @Field("SalaryPrivacy") boolean SalaryPrivacy,
                                        @Field("CurrentJobStatus") String CurrentJobStatus,
                                        @Field("JobLevels") String JobLevels,
                                        @Field("JobTypes") String JobTypes,
                                        @Field("JobRoles") String JobRoles,
                                        @Field("JobTitles") String JobTitles,
                                        @Field("WorkCities") String WorkCities,
                                        @Field("ExperienceYears") String ExperienceYears,
                                        @Field("EducationalLevel") String EducationalLevel,
                                        @Header("Authorization") String accessToken);

    /**
     * GET counterpart at the same path; it returns the values as a User.
     */
    @GET("api/Employee/EditTargetJobInformation")
    Call<User> getTargetJobInformation(@Header("Authorization") String authorization);

    /**
     * The employee profile image is uploaded as a multipart part, unlike the company images, which
     * use Base64 form text. The reply is parsed into ImageProfile.
     */
    @Multipart
    @POST("api/Employee/EditProfileImage")
    Call<ImageProfile> editProfileImage(
            @Part MultipartBody.Part file,
            @Header("Authorization") String accessToken);

    /**
     * Uploads the CV file as a single multipart part; its form name and file name are whatever the
     * caller set when building the part.
     */
    @Multipart
    @POST("api/Employee/EditPersonalCv")
    Call<Void> editProfileCv(
            @Part MultipartBody.Part cv,
            @Header("Authorization") String accessToken);

    /**
     * Five booleans are sent as query parameters on a POST with an empty body, each appearing as
     * true or false in the URL. Primitive booleans cannot be null, so all five go out on every
     * call, and the caller must pass the current value even for settings it is not changing.
     */
    @POST("api/Employee/EditNotificationSetting")
    Call<Void> editNotificationSetting(@Query("ReceiveNotificationOnNewForas") boolean ReceiveNotificationOnNewForas,
                                       @Query("ReceiveNotificationFromForsaAdvisor") boolean ReceiveNotificationFromForsaAdvisor,
                                       @Query("ReceiveNotificationOnNewCourse") boolean ReceiveNotificationOnNewCourse,
                                       @Query("ReceiveNotificationOnNews") boolean ReceiveNotificationOnNews,
                                       @Query("ReceiveNotificationOnNewGrant") boolean ReceiveNotificationOnNewGrant,
                                       @Header("Authorization") String authorization);

    /**
     * Sends the single PublicProfile flag as a query parameter to the EditProfilePrivacy path.
     */
    @POST("api/Employee/EditProfilePrivacy")
    Call<Void> editNotificationSettingProfile(@Query("PublicProfile") boolean PublicProfile,
                                              @Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("api/Forsa/AddMention")
    Call<List<InvitedFriend>> addMention(@Query("ForsaId") String ForsaId,
                                         @Field("Friends") String phoneNumbers,
                                         @Header("Authorization") String accessToken);

    /**
     * Returns the mentions for one forsa as a MentionOnForsa, keyed by the same ForsaId query
     * parameter that addMention uses.
     */
    @GET("api/Forsa/MentionOnForsa")
    Call<MentionOnForsa> getInvitedFriends(@Query("ForsaId") String ForsaId,
                                           @Header("Authorization") String accessToken);

    /**
     * Posts the friends as one string field and gets back a list of Contact; as with inviteFriend,
     * putting the phone numbers into that string is the caller's job.
     */
    @FormUrlEncoded
    @POST("api/Employee/FriendsList")
    Call<List<Contact>> sendFriendsList(@Field("Friends") String friendsPhone,
                                        @Header("Authorization") String accsessToken);

    /**
     * Every filter value, including the page number, is a String form field. Retrofit omits null
     * ones, so unused filters can be passed as null. The industry field goes out under the name
     * Industies.
     */
    @FormUrlEncoded
    @POST("api/Forsa/Filter")
    Call<SearchInfo> filter(@Field("text") String text,
                            @Field("page") String page,
                            @Field("Cities") String Cities,
                            @Field("JobRoles") String JobRoles,
                            @Field("JobTypes") String JobTypes,
                            @Field("JobLevels") String JobLevels,
                            @Field("Industies") String Industies,
                            @Field("KeyWords") String KeyWords,
                            @Header("Authorization") String accessToken);

    /**
     * Reads the referral balance into a ReferralBalance object.
     */
    @GET("api/Referral/Balance")
    Call<ReferralBalance> getReferralBalanceList(@Header("Authorization") String accessToken);

    /**
     * Reads the referral listing from the Index path into a ReferralProgram object.
     */
    @GET("api/Referral/Index")
    Call<ReferralProgram> getReferralForasList(@Header("Authorization") String accessToken);

    /**
     * Reads the employee filter options as EmployeeFilterInfo; the path segment is sent with
     * exactly this spelling.
     */
    @GET("api/Employee/EmployeeFiltterInforation")
    Call<EmployeeFilterInfo> getEmployeeFilterInformation(@Header("Authorization") String authorization);

    /**
     * Loads one forsa by its ForsaId query parameter into a Forsa object.
     */
    @GET("api/Forsa/Details")
    Call<Forsa> getForsaDetails(@Query("ForsaId") String ForsaId,
                                @Header("Authorization") String accessToken);

    /**
     * Lists forsas from the Index path under the EmoplyeeForsa prefix, which is sent as spelled.
     */
    @GET("api/EmoplyeeForsa/Index")
    Call<AllJobs> getAllJobs(@Header("Authorization") String accessToken);

    /**
     * Returns the same AllJobs type as getAllJobs from a sibling path, so the same parsing code
     * handles either reply.
     */
    @GET("api/EmoplyeeForsa/Matched")
    Call<AllJobs> getMatched(@Header("Authorization") String accessToken);

    /**
     * Discarding is a POST with an empty body, identified only by the ForsaId query parameter.
     */
    @POST("api/EmoplyeeForsa/DiscardForsa")
    Call<Void> DiscardForsa(@Query("ForsaId") String ForsaId,
                            @Header("Authorization") String authorization);

    /**
     * Answers are passed as one AnswerList string field, so any structure inside them must already
     * be encoded by the caller. ApplyQuestionJob sends answers as a serialized object body
     * instead.
     */
    @FormUrlEncoded
    @POST("api/EmoplyeeForsa/ApplyForsa")
    Call<String> ApplyForsa(@Field("ForsaId") String ForsaId,
                            @Field("AnswerList") String AnswerList,
                            @Header("Authorization") String authorization);

    /**
     * Sends a QuestionWithAnswer object as the whole request body to the ApplyJob path and reads
     * the reply as a String.
     */
    @POST("api/EmoplyeeForsa/ApplyJob")
    Call<String> ApplyQuestionJob(@Body QuestionWithAnswer QuestionWithAnswer,
                                  @Header("Authorization") String authorization);

    /**
     * POST with ForsaId in the query string and no annotated body; the reply is read as a String.
     */
    @POST("api/EmoplyeeForsa/DeleteApplyForsa")
    Call<String> CancelForsa(@Query("ForsaId") String ForsaId,
                             @Header("Authorization") String authorization);

    /**
     * Status is sent as true or false alongside ForsaId in the query string; the same path serves
     * both values.
     */
    @POST("api/EmoplyeeForsa/SaveForsa")
    Call<Void> saveForsa(@Query("ForsaId") String ForsaId,
                         @Query("Status") boolean Status,
                         @Header("Authorization") String authorization);

    /**
     * Returns the list of BestCompany records from the TopEmployers path.
     */
    @GET("api/Company/TopEmployers")
    Call<List<BestCompany>> getBestCompanies(@Header("Authorization") String authorization);

    /**
     * A GET whose reply body is ignored. It sends the app version as the AppVersion query
     * parameter along with the header.
     */
    @GET("api/Employee/Utils")
    Call<Void> Utils(@Header("Authorization") String accessToken,
                     @Query("AppVersion") String AppVersion);


    @GET
    @Streaming
    Call<ResponseBody> downloadPDF(@Url String fileUrl);

    /**
     * Declared as GET although it registers for a course. The CourseId query parameter selects the
     * course, and the reply is read as a String.
     */
    @GET("api/Courses/Register")
    Call<String> RegisterCourse(@Query("CourseId") String CourseId,
                                @Header("Authorization") String authorization);

    /**
     * Takes the same CourseId parameter and returns the same String reply type as RegisterCourse,
     * at the CancelRegister path.
     */
    @GET("api/Courses/CancelRegister")
    Call<String> CancelRegisterCourse(@Query("CourseId") String CourseId,
                                      @Header("Authorization") String authorization);

    /**
     * Returns one Course chosen by the CourseId query parameter.
     */
    @GET("api/Courses/Details")
    Call<Course> getCourseDetails(@Query("CourseId") String CourseId,
                                  @Header("Authorization") String authorization);

    /**
     * Returns every course from the Index path as a list, with no id argument.
     */
    @GET("api/Courses/Index")
    Call<List<Course>> getCourses(@Header("Authorization") String authorization);

    /**
     * Returns the list of CvTemplate items; the CvTempletes path segment is sent with exactly this
     * spelling.
     */
    @GET("api/Employee/CvTempletes")
    Call<List<CvTemplate>> getCvTemplates(@Header("Authorization") String authorization);
}
