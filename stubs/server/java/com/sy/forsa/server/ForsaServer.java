// Replacement of the app's server for tests and the start: the API that api/ApiInterface.java calls, served on
// 127.0.0.1 from in-memory state. A small HTTP/1.1 server on a ServerSocket (one request per connection), because
// the client reads some errors from the reason phrase of the status line ("400 You already have account"),
// which com.sun.net.httpserver cannot set.
package com.sy.forsa.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class ForsaServer {

    /**
     * Every key is written, nulls included, as the client reads every key of a model.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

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
    private ServerSocket serverSocket;
    private ExecutorService executor;
    private Thread acceptor;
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
            serverSocket.close();
            acceptor.join();
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        executor.shutdownNow();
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
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        port = serverSocket.getLocalPort();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "forsa-server");
            thread.setDaemon(true);
            return thread;
        });
        ServerSocket listening = serverSocket;
        ExecutorService pool = executor;
        acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    if (listening.isClosed()) {
                        // the kernel may hand over one more connection while stop() closes the socket
                        socket.close();
                    } else {
                        pool.execute(() -> serve(socket));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "forsa-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Response response = handle(new Request(parts[0], parts[1], headers, body));
            write(s.getOutputStream(), response);
        } catch (IOException e) {
            // the client went away
        }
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Response response) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("HTTP/1.1 " + response.status + " " + response.reason);
        lines.add("Content-Type: " + response.contentType);
        lines.add("Content-Length: " + response.body.length);
        lines.add("Connection: close");
        out.write((String.join("\r\n", lines) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }
}
