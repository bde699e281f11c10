/*
 * Describes a SQLite table as a name plus ordered columns, starting with an _id INTEGER column
 * under the PRIMARY_KEY constraint, and turns it into a CREATE TABLE IF NOT EXISTS statement.
 */
package com.brarofen.calendar.util.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Table {

  public String tableName;

  public ArrayList<Column> columns = new ArrayList<Column>();

  public Table(String name) {
    tableName = name;
    columns.add(new Column("_id",Column.Constraint.PRIMARY_KEY,Column.Type.INTEGER));
  }

  public final void createTable(SQLiteDatabase database) {
    StringBuilder builder = new StringBuilder();
    builder.append("CREATE TABLE IF NOT EXISTS ")
        .append(tableName).append("(");
    int size = columns.size();
    int index = 0;

    for (Column column : columns) {
      // Each column renders as name, type, optional DEFAULT and optional constraint; the default
      // is inserted verbatim, so text defaults must carry their own quotes.
      builder.append(column.name).append(String.format(" %s", column.type.name()));
      if (column.defaultValue != null) {
        builder.append(String.format(" DEFAULT %s", column.defaultValue));
      }
      if (column.constraint != null) {
        builder.append(String.format(" %s", column.constraint.toString()));
      }
      // Commas separate columns, with none after the last.
      if (index < size - 1) {
        builder.append(",");
      }
      index++;
    }
    builder.append(");");
    database.execSQL(builder.toString());
  }

}
