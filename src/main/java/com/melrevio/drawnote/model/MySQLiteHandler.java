/*
 * Stores drawing records in a single SQLite table and converts rows to and from Drawing objects.
 * SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises. addDrawing and deleteDrawing open a writable handle, act, then close it,
 * while the readers query through a cursor. Columns are read by position, so the order in
 * CREATE_TABLE (id, path, date) is what the index 0, 1 and 2 lookups rely on.
 */
package com.melrevio.drawnote.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrevio.drawnote.beans.Drawing;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHandler extends SQLiteOpenHelper {
    /**
     * Raising this number triggers onUpgrade the next time an existing database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "drawings.db";

    private static final String TABLE_DRAWINGS = "drawings_table";
    private static final String COLUMN_ID = "_image_id";
    private static final String COLUMN_IMAGE = "image_dir";
    private static final String COLUMN_DATE = "image_date";

    //create Table query
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_DRAWINGS + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_IMAGE
                    + " TEXT, " + COLUMN_DATE + " TEXT" + ")";

    public MySQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table with all its rows and rebuilds it empty, so no stored data
        // carries over.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAWINGS);
        onCreate(sqLiteDatabase);
    }

    public void addDrawing(Drawing drawing){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is written explicitly, so the row keeps the caller's id; with COLUMN_ID as
        // INTEGER PRIMARY KEY, a duplicate id makes insert return -1 and no row is added.
        values.put(COLUMN_ID, drawing.getId());
        values.put(COLUMN_IMAGE, drawing.getPath());
        values.put(COLUMN_DATE, drawing.getDate());

        db.insert(TABLE_DRAWINGS, null, values);
        db.close();
    }

    public Drawing getDrawing(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_DRAWINGS, new String[] { COLUMN_ID,
                        COLUMN_IMAGE, COLUMN_DATE }, COLUMN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Index 0 is the id, 1 the path and 2 the date, matching the column array passed to the
        // query.
        return new Drawing(cursor.getString(1), cursor.getString(2),
                Integer.parseInt(cursor.getString(0)));
    }

    public List<Drawing> getAllDrawings() {
        List<Drawing> drawings = new LinkedList<Drawing>();
        String selectAllQuery = "SELECT * FROM " + TABLE_DRAWINGS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        // loop through our results
        if (cursor.moveToFirst()) {
            // Runs only when moveToFirst found a row, so an empty table yields an empty list.
            do {
                Drawing drawing = new Drawing();
                drawing.setId(Integer.parseInt(cursor.getString(0)));
                drawing.setPath(cursor.getString(1));
                drawing.setDate(cursor.getString(2));
                drawings.add(drawing);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return drawings;
    }

    public void deleteDrawing(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no matching row deletes nothing.
        db.delete(TABLE_DRAWINGS, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
        db.close();
    }

    public int getCount() {
        String selectAllDrawings = "SELECT * FROM " + TABLE_DRAWINGS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllDrawings, null);
        // Counts rows by running the full select and reading the cursor size.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
