// Replacement of the app's server for tests and the start: the API that api/ApiInterface.java calls, served on
// 127.0.0.1 from in-memory state through OkHttp's MockWebServer, which sets the whole status line: the client
// reads some errors from its reason phrase ("400 You already have account").
package com.sy.forsa.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ForsaServer {

    /**
     * Every key is written, nulls included, as the client reads every key of a model.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * MockWebServer logs every request at INFO: kept here, so that the level set below stays.
     */
    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        WEB_LOG.setLevel(Level.WARNING);
    }

    /**
     * The endpoint groups. A new group is one more line here.
     */
    private static final List<Supplier<RouteGroup>> GROUPS = List.of(
            ValuesRoutes::new,
            AccountRoutes::new,
            CompanyRoutes::new,
            ProfileRoutes::new,
            EducationRoutes::new,
            ExperienceRoutes::new,
            SkillsLanguagesRoutes::new,
            CvRoutes::new,
            NotificationRoutes::new,
            ReferralRoutes::new,
            JobRoutes::new,
            MentionRoutes::new,
            CourseRoutes::new,
            FeedbackRoutes::new);

    /**
     * Answers one request. Request.account() is the signed-in account on routes that need a token.
     */
    public interface Handler {
        Response handle(Request request);
    }

    /**
     * A set of endpoints registered together; its fields may keep that group's own state.
     */
    public interface RouteGroup {
        void register(ForsaServer server);
    }

    private static class Route {
        final Handler handler;
        final boolean auth;

        Route(Handler handler, boolean auth) {
            this.handler = handler;
            this.auth = auth;
        }
    }

    private final State state = new State();
    /** "METHOD path" of every request served, in order, for the tests. */
    private final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Class<?>, RouteGroup> groups = new LinkedHashMap<>();
    private MockWebServer web;
    private int port;

    private ForsaServer() {
        for (Supplier<RouteGroup> supplier : GROUPS) {
            RouteGroup group = supplier.get();
            groups.put(group.getClass(), group);
            group.register(this);
        }
    }

    /**
     * Starts a server with fresh state on a free port.
     */
    public static ForsaServer start() {
        return start(0);
    }

    /**
     * Starts a server with fresh state on the given port (0 = a free one).
     */
    public static ForsaServer start(int port) {
        ForsaServer server = new ForsaServer();
        server.port = port;
        server.listen();
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        ForsaServer server = start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public State state() {
        return state;
    }

    /**
     * Stops listening: connections are refused until restart().
     */
    public void stop() {
        try {
            web.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Listens again on the same port, with the same state.
     */
    public void restart() {
        listen();
    }

    /**
     * Registers a route that needs a valid token (missing or unknown token: 401).
     */
    public void route(String method, String path, Handler handler) {
        routes.put(key(method, path), new Route(handler, true));
    }

    /**
     * Registers a route that takes no token.
     */
    public void publicRoute(String method, String path, Handler handler) {
        routes.put(key(method, path), new Route(handler, false));
    }

    public <T extends RouteGroup> T group(Class<T> type) {
        return type.cast(groups.get(type));
    }

    /**
     * Keeps the bytes and returns the absolute URL that serves them, without a token.
     */
    public String storeFile(String fileName, String contentType, byte[] data) {
        String name = state.nextId() + "_" + fileName;
        state.files.put(name, new State.StoredFile(contentType, data));
        return baseUrl() + "files/" + name;
    }

    private static String key(String method, String path) {
        return method.toUpperCase(Locale.ROOT) + " " + path.toLowerCase(Locale.ROOT);
    }

    private void listen() {
        web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return handle(new Request(recorded)).mock();
            }
        });
        try {
            web.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        port = web.getPort();
    }

    public List<String> requests() {
        return requests;
    }

    private Response handle(Request request) {
        requests.add(request.method() + " " + request.path());
        if (request.method().equals("GET") && request.path().toLowerCase(Locale.ROOT).startsWith("files/")) {
            State.StoredFile file = state.files.get(request.path().substring("files/".length()));
            if (file == null) {
                return Response.error(404, message("File not found"));
            }
            return Response.bytes(file.contentType, file.data);
        }
        Route route = routes.get(key(request.method(), request.path()));
        if (route == null) {
            return Response.error(404, message("No HTTP resource was found that matches the request URI"));
        }
        synchronized (state) {
            if (route.auth) {
                Account account = state.accountForAuthorization(request.header("Authorization"));
                if (account == null) {
                    return Response.error(401, message("Authorization has been denied for this request."));
                }
                request.setAccount(account);
            }
            try {
                return route.handler.handle(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Response.error(500, message("An error has occurred."));
            }
        }
    }

    /**
     * The {"Message": "..."} error body of the server.
     */
    public static Map<String, String> message(String text) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("Message", text);
        return body;
    }

}
