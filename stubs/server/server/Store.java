/*
 * Stand-in backend: the in-memory tables. Each table is a list of rows (field name to value),
 * seeded from seed.json; an inserted row gets the next numeric id, as a string.
 */
package server;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Row extends LinkedHashMap<String, Object> {

        public String str(String key) {
            Object value = get(key);
            return value == null ? "" : String.valueOf(value);
        }

        public int integer(String key) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double number(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final Map<String, List<Row>> tables;

    private Store(Map<String, List<Row>> tables) {
        this.tables = tables;
    }

    public static Store load() throws Exception {
        Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        Map<String, List<Row>> tables = Api.GSON.fromJson(reader,
                new TypeToken<LinkedHashMap<String, ArrayList<Row>>>() { }.getType());
        for (List<Row> rows : tables.values()) {
            for (Row row : rows) {
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    // Gson reads every JSON number as a double: keep whole numbers as their plain text.
                    if (e.getValue() instanceof Double && (Double) e.getValue() == Math.rint((Double) e.getValue())) {
                        e.setValue(String.valueOf(((Double) e.getValue()).longValue()));
                    }
                }
            }
        }
        return new Store(tables);
    }

    public List<Row> table(String name) {
        List<Row> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Row>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the row with the next id of its table; returns it. */
    public Row insert(String name, Row row) {
        long max = 0;
        for (Row r : table(name)) {
            try {
                max = Math.max(max, Long.parseLong(r.str("id")));
            } catch (NumberFormatException ignored) {
            }
        }
        row.put("id", String.valueOf(max + 1));
        table(name).add(row);
        return row;
    }

    public Row get(String name, String id) {
        for (Row r : table(name)) {
            if (r.str("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The user with this id, or an empty row. */
    public Row user(String id) {
        Row user = get("users", id);
        return user == null ? new Row() : user;
    }

    /** The rows whose field equals the value (compared as text). */
    public List<Row> where(String name, String key, Object value) {
        List<Row> found = new ArrayList<Row>();
        for (Row r : table(name)) {
            if (r.str(key).equals(String.valueOf(value))) {
                found.add(r);
            }
        }
        return found;
    }

    public Row first(String name, String key, Object value) {
        List<Row> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new row from alternating keys and values. */
    public static Row row(Object... keysAndValues) {
        Row row = new Row();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** Page pageIndex (from 1) of pageSize rows. */
    public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (from >= rows.size() || pageSize <= 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** The page the request asks for: pageindex (from 1) of pagesize rows (20 when absent). */
    public static <T> List<T> page(List<T> rows, Req req) {
        return page(rows, req.integer("pageindex", 1), req.integer("pagesize", 20));
    }

    /** The rows newest first (a table keeps its rows in the order they were added). */
    public static List<Row> newestFirst(List<Row> rows) {
        List<Row> copy = new ArrayList<Row>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /** The time now, as the app writes dates: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
