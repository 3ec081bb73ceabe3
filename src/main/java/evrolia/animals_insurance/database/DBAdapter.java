/*
 * Builds a SQLite database once from a bundled SQL script and answers single-value and list
 * queries on it. createDataBase must run before open, because open does not create the file. Each
 * query needs open before it and close after it.
 */
package evrolia.animals_insurance.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The local master data (users, villages, animals and breeds). createDataBase builds it on the
 * first launch from assets/animals_insurance.sql; queries go through open and close.
 */
public class DBAdapter {

    private static final String DB_NAME = "animals_insurance.db";
    private static final String SQL_FILE = "animals_insurance.sql";
    /** Position 0 of every spinner means "nothing chosen". */
    private static final String PLACEHOLDER = "--Select--";

    private final Context context;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
    }

    /** Builds the database from the SQL file unless it exists already. */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, so later changes to the SQL script reach only devices
        // that have no database file yet.
        if (file.exists()) {
            return;
        }
        String sql;
        try (InputStream in = context.getAssets().open(SQL_FILE)) {
            // The \A delimiter makes the whole stream a single token.
            sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The databases directory may not exist yet on a first launch.
        file.getParentFile().mkdirs();
        SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            created.beginTransaction();
            // The script is split at every semicolon, and blank pieces such as the one after the
            // last semicolon are skipped. One transaction makes the whole script commit together.
            for (String statement : sql.split(";")) {
                if (!statement.trim().isEmpty()) {
                    created.execSQL(statement);
                }
            }
            created.setTransactionSuccessful();
        } finally {
            created.endTransaction();
            created.close();
        }
    }

    public void open() {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /** The first column of the first row, or null when there is no row. */
    public String getSingleValue(String sql, String... args) {
        // try-with-resources closes the cursor on both the found and the not-found paths.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The placeholder, then the first column of every row. */
    public ArrayList<String> getSpinnerData(String sql) {
        ArrayList<String> values = new ArrayList<String>();
        // Because the placeholder comes first, spinner position p above 0 holds row p − 1.
        values.add(PLACEHOLDER);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
