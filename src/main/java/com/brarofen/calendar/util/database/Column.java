package com.brarofen.calendar.util.database;

import android.database.DatabaseUtils;

/**
 * One column of a {@link Table}: name, SQL type, an optional constraint and an optional default.
 */
public class Column {

  public enum Constraint {
    PRIMARY_KEY("PRIMARY KEY"),
    UNIQUE("UNIQUE");

    private final String sql;

    Constraint(String sql) {
      this.sql = sql;
    }

    @Override
    public String toString() {
      return sql;
    }
  }

  public enum Type {
    INTEGER,
    TEXT
  }

  public String name;

  public Constraint constraint;

  public Type type;

  /**
   * The default as an SQL literal (quoted), or null for none.
   */
  public String defaultValue;

  public Column(String name, Constraint constraint, Type type) {
    this(name, constraint, type, null);
  }

  public Column(String name, Constraint constraint, Type type, String defaultValue) {
    this.name = name;
    this.constraint = constraint;
    this.type = type;
    this.defaultValue = defaultValue == null ? null : DatabaseUtils.sqlEscapeString(defaultValue);
  }
}
