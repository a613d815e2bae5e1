// Replacement of the app's server for tests and the start: one request as the app's Retrofit interface sends it
// (query string, form-urlencoded or multipart body, JSON body), with the account its token signs in.
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.mockwebserver.RecordedRequest;

public class Request {

    /**
     * One part of a multipart body.
     */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final String method;
    private final String path;
    private final Headers headers;
    private final byte[] body;
    private final Map<String, List<String>> query;
    private Map<String, List<String>> form;
    private List<Part> parts;
    private Account account;

    Request(RecordedRequest recorded) {
        this.method = recorded.getMethod().toUpperCase(Locale.ROOT);
        this.headers = recorded.getHeaders();
        this.body = recorded.getBody().readByteArray();
        String target = recorded.getPath();
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.query = decode(question < 0 ? "" : target.substring(question + 1));
    }

    public String method() {
        return method;
    }

    /**
     * The path without the leading slash and the query, e.g. "api/Values/Index".
     */
    public String path() {
        return path;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * A field of a form-urlencoded body; null when absent.
     */
    public String form(String name) {
        List<String> values = formList(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Every value of a repeated form field (e.g. "Industries[]").
     */
    public List<String> formList(String name) {
        if (form == null) {
            form = decode(new String(body, StandardCharsets.UTF_8));
        }
        return form.getOrDefault(name, Collections.emptyList());
    }

    public JsonElement json() {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    public <T> T json(Class<T> type) {
        return ForsaServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    public List<Part> parts() {
        if (parts == null) {
            parts = parseMultipart();
        }
        return parts;
    }

    /**
     * The signed-in account; null on a public route.
     */
    public Account account() {
        return account;
    }

    void setAccount(Account account) {
        this.account = account;
    }

    private static Map<String, List<String>> decode(String text) {
        Map<String, List<String>> values = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return values;
    }

    private List<Part> parseMultipart() {
        List<Part> result = new ArrayList<>();
        String contentType = header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return result;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, nextDelimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String name = null;
            String filename = null;
            String type = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher nameMatcher = PART_NAME.matcher(line.substring(line.indexOf(':') + 1));
                    name = nameMatcher.find() ? nameMatcher.group(1) : null;
                    Matcher fileMatcher = PART_FILENAME.matcher(line);
                    filename = fileMatcher.find() ? fileMatcher.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            result.add(new Part(name, filename, type, Arrays.copyOfRange(body, headersEnd + 4, end)));
            position = end + 2;
        }
        return result;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
