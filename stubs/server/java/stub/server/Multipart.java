// Part of stub.server.AppServer, which stands in for the app's company REST server (not available
// here). A small multipart/form-data parser working over the raw request bytes.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One body part: its headers (names lower-cased), form field name, file name (or null) and bytes. */
    static final class Part {
        final Map<String, String> headers;
        final String name;
        final String fileName;
        final byte[] data;

        Part(Map<String, String> headers, byte[] data) {
            this.headers = headers;
            String disposition = headers.getOrDefault("content-disposition", "");
            this.name = param(disposition, "name");
            this.fileName = param(disposition, "filename");
            this.data = data;
        }
    }

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF2 = {'\r', '\n', '\r', '\n'};

    private Multipart() {
    }

    /** The boundary of a multipart Content-Type header, or null if it is not multipart or has none. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.trim().toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return null;
        }
        String b = param(contentType, "boundary");
        return b == null || b.isEmpty() ? null : b;
    }

    /** Every complete part of the body; a truncated last part is left out. */
    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            int lineEnd = indexOf(body, CRLF, pos); // skips transport padding after the delimiter
            if (lineEnd < 0) {
                break;
            }
            int headerStart = lineEnd + 2;
            int contentStart;
            Map<String, String> headers = new LinkedHashMap<>();
            if (startsWith(body, CRLF, headerStart)) {
                contentStart = headerStart + 2; // a part without headers
            } else {
                int headerEnd = indexOf(body, CRLF2, headerStart);
                if (headerEnd < 0) {
                    break;
                }
                String block = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                for (String line : block.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                contentStart = headerEnd + 4;
            }
            int end = indexOf(body, nextDelimiter, contentStart);
            if (end < 0) {
                break;
            }
            parts.add(new Part(headers, Arrays.copyOfRange(body, contentStart, end)));
            pos = end + 2; // at the "--boundary" of the next delimiter
        }
        return parts;
    }

    /** The file part named {@code field}, else the first part with a file name; null if there is none. */
    static Part findFile(byte[] body, String boundary, String field) {
        Part first = null;
        for (Part p : parse(body, boundary)) {
            if (p.fileName == null || p.fileName.isEmpty()) {
                continue;
            }
            if (field.equals(p.name)) {
                return p;
            }
            if (first == null) {
                first = p;
            }
        }
        return first;
    }

    /** A header parameter such as {@code name="file"} or {@code boundary=xyz}; null if absent. */
    static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + Pattern.quote(name)
                + "\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            if (startsWith(data, pattern, i)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean startsWith(byte[] data, byte[] pattern, int at) {
        if (at < 0 || at + pattern.length > data.length) {
            return false;
        }
        for (int j = 0; j < pattern.length; j++) {
            if (data[at + j] != pattern[j]) {
                return false;
            }
        }
        return true;
    }
}
