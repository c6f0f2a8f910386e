/*
 * Stand-in for the app's server. The real one pushes commands to phones through Google's
 * messaging, which can't be had here, so it is not rebuilt: this is a plain program on loopback
 * that keeps everything in memory and answers the calls of ServerClient.
 * - /registerPhone stores a registration by account (email) and device (registrationId), with its
 *   c2dmHandler and phone number; one that lacks email, registrationId or c2dmHandler is refused.
 * - GET /activate?email=...&registrationId=... activates that account for that device, as the
 *   user's activation link does. A registration starts not activated.
 * - /checkRegistered answers which of the asked accounts it holds for the device (activated
 *   ones only, or all registered); /unregisterPhone removes a registration.
 * - /phoneError, /pingAcknowledge, /missedCall, /incomingSms and /contacts are kept and printed.
 * Start it with the port as argument (8765 when none is given); tests start it in-process.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private final HttpServer http;

    /** Registrations by "email registrationId". */
    private final Map<String, JSONObject> registrations = new HashMap<>();

    private final Set<String> activated = new HashSet<>();

    /** What the phones sent, by path without its slash. */
    private final Map<String, List<String>> received = new HashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The bodies sent to a path such as "missedCall", oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** The stored registration of the account for the device, or null. */
    public synchronized JSONObject registration(String email, String registrationId) {
        return registrations.get(email + " " + registrationId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "{}";
        try {
            if (path.equals("/activate")) {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
                String key = query.get("email") + " " + query.get("registrationId");
                if (registrations.containsKey(key)) {
                    activated.add(key);
                } else {
                    status = 404;
                }
            } else if (path.equals("/registerPhone")) {
                JSONObject registration = new JSONObject(body);
                String email = registration.optString("email");
                String device = registration.optString("registrationId");
                if (email.isEmpty() || device.isEmpty()
                        || registration.optString("c2dmHandler").isEmpty()) {
                    status = 400;
                } else {
                    registrations.put(email + " " + device, registration);
                }
            } else if (path.equals("/unregisterPhone")) {
                JSONObject registration = new JSONObject(body);
                String key = registration.optString("email") + " "
                        + registration.optString("registrationId");
                registrations.remove(key);
                activated.remove(key);
            } else if (path.equals("/checkRegistered")) {
                JSONObject check = new JSONObject(body);
                JSONArray accounts = check.getJSONArray("accounts");
                JSONArray held = new JSONArray();
                for (int i = 0; i < accounts.length(); i++) {
                    String key = accounts.getString(i) + " " + check.optString("registrationId");
                    if (check.getBoolean("activated") ? activated.contains(key)
                            : registrations.containsKey(key)) {
                        held.put(accounts.getString(i));
                    }
                }
                answer = held.toString();
            } else if (List.of("/phoneError", "/pingAcknowledge", "/missedCall", "/incomingSms",
                    "/contacts").contains(path)) {
                new JSONObject(body);
                received.computeIfAbsent(path.substring(1), k -> new ArrayList<>()).add(body);
                System.out.println(path.substring(1) + ": " + body);
            } else {
                status = 404;
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new StandInServer(port);
        System.out.println("Stand-in server on http://localhost:" + port);
    }
}
