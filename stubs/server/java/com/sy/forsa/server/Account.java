// Replacement of the app's server for tests and the start: one account (employee or company) it holds.
package com.sy.forsa.server;

public class Account {

    public final String id;
    public String phone;
    public String email;
    public String password;
    public final boolean isCompany;
    public final long createdAt = System.currentTimeMillis();
    /**
     * The AppVersion that api/Employee/Utils last reported.
     */
    public String appVersion;
    /**
     * The last password api/Account/EmployeeForgetPassword sent (by SMS on the real service).
     */
    public String sentPassword;
    public boolean basicInfoCompleted;
    public boolean personalInfoCompleted;
    public boolean companyContactCompleted;
    /**
     * Set by Api/Employee/register; null until then.
     */
    public EmployeeProfile employee;
    /**
     * Set by api/Company/Register; null until then.
     */
    public CompanyProfile company;
    /**
     * The CV parts and settings the employee's profile screens edit.
     */
    public final EmployeeCv cv = new EmployeeCv();
    /**
     * The push token that api/Account/UpdateFCM last sent; null until then.
     */
    public String fcmToken;

    Account(String id, String phone, String email, String password, boolean isCompany) {
        this.id = id;
        this.phone = phone;
        this.email = email;
        this.password = password;
        this.isCompany = isCompany;
    }

    /**
     * The Token's UserStatus: "UserInformation" while the account's registration form (the employee's CV wizard
     * or the company's information) has not been sent, "Completed" after.
     */
    public String userStatus() {
        boolean registered = isCompany ? company != null : employee != null;
        return registered ? "Completed" : "UserInformation";
    }
}
