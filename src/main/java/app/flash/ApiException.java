/*
 * Exception for a failed API call that keeps the numeric status code and the JSON response body
 * alongside the message. The two-argument form supplies an empty JSONObject as the body.
 */
package app.flash;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/** API error carrying a status code and the response body. */
public final class ApiException extends Exception {
    public final int statusCode;
    public final JSONObject body;

    public ApiException(int statusCode, String message) {
        this(statusCode, message, new JSONObject());
    }

    public ApiException(int statusCode, String message, JSONObject body) {
        super(message);
        // Message and body must both be non-null. Intrinsics throws before either field is
        // assigned.
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(body, "body");
        this.statusCode = statusCode;
        this.body = body;
    }
}
