/*
 * Appends a map's entries to a URL as an encoded query string, and returns the URL untouched for a
 * null or empty map.
 */
package com.brirezo.common.codec;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlQueryBuilder {

    public static String appendQuery(Map<String, Object> queries, String url) {
        if (queries == null || queries.isEmpty()) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        Set<String> keys = queries.keySet();

        if (!url.endsWith("?")) {
            sb.append("?");
        }

        for (String key: keys) {
            sb.append(URLEncoder.encode(key)).append("=")
                    .append(URLEncoder.encode(queries.get(key) == null ? "" : queries.get(key).toString()))
                    .append("&");
        }

        // Drops the trailing "&" left by the loop; {a=1, b=null} on "/p" gives "/p?a=1&b=".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
