// Replacement of the app's server for tests and the start: the companies, jobs and courses it starts with, read
// from the data file seed.json.
package com.sy.forsa.server;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Seed {

    List<Employer> companies = new ArrayList<>();
    List<Job> jobs = new ArrayList<>();
    List<Course> courses = new ArrayList<>();

    static Seed load() {
        try (InputStream in = Seed.class.getResourceAsStream("/seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // lenient: the file starts with comment lines
            return ForsaServer.GSON.fromJson(JsonParser.parseReader(reader), Seed.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The bytes of an image file beside seed.json, e.g. "images/logo-qasioun.png".
     */
    static byte[] image(String name) {
        try (InputStream in = Seed.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
