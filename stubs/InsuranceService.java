/*
 * Runs an HTTP server that answers form-encoded POSTs to /Service/<method>: serve hands each body
 * to parse and then answer, which checks the VersionID, the required fields of one of three
 * methods and whether the TAG number is registered, and replies with a first line SUCCESS, UPDATE
 * or FAIL; registrations and claims live only in memory, and answer is synchronized around them.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the department's animal insurance web service, which can't be had here. It keeps
 * registrations and claims in memory and answers the app's three methods in the wire format of
 * evrolia.animals_insurance.server.WebserviceCall: a form-encoded POST to /Service/<MethodName>,
 * answered with a first line SUCCESS, UPDATE (the VersionID is older than the current version) or
 * FAIL, and then the response or the reason.
 *
 * Run: java stubs/InsuranceService.java <current version> [port, default 8085, as res/values]
 */
public class InsuranceService {

    public static final String[] REGISTRATION_FIELDS = {"UserId", "FarmerAadharNo", "FarmerName", "villageId",
            "TAGNo", "AnimalID", "AnimalbreedID", "SpeciesID", "Image"};
    static final String[] VALIDATION_FIELDS = {"userId", "TAGNumber"};
    static final String[] CLAIM_FIELDS = {"UserId", "TAGNo", "Latitude", "Longitude", "Image", "SystemIP"};

    final int currentVersion;
    /** Registrations by TAG number. */
    public final Map<String, Map<String, String>> registrations = new HashMap<>();
    public final List<Map<String, String>> claims = new CopyOnWriteArrayList<>();

    public InsuranceService(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8085;
        new InsuranceService(Integer.parseInt(args[0])).serve(port);
        System.out.println("Animal insurance service stand-in on port " + port);
    }

    public HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/Service/", exchange -> {
            String method = exchange.getRequestURI().getPath().substring("/Service/".length());
            String reply;
            try {
                reply = answer(method, parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                reply = "FAIL\n" + e;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public synchronized String answer(String method, Map<String, String> params) {
        if (Integer.parseInt(params.getOrDefault("VersionID", "0")) < currentVersion) {
            return "UPDATE\n";
        }
        String[] fields = method.equals("AnimalInsurance_FarmerRegistration") ? REGISTRATION_FIELDS
                : method.equals("ValidateTagNumber") ? VALIDATION_FIELDS
                : method.equals("AnimalInsurance_Claim") ? CLAIM_FIELDS : null;
        if (fields == null) {
            return "FAIL\nUnknown method " + method;
        }
        for (String field : fields) {
            if (params.getOrDefault(field, "").trim().isEmpty()) {
                return "FAIL\n" + field + " is missing";
            }
        }
        String tag = params.getOrDefault("TAGNo", params.get("TAGNumber")).trim();
        boolean registered = registrations.containsKey(tag);
        if (method.equals("AnimalInsurance_FarmerRegistration")) {
            if (registered) {
                return "FAIL\nTAG Number " + tag + " is already registered";
            }
            registrations.put(tag, params);
            return "SUCCESS\nRegistered " + tag;
        }
        if (!registered) {
            return "FAIL\nTAG Number " + tag + " is not registered";
        }
        if (method.equals("ValidateTagNumber")) {
            return "SUCCESS\n" + registrations.get(tag).get("FarmerName");
        }
        claims.add(params);
        return "SUCCESS\nClaim " + claims.size() + " filed for " + tag;
    }
}
