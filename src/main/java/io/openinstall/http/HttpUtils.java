/*
 * Helpers around HTTP bodies: encodeParams builds a query or form string from a map, and
 * readStream drains a stream into a UTF-8 string.
 */
package io.openinstall.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * URL-encodes the entries as UTF-8, e.g. {a=1, b=x y} gives "a=1&b=x+y".
     */
    public static String encodeParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // An ampersand goes before every pair but the first; an empty map gives an empty
            // string, and null keys or values become the text null.
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream; the caller still owns the stream and closes it.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
