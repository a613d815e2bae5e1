// Replacement of the app's server for tests and the start: the company's registration (contact step and
// api/Company/Register), api/Company/EditInformation and its logo and cover images.
package com.sy.forsa.server;

import java.util.ArrayList;
import java.util.Base64;

public class CompanyRoutes implements ForsaServer.RouteGroup {

    @Override
    public void register(ForsaServer server) {
        server.route("POST", "api/Company/CompanyContactInformationCompleted", request -> {
            request.account().companyContactCompleted = true;
            return Response.ok();
        });

        server.route("POST", "api/Company/Register", request -> {
            Account account = request.account();
            if (account.company != null) {
                return Response.status(400, "You already have account");
            }
            CompanyProfile company = new CompanyProfile();
            company.contactFirstName = request.form("ContactFirstName");
            company.contactLastName = request.form("ContactLastName");
            company.contactTitle = request.form("ContactTitle");
            company.contactMobileNumber = request.form("ContactMobileNumber");
            company.companyName = request.form("CompanyName");
            company.companyMobile = request.form("CompanyMobile");
            company.cityId = request.form("CityId");
            company.companyWebsite = request.form("CompanyWebsite");
            company.industries = new ArrayList<>(request.formList("Industries[]"));
            company.companySize = request.form("CompanySize");
            company.howDidYouHearAboutUs = request.form("HowDidYouHearAboutUs");
            account.company = company;
            return Response.ok();
        });

        server.route("GET", "api/Company/EditInformation", request -> {
            CompanyProfile company = request.account().company;
            if (company == null) {
                return Response.error(400, ForsaServer.message("The company has not registered."));
            }
            return Response.json(company);
        });

        server.route("POST", "api/Company/EditInformation", request -> {
            CompanyProfile company = request.account().company;
            if (company == null) {
                return Response.error(400, ForsaServer.message("The company has not registered."));
            }
            company.companyName = request.form("CompanyName");
            company.address = request.form("Address");
            company.establishedYear = request.form("EstablishedYear");
            company.cityId = request.form("CityId");
            company.industries = new ArrayList<>(request.formList("Industries[]"));
            company.companySize = request.form("CompanySize");
            company.companyMobile = request.form("CompanyMobile");
            company.officePhone = request.form("OfficePhone");
            company.companyProfile = request.form("CompanyProfile");
            return Response.ok();
        });

        server.route("POST", "api/Company/EditProfileImage", request -> {
            CompanyProfile company = request.account().company;
            if (company == null) {
                return Response.error(400, ForsaServer.message("The company has not registered."));
            }
            company.logoUrl = server.storeFile("logo.jpg", "image/jpeg", base64(request.form("DataBase64")));
            return Response.ok();
        });

        server.route("POST", "api/Company/EditCoverImage", request -> {
            CompanyProfile company = request.account().company;
            if (company == null) {
                return Response.error(400, ForsaServer.message("The company has not registered."));
            }
            company.coverUrl = server.storeFile("cover.jpg", "image/jpeg", base64(request.form("DataBase64")));
            return Response.ok();
        });
    }

    /**
     * The app sends Base64 with line breaks.
     */
    private static byte[] base64(String text) {
        return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
    }
}
