package io.getpivot.authenticator.demandware;

import okhttp3.z;

public class CookieUtils {

    /**
     * Each Set-Cookie value is joined with commas: "a=1" and "b=2" give "a=1,b=2". No cookies give
     * "".
     */
    public static String joinSetCookies(z response) {
        String joined = "";
        for (String cookie : response.f().c("Set-Cookie")) {
            joined += cookie + ",";
        }
        // Drop the trailing separator
        if (joined.length() > 0) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return joined;
    }

}
