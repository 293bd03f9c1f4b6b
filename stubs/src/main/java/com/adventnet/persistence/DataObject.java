package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the persistence framework's data object, which cannot be had here: its rows.
 */
public class DataObject {
  List<Row> rows = new ArrayList<>();

  public void addRow(Row row) {
    rows.add(row);
  }

  public Row getFirstRow(String tableName) {
    for(Row row : rows) {
      if(row.getTableName().equals(tableName)) {
        return row;
      }
    }
    return null;
  }
}
