/*
 * Form-encodes the parameters, POSTs them and splits the reply body into a status line and the
 * rest. The network I/O blocks, so callers keep it off the main thread, as RequestServer does.
 */
package evrolia.animals_insurance.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * One call to the service: a form-encoded POST to the address followed by the method name. The
 * reply's first line is SUCCESS, UPDATE (the VersionID is outdated) or FAIL; the rest is the
 * response, or the reason of a failure.
 */
public class WebserviceCall {

    static final String SUCCESS = "SUCCESS", UPDATE = "UPDATE", FAIL = "FAIL";

    /** The service's reason for the last failed call. */
    public static String Error = "";

    /** Returns the reply's status line and the rest of the reply. */
    static String[] call(String address, String methodName, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field. URLEncoder turns a space into '+', so Ramu
            // Naidu goes out as Ramu+Naidu.
            String value = param.getValue() == null ? "" : param.getValue();
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        // The method name is appended with no separator, so the address must already end with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(address + methodName).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection throws IOException here for an error status, and that reaches
            // RequestServer as a FAIL.
            try (InputStream in = connection.getInputStream()) {
                Scanner reply = new Scanner(in, "UTF-8").useDelimiter("\\A");
                // Everything after the first newline is kept whole, and trim drops a trailing
                // carriage return. SUCCESS\r\nabc gives SUCCESS and abc, while an empty body gives
                // an empty status and an empty response.
                String[] lines = (reply.hasNext() ? reply.next() : "").split("\n", 2);
                return new String[]{lines[0].trim(), lines.length > 1 ? lines[1] : ""};
            }
        } finally {
            connection.disconnect();
        }
    }
}
