// The stand-in backend: the in-memory tables loaded from seed.json, and small helpers on them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Db {
    public static final int PAGE_SIZE = 10;

    private final JsonObject tables;
    private final Map<String, String> idFields = new HashMap<String, String>();
    private final Map<String, Long> lastIds = new HashMap<String, Long>();

    Db(JsonObject tables) {
        this.tables = tables;
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            JsonArray rows = t.getValue().getAsJsonArray();
            if (rows.size() > 0) {
                idFields.put(t.getKey(), rows.get(0).getAsJsonObject().keySet().iterator().next());
            }
        }
    }

    /** The table's rows themselves; an unknown table is created empty. */
    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public synchronized JsonObject find(String table, String key, String value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(s(row, key))) {
                list.add(row);
            }
        }
        return list;
    }

    /** Adds the row under the next numeric id in the table's id field (the first key of its seed rows). */
    public synchronized JsonObject insert(String table, JsonObject row) {
        String idField = idFields.containsKey(table) ? idFields.get(table) : "id";
        long max = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        for (JsonObject r : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(r, idField)));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        lastIds.put(table, max + 1);
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        Iterator<JsonElement> it = table(table).iterator();
        while (it.hasNext()) {
            if (it.next() == row) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The value as a string, "" when the row or the key is missing. */
    public static String s(JsonObject row, String key) {
        if (row == null || !row.has(key) || row.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = row.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the named keys as strings ("" when missing). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(row, k));
        }
        return o;
    }

    /** One page (1-based, PAGE_SIZE rows) of the list; a missing or bad page number means page 1. */
    public static List<JsonObject> page(List<JsonObject> rows, String page) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            // page 1
        }
        int from = Math.min(rows.size(), (p - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    public static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
