package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stand-in server's data: named tables of JSON rows, in memory. Seeded from every stubs/server/seed/*.json
 * (an object whose keys are table names and whose values are arrays of rows; the files' rows are joined,
 * so each area may keep its own seed file). The folder is the system property {@code stub.seed}, else
 * stubs/server/seed under {@code basedir} (set by surefire) or the working folder.
 */
public final class Store {
  private final Map<String, List<JSONObject>> tables = new HashMap<>();

  public static Store seeded() throws IOException {
    String dir = System.getProperty("stub.seed");
    if (dir == null) dir = new File(System.getProperty("basedir", "."), "stubs/server/seed").getPath();
    Store store = new Store();
    File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".json"));
    if (files == null) throw new IOException("no seed folder " + dir);
    Arrays.sort(files);
    for (File file : files) {
      JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      for (Map.Entry<String, Object> table : seed.entrySet()) {
        for (Object row : (JSONArray) table.getValue()) store.insert(table.getKey(), (JSONObject) row);
      }
    }
    return store;
  }

  /** The rows of {@code table} (a copy of the list; the rows themselves are live). */
  public synchronized List<JSONObject> all(String table) {
    return new ArrayList<>(rows(table));
  }

  public synchronized List<JSONObject> where(String table, String field, Object value) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject row : rows(table)) {
      if (Objects.equals(String.valueOf(row.get(field)), String.valueOf(value))) found.add(row);
    }
    return found;
  }

  /** The first row whose {@code field} equals {@code value} (compared as text), or null. */
  public synchronized JSONObject find(String table, String field, Object value) {
    List<JSONObject> found = where(table, field, value);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The first row whose {@code field} equals {@code value} and {@code field2} equals {@code value2} (as text), or null. */
  public synchronized JSONObject find(String table, String field, Object value, String field2, Object value2) {
    for (JSONObject row : where(table, field, value)) {
      if (Objects.equals(String.valueOf(row.get(field2)), String.valueOf(value2))) return row;
    }
    return null;
  }

  /** The highest number in {@code field} of any row of any table (0 when none). */
  public synchronized long highest(String field) {
    long max = 0;
    for (List<JSONObject> rows : tables.values()) {
      for (JSONObject row : rows) {
        try {
          Long value = row.getLong(field);
          if (value != null) max = Math.max(max, value);
        } catch (RuntimeException notANumber) {
          // a field of that name holding text
        }
      }
    }
    return max;
  }

  /** Adds {@code row}; a row without "id" gets the next number of its table. */
  public synchronized JSONObject insert(String table, JSONObject row) {
    List<JSONObject> rows = rows(table);
    if (!row.containsKey("id")) {
      long max = 0;
      for (JSONObject r : rows) {
        Long id = r.getLong("id");
        if (id != null) max = Math.max(max, id);
      }
      row.put("id", max + 1);
    }
    rows.add(row);
    return row;
  }

  public synchronized boolean remove(String table, JSONObject row) {
    return rows(table).remove(row);
  }

  private List<JSONObject> rows(String table) {
    return tables.computeIfAbsent(table, k -> new ArrayList<>());
  }
}
