/*
 * Joins every Set-Cookie header value of a response into one comma-separated string. For example,
 * "a=1" and "b=2" become "a=1,b=2", and a response with no cookies gives "".
 */
package io.getpivot.authenticator.demandware;

import okhttp3.Response;

public class CookieUtils {

    public static String joinSetCookies(Response response) {
        String joined = "";
        for (String cookie : response.headers().values("Set-Cookie")) {
            joined += cookie + ",";
        }
        // Drop the trailing separator
        if (joined.length() > 0) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return joined;
    }

}
