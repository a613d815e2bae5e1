// Replacement of the app's server for tests and the start: the employee's profile screens (personal and target-job
// information, account information, phone number and password, photo, CV file, portfolio, notification and
// privacy settings, last seen).
package com.sy.forsa.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileRoutes implements ForsaServer.RouteGroup {

    @Override
    public void register(ForsaServer server) {
        State state = server.state();

        server.route("GET", "api/Employee/EditPersonalInformation", request -> Response.json(user(request.account())));

        server.route("POST", "api/Employee/EditPersonalInformation", request -> {
            Account account = request.account();
            EmployeeProfile profile = account.employee;
            if (profile == null) {
                return notRegistered();
            }
            profile.readPersonal(request);
            String email = request.form("Email");
            account.email = email == null || email.isEmpty() ? null : email;
            return Response.ok();
        });

        server.route("GET", "api/Employee/EditTargetJobInformation", request -> Response.json(user(request.account())));

        server.route("POST", "api/Employee/EditTargetJobInformation", request -> {
            EmployeeProfile profile = request.account().employee;
            if (profile == null) {
                return notRegistered();
            }
            profile.readTargetJob(request);
            profile.educationLevel = request.form("EducationalLevel");
            return Response.ok();
        });

        server.route("GET", "api/Employee/EditAccountInformation", request -> Response.json(user(request.account())));

        // The new phone is the account's login from now on.
        server.route("POST", "Api/Account/editEmployeeNumber", request -> {
            Account account = request.account();
            if (!account.password.equals(request.form("password"))) {
                return Response.error(400, ForsaServer.message("Wrong password"));
            }
            String phone = request.form("PhoneNumber");
            if (phone == null || !phone.matches("[0-9]{9,15}")) {
                return Response.error(400, ForsaServer.message("Wrong Mobile number"));
            }
            for (Account other : state.accounts()) {
                if (other != account && other.phone.equals(phone)) {
                    return Response.error(400, ForsaServer.message("This number allready exist"));
                }
            }
            account.phone = phone;
            return Response.ok();
        });

        server.route("POST", "api/Account/SetPassword", request -> {
            String password = request.form("NewPassword");
            if (password == null || password.length() < 6) {
                return Response.error(400, ForsaServer.message("The password must be at least 6 characters long."));
            }
            if (!password.equals(request.form("ConfirmPassword"))) {
                return Response.error(400, ForsaServer.message("The new password and confirmation password do not match."));
            }
            request.account().password = password;
            return Response.ok();
        });

        server.route("POST", "api/Employee/EditNotificationSetting", request -> {
            EmployeeCv cv = request.account().cv;
            cv.notifyOnNewForas = Boolean.parseBoolean(request.query("ReceiveNotificationOnNewForas"));
            cv.notifyFromForsaAdvisor = Boolean.parseBoolean(request.query("ReceiveNotificationFromForsaAdvisor"));
            cv.notifyOnNewCourse = Boolean.parseBoolean(request.query("ReceiveNotificationOnNewCourse"));
            cv.notifyOnNews = Boolean.parseBoolean(request.query("ReceiveNotificationOnNews"));
            cv.notifyOnNewGrant = Boolean.parseBoolean(request.query("ReceiveNotificationOnNewGrant"));
            return Response.ok();
        });

        server.route("POST", "api/Employee/EditProfilePrivacy", request -> {
            EmployeeProfile profile = request.account().employee;
            if (profile == null) {
                return notRegistered();
            }
            profile.publicProfile = Boolean.parseBoolean(request.query("PublicProfile"));
            return Response.ok();
        });

        server.route("POST", "api/Employee/EditProfileImage", request -> {
            Request.Part part = filePart(request);
            if (part == null) {
                return Response.error(400, ForsaServer.message("No file was sent."));
            }
            Account account = request.account();
            account.cv.imageUrl = server.storeFile("photo." + extension(part.filename, "jpg"),
                    contentType(part, "image/jpeg"), part.data);
            JsonObject image = new JsonObject();
            image.addProperty("URL", account.cv.imageUrl);
            image.addProperty("ratingCvTotalScore", CvScore.of(server, account));
            return Response.json(image);
        });

        server.route("POST", "api/Employee/EditPersonalCv", request -> {
            Request.Part part = filePart(request);
            if (part == null) {
                return Response.error(400, ForsaServer.message("No file was sent."));
            }
            String extension = extension(part.filename, "pdf");
            request.account().cv.cvFileUrl = server.storeFile("cv." + extension,
                    contentType(part, extension.equals("pdf") ? "application/pdf"
                            : "application/vnd.openxmlformats-officedocument.wordprocessingml.document"), part.data);
            return Response.ok();
        });

        server.route("GET", "api/Employee/EditPortfolio", request -> Response.json(portfolio(server, request.account())));

        server.route("POST", "api/Employee/EditPortfolio", request -> {
            Account account = request.account();
            JsonObject body = request.json().getAsJsonObject();
            account.cv.portfolio = body.has("Portfolio") && !body.get("Portfolio").isJsonNull()
                    ? body.get("Portfolio").getAsString() : null;
            List<EmployeeCv.SocialMedia> accounts = new ArrayList<>();
            if (body.has("SocialMediaAccounts") && body.get("SocialMediaAccounts").isJsonArray()) {
                for (EmployeeCv.SocialMedia socialMedia : ForsaServer.GSON.fromJson(body.get("SocialMediaAccounts"),
                        EmployeeCv.SocialMedia[].class)) {
                    if (socialMedia.socialName == null) {
                        socialMedia.socialName = Lookup.name(server, "SocialMedias", socialMedia.socialMediaId, "en");
                    }
                    accounts.add(socialMedia);
                }
            }
            account.cv.socialMediaAccounts = accounts;
            return Response.json(portfolio(server, account));
        });

        server.route("GET", "api/Employee/LastEmployeedSeen", request -> {
            request.account().cv.lastSeen = System.currentTimeMillis();
            return Response.ok();
        });
    }

    /**
     * The app's User model: the profile's keys (null and [] before registration), PhoneNumber, Email and Portfoilio.
     */
    static JsonObject user(Account account) {
        EmployeeProfile profile = account.employee == null ? new EmployeeProfile() : account.employee;
        JsonObject user = ForsaServer.GSON.toJsonTree(profile).getAsJsonObject();
        user.addProperty("PhoneNumber", account.phone);
        user.addProperty("Email", account.email);
        user.addProperty("Portfoilio", account.cv.portfolio);
        return user;
    }

    private static JsonObject portfolio(ForsaServer server, Account account) {
        JsonObject portfolio = new JsonObject();
        portfolio.addProperty("Portfolio", account.cv.portfolio);
        portfolio.add("SocialMediaAccounts", ForsaServer.GSON.toJsonTree(account.cv.socialMediaAccounts));
        portfolio.addProperty("ratingCvTotalScore", CvScore.of(server, account));
        return portfolio;
    }

    /**
     * The first part that carries a file name (the app names the employee's image part ""), else the first part.
     */
    static Request.Part filePart(Request request) {
        List<Request.Part> parts = request.parts();
        for (Request.Part part : parts) {
            if (part.filename != null) {
                return part;
            }
        }
        return parts.isEmpty() ? null : parts.get(0);
    }

    /**
     * The extension of a part's file name; the app sends the extension alone as the name ("jpg") or "CV.pdf".
     */
    static String extension(String filename, String fallback) {
        if (filename == null || filename.isEmpty()) {
            return fallback;
        }
        String extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return extension.matches("[a-z0-9]{1,5}") ? extension : fallback;
    }

    static String contentType(Request.Part part, String fallback) {
        return part.contentType == null || part.contentType.isEmpty() ? fallback : part.contentType;
    }

    private static Response notRegistered() {
        return Response.error(400, ForsaServer.message("The employee has not registered."));
    }
}
