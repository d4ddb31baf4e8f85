/*
 * Stand-in for the TrackMyAd backend, which can't be had here: a plain HTTP server on loopback that
 * serves every endpoint of network.API and keeps its state (users, OTPs, location records) in
 * memory; uploaded photos go to a folder. The OTP that an SMS would carry is printed on the
 * console. Start (after the build): see README.
 * Settings: -Dbackend.port (8089), -Dbackend.uploads (a new temporary folder).
 */

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, JsonObject> usersByNumber = new HashMap<>();
    private final Map<String, String> otpByNumber = new HashMap<>();
    private final List<JsonObject> locations = new ArrayList<>();
    private final Set<String> barcodeIds = new HashSet<>();
    private final Path uploads;

    BackendServer(Path uploads) {
        this.uploads = uploads;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8089);
        String folder = System.getProperty("backend.uploads");
        Path uploads = folder == null ? Files.createTempDirectory("trackmyad-uploads") : Files.createDirectories(Paths.get(folder));
        final BackendServer backend = new BackendServer(uploads);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        });
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api/ and /upload/, photos in " + uploads);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer;
        try {
            switch (path) {
                case "/api/signup":
                    answer = signup(GSON.fromJson(text(body), JsonObject.class));
                    break;
                case "/api/signin":
                    answer = signin(form(body));
                    break;
                case "/api/sendOtp":
                    answer = sendOtp(form(body));
                    break;
                case "/api/changePassword":
                    answer = changePassword(form(body));
                    break;
                case "/api/sendData":
                    answer = sendData(GSON.fromJson(text(body), JsonObject.class), false);
                    break;
                case "/api/sendDataWithBarCode":
                    answer = sendData(GSON.fromJson(text(body), JsonObject.class), true);
                    break;
                case "/upload/uploadImage":
                    answer = uploadImage(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    break;
                default:
                    reply(exchange, 404, "{}");
                    return;
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, GSON.toJson(result(false, "Bad request: " + e.getMessage())));
            return;
        }
        reply(exchange, 200, GSON.toJson(answer));
    }

    private JsonObject signup(JsonObject user) {
        String number = user.get("number").getAsString();
        if (usersByNumber.containsKey(number)) {
            return result(false, "Please see details below");
        }
        user.addProperty("id", String.valueOf(usersByNumber.size() + 1));
        usersByNumber.put(number, user);
        return result(true, "Successfully Inserted..");
    }

    private JsonObject signin(Map<String, String> form) {
        JsonObject user = usersByNumber.get(form.get("number"));
        if (user == null) {
            return result(false, "Phone Number not Correct / Not Registered");
        }
        if (!user.get("password").getAsString().equals(form.get("password"))) {
            return result(false, "Incorrect Pasword");
        }
        JsonObject userdetail = new JsonObject();
        userdetail.addProperty("id", user.get("id").getAsString());
        userdetail.addProperty("autoTops", false);
        userdetail.addProperty("barcodes", false);
        userdetail.addProperty("projects", false);
        JsonObject answer = result(true, "Logged in Success..");
        answer.add("userdetail", userdetail);
        return answer;
    }

    private JsonObject sendOtp(Map<String, String> form) {
        String number = form.get("number");
        if (!usersByNumber.containsKey(number)) {
            return result(false, "Phone Number not Correct / Not Registered");
        }
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        otpByNumber.put(number, otp);
        System.out.println("OTP for " + number + ": " + otp);
        return result(true, "Otp Sent..");
    }

    private JsonObject changePassword(Map<String, String> form) {
        String number = form.get("number");
        String otp = otpByNumber.get(number);
        if (otp == null || !otp.equals(form.get("otp"))) {
            return result(false, "Incorrect Otp");
        }
        otpByNumber.remove(number);
        usersByNumber.get(number).addProperty("password", form.get("password"));
        return result(true, "Password Updated..");
    }

    private JsonObject sendData(JsonObject location, boolean withBarcode) {
        locations.add(location);
        if (withBarcode && location.has("barcodeId") && !barcodeIds.add(location.get("barcodeId").getAsString())) {
            return result(true, "Location Saved with Duplicate Barcode Id");
        }
        return result(true, "Successfully Inserted..");
    }

    /** Saves the "singleFile" part of a multipart/form-data body. */
    private JsonObject uploadImage(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"singleFile\"")) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            int nameStart = headers.indexOf("filename=\"") + "filename=\"".length();
            String original = Paths.get(headers.substring(nameStart, headers.indexOf('"', nameStart))).getFileName().toString();
            String filename = UUID.randomUUID() + "_" + original;
            String content = part.substring(headersEnd + 4, part.length() - 2);
            Files.write(uploads.resolve(filename), content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject data = new JsonObject();
            data.addProperty("filename", filename);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.addProperty("message", "file uploaded successfully");
            answer.add("data", data);
            return answer;
        }
        throw new IllegalArgumentException("no singleFile part");
    }

    private static JsonObject result(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text(body).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
