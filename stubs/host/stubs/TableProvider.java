// Stand-in for a device's content provider (Contacts here; MediaStore builds on it): one table of
// rows kept in memory. Rows are matched by the id that ends the URI, if any, and by a
// "column=?" selection.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one in-memory list of rows; insert gives each row an _id counting up from 1, and every
 * other call picks its rows through find.
 */
public class TableProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * sortOrder is ignored, so rows come back in insertion order, whereas a real provider sorts by
     * it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = find(uri, selection, selectionArgs);
        String[] columns = projection != null ? projection
                : found.isEmpty() ? new String[]{BaseColumns._ID} : found.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = find(uri, selection, selectionArgs);
        for (ContentValues row : found)
            row.putAll(values);
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = find(uri, selection, selectionArgs);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = find(uri, null, null);
        return found.size() == 1 ? found.get(0).getAsString("mime_type") : null;
    }

    protected List<ContentValues> find(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        String id = last != null && last.matches("\\d+") ? last : null;
        String column = selection != null ? selection.replace("=?", "").trim() : null;
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if ((id == null || id.equals(row.getAsString(BaseColumns._ID)))
                    && (column == null || selectionArgs[0].equals(row.getAsString(column))))
                found.add(row);
        }
        return found;
    }
}
