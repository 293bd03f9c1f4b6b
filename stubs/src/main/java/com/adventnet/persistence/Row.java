package com.adventnet.persistence;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the persistence framework's row, which cannot be had here: a table name and
 * column values by name.
 */
public class Row implements Serializable {
  String tableName;
  Map<String, Object> values = new HashMap<>();

  public Row(String tableName) {
    this.tableName = tableName;
  }

  public String getTableName() {
    return tableName;
  }

  public Object get(String columnName) {
    return values.get(columnName);
  }

  public void set(String columnName, Object value) {
    values.put(columnName, value);
  }

  public boolean equals(Object other) {
    return other instanceof Row && tableName.equals(((Row)other).tableName) && values.equals(((Row)other).values);
  }

  public int hashCode() {
    return tableName.hashCode() * 31 + values.hashCode();
  }

  public String toString() {
    return tableName + values;
  }
}
