package com.brarofen.calendar.util.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the table and the WHERE clause of a query, update or delete; each where call adds its
 * clause with AND.
 */
public class SelectionBuilder {

  public String table;

  public StringBuilder selection = new StringBuilder();

  public ArrayList<String> selectionArgs = new ArrayList<String>();

  /**
   * Adds the clause (in parentheses) and its arguments; an empty clause adds nothing.
   */
  public SelectionBuilder where(String sel, String... args) {
    if (TextUtils.isEmpty(sel)) {
      return this;
    }
    if (selection.length() > 0) {
      selection.append(" AND ");
    }
    selection.append("(").append(sel).append(")");
    if (args != null) {
      Collections.addAll(selectionArgs, args);
    }
    return this;
  }

  public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
    return db.query(table, projection, selection.toString(),
        selectionArgs.toArray(new String[selectionArgs.size()]), null, null, orderBy);
  }
}
