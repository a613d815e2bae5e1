// Replacement of the app's server for tests and the start: the employee's skills and languages
// (api/EmployeeSkillsLanguages/*): GET answers the list, POST replaces it with the JSON body's list.
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkillsLanguagesRoutes implements ForsaServer.RouteGroup {

    @Override
    public void register(ForsaServer server) {
        server.route("GET", "api/EmployeeSkillsLanguages/EditSkills",
                request -> Response.json(request.account().cv.skills));

        server.route("POST", "api/EmployeeSkillsLanguages/EditSkills", request -> {
            Account account = request.account();
            account.cv.skills = list(request, "skillsArr", EmployeeCv.Skill[].class);
            return rating(server, account);
        });

        server.route("GET", "api/EmployeeSkillsLanguages/EditLanguages",
                request -> Response.json(request.account().cv.languages));

        server.route("POST", "api/EmployeeSkillsLanguages/EditLanguages", request -> {
            Account account = request.account();
            List<EmployeeCv.Language> languages = list(request, "languagesArr", EmployeeCv.Language[].class);
            for (EmployeeCv.Language language : languages) {
                if (!Lookup.exists(server, "Languages", language.languageId)) {
                    return Response.error(400, ForsaServer.message("The language is not valid."));
                }
            }
            account.cv.languages = languages;
            return rating(server, account);
        });
    }

    private static <T> List<T> list(Request request, String key, Class<T[]> type) {
        JsonElement items = request.json().getAsJsonObject().get(key);
        if (items == null || !items.isJsonArray()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(ForsaServer.GSON.fromJson(items, type)));
    }

    /**
     * The app's RatingCv.
     */
    private static Response rating(ForsaServer server, Account account) {
        JsonObject rating = new JsonObject();
        rating.addProperty("ratingCvTotalScore", CvScore.of(server, account));
        return Response.json(rating);
    }
}
