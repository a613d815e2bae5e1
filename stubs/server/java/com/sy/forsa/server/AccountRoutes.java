// Replacement of the app's server for tests and the start: sign-in (token), account registration, forgotten
// password, api/Employee/Utils, the employee's CV wizard (Mark*Completed, Api/Employee/register) and
// api/Employee/EmployeeFiltterInforation.
package com.sy.forsa.server;

import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountRoutes implements ForsaServer.RouteGroup {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(ForsaServer server) {
        State state = server.state();

        server.publicRoute("POST", "token", request -> {
            if (!"password".equals(request.form("grant_type"))) {
                return Response.error(400, oauthError("unsupported_grant_type", "The grant type is not supported."));
            }
            String username = request.form("username");
            Account account = username == null ? null : state.findAccount(username);
            if (account == null || !account.password.equals(request.form("password"))) {
                return Response.error(400, oauthError("invalid_grant", "The user name or password is incorrect."));
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("access_token", state.issueToken(account));
            token.put("token_type", "bearer");
            token.put("expires_in", 315360000);
            token.put("userName", account.phone);
            token.put("UserStatus", account.userStatus());
            token.put("IsCompany", account.isCompany);
            return Response.json(token);
        });

        server.publicRoute("POST", "Api/Account/Register", request -> {
            String phone = request.form("PhoneNumber");
            if (phone == null || !phone.matches("[0-9]{9,15}")) {
                return Response.error(400, ForsaServer.message("Wrong Mobile number"));
            }
            for (Account account : state.accounts()) {
                if (account.phone.equals(phone)) {
                    return Response.error(400, ForsaServer.message("Name " + phone + " is already taken."));
                }
            }
            String email = request.form("Email");
            state.addAccount(phone, email == null || email.isEmpty() ? null : email, request.form("password"),
                    Boolean.parseBoolean(request.form("IsCompany")));
            return Response.ok();
        });

        // Any answer reads as "sent"; an unknown number gets the same 200.
        server.publicRoute("POST", "api/Account/EmployeeForgetPassword", request -> {
            String phone = request.form("PhoneNumber");
            Account account = phone == null ? null : state.findAccount(phone);
            if (account != null) {
                account.sentPassword = String.valueOf(100000 + RANDOM.nextInt(900000));
                account.password = account.sentPassword;
            }
            return Response.ok();
        });

        server.route("GET", "api/Employee/Utils", request -> {
            request.account().appVersion = request.query("AppVersion");
            return Response.ok();
        });

        server.route("POST", "api/Employee/MarkBasicInformationCompleted", request -> {
            request.account().basicInfoCompleted = true;
            return Response.ok();
        });

        server.route("POST", "api/Employee/MarkPersonalInformationCompleted", request -> {
            request.account().personalInfoCompleted = true;
            return Response.ok();
        });

        server.route("POST", "Api/Employee/register", request -> {
            Account account = request.account();
            if (account.employee != null) {
                return Response.status(400, "You already have account");
            }
            // The email becomes a sign-in name (State.findAccount), so another account's email is refused.
            String email = request.form("Email");
            Account owner = email == null || email.isEmpty() ? null : state.findAccount(email);
            if (owner != null && owner != account) {
                return Response.error(400, ForsaServer.message("Email " + email + " is already taken."));
            }
            EmployeeProfile profile = new EmployeeProfile();
            profile.readPersonal(request);
            profile.readTargetJob(request);
            profile.educationLevel = request.form("EducationLevel");
            profile.howDidYouHearAboutUs = request.form("HowDidYouHearAboutUs");
            profile.publicProfile = Boolean.parseBoolean(request.form("PublicProfileOnForsa"));
            if (email != null && !email.isEmpty()) {
                account.email = email;
            }
            account.employee = profile;
            return Response.json("Success");
        });

        server.route("GET", "api/Employee/EmployeeFiltterInforation", request -> {
            EmployeeProfile profile = request.account().employee;
            Map<String, List<String>> info = new LinkedHashMap<>();
            info.put("WorkCities", profile == null ? new ArrayList<>() : profile.workCities);
            info.put("JobRoles", profile == null ? new ArrayList<>() : profile.jobRoles);
            info.put("JobLevels", profile == null ? new ArrayList<>() : profile.jobLevels);
            info.put("JobTypes", profile == null ? new ArrayList<>() : profile.jobTypes);
            return Response.json(info);
        });
    }

    /**
     * A form field that holds a JSON array of strings, e.g. ["3","7"]; empty when absent or "".
     */
    public static List<String> jsonList(String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        return ForsaServer.GSON.fromJson(text, new TypeToken<List<String>>() {
        }.getType());
    }

    private static Map<String, String> oauthError(String error, String description) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return body;
    }
}
