package com.evroro.apolloams4mega.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Opens the app's one shared SQLite database. On the first open of a new file the schema in the
 * asset schema.sql is run, which creates every table and the District and Ward rows.
 */
public class Database {
    private static final String SCHEMA_ASSET = "schema.sql";
    private static SQLiteDatabase database;

    /**
     * Every caller gets the same open handle for the same file, so their transactions never
     * meet on two connections.
     */
    public static synchronized SQLiteDatabase initDatabase(Context context, String name) {
        String path = context.getDatabasePath(name).getPath();
        if (database == null || !database.isOpen() || !database.getPath().equals(path)) {
            database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            if (database.getVersion() == 0) {
                createTables(context, database);
            }
        }
        return database;
    }

    private static void createTables(Context context, SQLiteDatabase db) {
        String schema;
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            schema = out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCHEMA_ASSET, e);
        }
        db.beginTransaction();
        try {
            // One statement per ';' at a line end; comment lines start with "--".
            for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.setVersion(1);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Timber.d("Database schema created");
    }
}
