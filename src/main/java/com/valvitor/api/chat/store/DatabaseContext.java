/*
 * Redirects database files to the message db folder so that any code opening databases through
 * this context, rather than through the app context, stores them there.
 */
package com.valvitor.api.chat.store;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.api.utils.FileUtils;

import java.io.File;

/**
 * Opens databases under the message db folder (FileUtils.getRAMMessagedbPath) instead of the
 * app's default databases folder.
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // The name is appended with no separator added, so the folder path must already end with
        // one.
        return new File(FileUtils.getRAMMessagedbPath() + name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is ignored in both overloads; the file is opened or created at the
        // redirected path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        // This overload also passes the error handler on, so corruption handling still applies at
        // the new path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
