// Replacement of the app's server for tests and the start: its in-memory state (accounts, tokens, the meta values
// of api/Values/MetaData, stored files), and the methods tests seed it with.
package com.sy.forsa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class State {

    static class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    private int lastId;

    /**
     * 22 = the app's own version (Constants.APP_VERSION): no update dialog.
     */
    int appVersion = 22;
    int valuesVersion = 1;
    boolean requiredAppUpdate;

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public synchronized Account addAccount(String phone, String email, String password, boolean isCompany) {
        Account account = new Account(nextId(), phone, email, password, isCompany);
        accounts.add(account);
        return account;
    }

    /**
     * An employee account that has finished the CV wizard (so its Token says "Completed").
     */
    public synchronized Account addEmployee(String phone, String email, String password) {
        Account account = addAccount(phone, email, password, false);
        account.basicInfoCompleted = true;
        account.personalInfoCompleted = true;
        EmployeeProfile profile = new EmployeeProfile();
        profile.firstName = "Sami";
        profile.lastName = "Haddad";
        profile.address = "Mazzeh street 12";
        profile.city = "1";
        profile.nationality = "1";
        profile.birthdayDay = "14";
        profile.birthdayMonth = "3";
        profile.birthdayYear = "1995";
        profile.gender = true;
        profile.militaryService = "1";
        profile.salaryRange = "3";
        profile.currentJobStatus = "2";
        profile.jobLevels.addAll(Arrays.asList("3", "4"));
        profile.jobTypes.add("1");
        profile.jobRoles.addAll(Arrays.asList("1", "12"));
        profile.jobTitles.add("Android developer");
        profile.workCities.addAll(Arrays.asList("1", "10"));
        profile.experienceYears = "4";
        profile.educationLevel = "4";
        profile.howDidYouHearAboutUs = "2";
        profile.publicProfile = true;
        account.employee = profile;
        return account;
    }

    /**
     * A company account that has sent its contact and company information.
     */
    public synchronized Account addCompany(String phone, String email, String password) {
        Account account = addAccount(phone, email, password, true);
        account.companyContactCompleted = true;
        CompanyProfile company = new CompanyProfile();
        company.contactFirstName = "Rana";
        company.contactLastName = "Khoury";
        company.contactTitle = "HR manager";
        company.contactMobileNumber = phone;
        company.companyName = "Qasioun Software";
        company.companyMobile = phone;
        company.cityId = "1";
        company.companyWebsite = "https://qasioun.example";
        company.industries.add("1");
        company.companySize = "2";
        company.howDidYouHearAboutUs = "3";
        account.company = company;
        return account;
    }

    /**
     * The account whose phone or email (any case) is this user name; null if none.
     */
    public synchronized Account findAccount(String username) {
        for (Account account : accounts) {
            if (account.phone.equals(username)
                    || (account.email != null && account.email.equalsIgnoreCase(username))) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    public synchronized String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /**
     * The account of an Authorization header "bearer &lt;token&gt;" (scheme in any case); null if unknown.
     */
    public synchronized Account accountForAuthorization(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].toLowerCase(Locale.ROOT).equals("bearer")) {
            return null;
        }
        return tokens.get(parts[1]);
    }

    /**
     * Forgets every token issued, so the next call of each client answers 401.
     */
    public synchronized void dropTokens() {
        tokens.clear();
    }

    /**
     * What api/Values/MetaData answers.
     */
    public synchronized void setMeta(int appVersion, int valuesVersion, boolean requiredAppUpdate) {
        this.appVersion = appVersion;
        this.valuesVersion = valuesVersion;
        this.requiredAppUpdate = requiredAppUpdate;
    }
}
