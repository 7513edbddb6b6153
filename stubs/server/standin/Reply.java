// The stand-in backend: the {"result","message","data"} envelope of every answer.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final boolean result;
    private final String message;
    private final Object data;

    private Reply(boolean result, String message, Object data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(String message, Object data) {
        return new Reply(true, message, data);
    }

    public static Reply fail(String message) {
        return new Reply(false, message, null);
    }

    public static Reply fail(String message, Object data) {
        return new Reply(false, message, data);
    }

    byte[] json() {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message == null ? "" : message);
        o.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
