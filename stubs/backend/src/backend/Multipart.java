// Small multipart/form-data parser for the backend stand-in: splits the bodies OkHttp/Retrofit send (PUT /user, PUT /fileupload) into named parts.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One parsed multipart/form-data body: its parts in order, looked up by form name. */
final class Multipart {

    /** One part: form name, optional file name and content type, raw bytes. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final List<Part> parts = new ArrayList<>();

    Part get(String name) {
        for (Part p : parts) {
            if (name.equals(p.name)) return p;
        }
        return null;
    }

    /** The first part that carries a file name, else the part named {@code fallbackName}. */
    Part firstFile(String fallbackName) {
        for (Part p : parts) {
            if (p.filename != null) return p;
        }
        return get(fallbackName);
    }

    /** Returns the boundary parameter of a multipart Content-Type, or null. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    /**
     * Parses {@code body} with the given boundary. Throws IllegalArgumentException when the body
     * holds no delimiter or a part has no header/body separator.
     */
    static Multipart parse(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Multipart result = new Multipart();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw new IllegalArgumentException("multipart body has no boundary " + boundary);
        while (true) {
            int after = pos + delimiter.length;
            // "--" right after a delimiter closes the body.
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') break;
            int headerStart = skipLineEnd(body, after);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) throw new IllegalArgumentException("multipart part without header end");
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, delimiter, dataStart);
            if (next < 0) throw new IllegalArgumentException("multipart part without closing boundary");
            // The CRLF in front of the next delimiter belongs to the delimiter, not to the data.
            int dataEnd = next;
            if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Map<String, String> h = headerMap(headers);
            String disposition = h.getOrDefault("content-disposition", "");
            result.parts.add(new Part(param(disposition, "name"), param(disposition, "filename"),
                    h.get("content-type"), data));
            pos = next;
        }
        return result;
    }

    private static Map<String, String> headerMap(String headers) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) map.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return map;
    }

    /** Reads {@code key="value"} (or unquoted) out of a Content-Disposition value. */
    private static String param(String header, String key) {
        int i = 0;
        while (i < header.length()) {
            int semi = header.indexOf(';', i);
            if (semi < 0) return null;
            int j = semi + 1;
            while (j < header.length() && header.charAt(j) == ' ') j++;
            int eq = header.indexOf('=', j);
            if (eq < 0) return null;
            String k = header.substring(j, eq).trim();
            String value;
            int end;
            if (eq + 1 < header.length() && header.charAt(eq + 1) == '"') {
                StringBuilder sb = new StringBuilder();
                end = eq + 2;
                while (end < header.length() && header.charAt(end) != '"') {
                    if (header.charAt(end) == '\\' && end + 1 < header.length()) end++;
                    sb.append(header.charAt(end));
                    end++;
                }
                value = sb.toString();
                end++;
            } else {
                end = header.indexOf(';', eq);
                if (end < 0) end = header.length();
                value = header.substring(eq + 1, end).trim();
            }
            if (k.equalsIgnoreCase(key)) return value;
            i = end;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private Multipart() {
    }
}
