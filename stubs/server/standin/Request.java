// The stand-in backend: one request's path, form fields, uploaded files and session.
package standin;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern SESSION_COOKIE = Pattern.compile("(?:^|[;,\\s])PHPSESSID=([^;,\\s]+)");

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> filenames = new LinkedHashMap<String, String>();
    private final Map<String, Session> sessions;
    private final String cookieId;
    String newSessionId;

    Request(Map<String, Session> sessions, String path, Headers headers, byte[] body) throws UnsupportedEncodingException {
        this.sessions = sessions;
        this.path = path;
        String cookie = headers.getFirst("Cookie");
        Matcher m = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
        cookieId = m.find() ? m.group(1) : null;
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, attr(type, "boundary"));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String p(String name) {
        return params.get(name);
    }

    public Session session() {
        String id = newSessionId != null ? newSessionId : cookieId;
        if (id != null && sessions.containsKey(id)) {
            return sessions.get(id);
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        newSessionId = sb.toString();
        Session s = new Session();
        sessions.put(newSessionId, s);
        return s;
    }

    private void parseForm(String body) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.put(name, data);
                filenames.put(name, filename);
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
