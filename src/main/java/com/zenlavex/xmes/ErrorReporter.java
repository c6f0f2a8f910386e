/*
 * Sends exception reports to the server as JSON that holds the message and the full stack trace.
 * reportFatal also finishes the given activity once the report has been attempted. Any exception
 * raised while building or sending the report is swallowed, so it never reaches the caller.
 */
package com.zenlavex.xmes;

import android.app.Activity;

import com.zenlavex.xmes.service.ServerClient;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class ErrorReporter {
    public static void reportFatal(Activity activity, Exception ex) {
        report(ex);
        activity.finish();
    }

    public static void report(Throwable ex) {
        sendErrorReport(ex);
    }

    private static void sendErrorReport(Throwable error) {
        try {
            JSONObject payload = new JSONObject();
            StringWriter errors = new StringWriter();
            error.printStackTrace(new PrintWriter(errors));

            String details = errors.toString();
            payload.put("error", error.getMessage());
            payload.put("details", details);
            ServerClient.notifyPhoneError(payload.toString());
        } catch (Exception ex) {
            // Avoid creating a loop.
        }
    }
}
