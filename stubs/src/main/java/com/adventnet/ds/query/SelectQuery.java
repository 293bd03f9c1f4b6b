package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the query framework's select query, which cannot be had here: a table name and
 * the key rows it selects.
 */
public class SelectQuery implements Serializable {
  String tableName;
  List<Row> keys;

  public SelectQuery(String tableName, List<Row> keys) {
    this.tableName = tableName;
    this.keys = keys;
  }

  public String getTableName() {
    return tableName;
  }

  public List<Row> getKeys() {
    return keys;
  }
}
