// Replacement of the app's server for tests and the start: api/Values/MetaData (the CheckUpdate model) and
// api/Values/Index (the Values model, from the data file values.json).
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValuesRoutes implements ForsaServer.RouteGroup {

    private final JsonElement values = load();

    @Override
    public void register(ForsaServer server) {
        server.publicRoute("GET", "api/Values/MetaData", request -> {
            State state = server.state();
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("ValuesVersion", state.valuesVersion);
            meta.put("AppVersion", state.appVersion);
            meta.put("RequiredAppUpdate", state.requiredAppUpdate);
            return Response.json(meta);
        });
        server.publicRoute("GET", "api/Values/Index", request -> Response.json(values));
    }

    /**
     * The Values bundle, e.g. values().getAsJsonObject().getAsJsonArray("Cities").
     */
    public JsonElement values() {
        return values;
    }

    private static JsonElement load() {
        try (InputStream in = ValuesRoutes.class.getResourceAsStream("/values.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // lenient: the file starts with comment lines
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
