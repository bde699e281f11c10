/*
 * Generic support-library loader that runs a ContentResolver query in the background and turns the
 * cursor into a result through the subclass's convertCursor. The latest cursor and result are
 * cached in fields. onStartLoading redelivers the cached result and reloads only when content
 * changed or nothing has been loaded yet. A ForceLoadContentObserver registered on each cursor
 * reacts to data changes, and cancel or reset close the cached cursor.
 */
package com.brarofen.calendar.util;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AsyncLoader<D> extends AsyncTaskLoader<D>
{
  /**
   * Last cursor passed to convertCursor. It stays open until a newer query replaces it or the
   * loader is cancelled or reset.
   */
  Cursor cursor;
  Uri uri;
  String[] projection;
  String selection;
  String[] selectionArgs;
  String sortOrder;

  /**
   * Cached result. onReset does not clear it, so a restarted loader redelivers it immediately.
   */
  D data;

  final ForceLoadContentObserver contentObserver = new ForceLoadContentObserver();

  public AsyncLoader(FragmentActivity activity, Uri uri, String[] projection, String selection,
                     String[] selectionArgs, String sortOrder)
  {
    super(activity);
    this.uri = uri;
    this.projection = projection;
    this.selection = selection;
    this.selectionArgs = selectionArgs;
    this.sortOrder = sortOrder;
  }

  /**
   * init data from a cursor
   * @param cursor
   */
  public abstract D convertCursor(Cursor cursor);

  @Override
  public D loadInBackground()
  {
    // Runs on the loader's background thread with the query arguments captured in the constructor.
    Cursor cursor = getContext().getContentResolver().query(uri,
        projection, selection, selectionArgs, sortOrder);
    if (cursor != null)
    {
      // Calling getCount makes the query execute here on the background thread, rather than later
      // when the UI first reads the cursor.
      cursor.getCount();
      cursor.registerContentObserver(contentObserver);

      // convert cursor to data
      data = convertCursor(cursor);

      // The old cursor is closed only after convertCursor has read the new one. If the query
      // returns null, data and cursor keep their previous values and the stale result is returned.
      if (this.cursor != null && this.cursor != cursor && !this.cursor.isClosed())
      {
        this.cursor.close();
      }
      this.cursor = cursor;
    }

    return data;
  }

  @Override
  public void deliverResult(D data)
  {
    // Results that arrive after a reset are dropped. Results that arrive while stopped are not
    // delivered, but they stay in data for the next start.
    if (isReset())
    {
      return;
    }

    if (isStarted())
    {
      super.deliverResult(data);
    }
  }

  @Override
  protected void onStartLoading()
  {
    if (data != null)
    {
      deliverResult(data);
    }

    // A null cursor means nothing has been loaded yet or the loader was reset, so the first start
    // always forces a load.
    if (takeContentChanged() || cursor == null)
    {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading()
  {
    cancelLoad();
  }

  @Override
  public void onCanceled(D data)
  {
    super.onCanceled(data);
    // The field is not cleared here, so cursor stays non-null and the next start reloads only if
    // content changed.
    if (this.cursor != null && !this.cursor.isClosed())
    {
      this.cursor.close();
    }
  }

  @Override
  protected void onReset()
  {
    super.onReset();

    // Any in-flight load is cancelled before the cursor is closed. Nulling the field afterwards
    // makes the next start reload.
    onStopLoading();

    if (this.cursor != null && !this.cursor.isClosed())
    {
      this.cursor.close();
    }

    this.cursor = null;
  }

}
