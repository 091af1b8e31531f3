/*
 * Manages a prebuilt SQLite file with day, month and year usage tables. Each table has id and date
 * columns plus mobile, wifi and total byte columns stored as text. The constructor makes sure the
 * file is present, copying it from the app assets when it cannot be opened. Callers then call
 * openDatabase before any record, clear or query call, and close when done. recordDailySpeed adds
 * an increment to the row for a yyyy/MM/dd key and hands the same increment to recordMonthlySpeed,
 * which hands it to recordYearlySpeed, so each level accumulates the same amounts under its own
 * yyyy/MM or yyyy key.
 */
package com.zalvirel.pro.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SpeedDatabase extends SQLiteOpenHelper {

    /**
     * Table and column names are public so callers such as DataListFragment can pick a table and
     * read cursor columns by name.
     */
    public final String dayTable = "day_speed";
    public final String monthTable = "month_speed";
    public final String yearTable = "year_speed";

    public final String idColumn = "id";
    public final String dateColumn = "date";
    public final String mobileColumn = "mobile_data";
    public final String wifiColumn = "wifi_data";
    public final String totalColumn = "total_data";

    public static String databaseName = "speed.db";
    private final Context context;
    /**
     * Static, so every instance shares it, and each constructor overwrites it with the path from
     * its own context.
     */
    private static String databasePath;
    /**
     * Null until openDatabase runs; the record, clear and query methods use it without a check.
     */
    private SQLiteDatabase db;

    /**
     * sdf parses incoming day keys; sdfMoth and sdfYear re-format the parsed date into the month
     * and year keys.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    private SimpleDateFormat sdfMoth = new SimpleDateFormat("yyyy/MM");

    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");


    /**
     * prepareDatabase runs here, so the file is already in place by the time openDatabase is
     * called.
     */
    public SpeedDatabase(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        prepareDatabase();

    }

    /**
     * Counts the database as present only if the file exists and a read-write open succeeds. A
     * failed open is logged and treated as missing, which makes prepareDatabase copy over it.
     */
    private boolean databaseExists() {
        File dbFile = context.getDatabasePath(databaseName);
        boolean dbOK = false;
        if (dbFile.exists()) {
            SQLiteDatabase database = null;
            try {
                database = SQLiteDatabase.openDatabase(databasePath + databaseName, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (database != null) {
                database.close();
            }
            if (database != null) {
                dbOK = true;
            }
        }
        return dbOK;
    }

    /**
     * Copies the asset in 1024-byte chunks until read returns no more bytes, replacing whatever
     * file is at the target path.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open(databaseName);
        String outFileName = databasePath + databaseName;
        FileOutputStream myOutput = new FileOutputStream(outFileName);
        if (myInput != null) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void prepareDatabase() {
        boolean dbExists = databaseExists();
        if (!dbExists) {
            // Opening through the helper first lets SQLiteOpenHelper create the database file and
            // its folder, so the copy has a place to write; close then drops the helper's handle.
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
                this.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown as an Error, which is unchecked, so a failed copy aborts the
                // constructor.
                throw new Error("Error copying database");
            }
        }
    }

    // Adds the usage to the day's row, then rolls it up into the month and year tables
    public void recordDailySpeed(String date, String mobileData, String wifiData, String totalData) {
        // These values become the first row for the date when no row exists yet.
        ContentValues values = new ContentValues();
        values.put(dateColumn, date);
        values.put(mobileColumn, mobileData);
        values.put(wifiColumn, wifiData);
        values.put(totalColumn, totalData);

        String selectQuery = "SELECT * FROM " + dayTable + " where date=?";
        Cursor c = db.rawQuery(selectQuery, new String[]{date});
        if (c.getCount() == 0) {
            db.insert(dayTable, null, values);
            c.close();
            recordMonthlySpeed(date, mobileData, wifiData, totalData);
        } else {
            // The loop keeps the values of the last row read. A row is inserted only when none
            // matches the date, so one row per date is expected.
            long mobileDataSize = 0, wifiDataSize = 0, totalDataSize = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        mobileDataSize = Long.parseLong(c.getString(c.getColumnIndex(mobileColumn)));
                        wifiDataSize = Long.parseLong(c.getString(c.getColumnIndex(wifiColumn)));
                        totalDataSize = Long.parseLong(c.getString(c.getColumnIndex(totalColumn)));
                    } while (c.moveToNext());
                }
                ContentValues newValues = new ContentValues();
                newValues.put(dateColumn, date);
                // New amount = increment + stored amount, e.g. stored 300 plus an increment of 200
                // is written back as the text 500.
                newValues.put(mobileColumn, "" + (Long.parseLong(mobileData) + mobileDataSize));
                newValues.put(wifiColumn, "" + (Long.parseLong(wifiData) + wifiDataSize));
                newValues.put(totalColumn, "" + (Long.parseLong(totalData) + totalDataSize));
                db.update(dayTable, newValues, dateColumn + "=?", new String[]{date});
                // The increment, not the new day sum, is passed up, so the month row also grows by
                // 200 in the example.
                recordMonthlySpeed(date, mobileData, wifiData, totalData);
            }
            c.close();
        }

    }

    /**
     * Removes every row from the three tables but leaves the tables themselves.
     */
    public void clearAll() {
        db.delete(dayTable, null, null);
        db.delete(monthTable, null, null);
        db.delete(yearTable, null, null);

    }

    public void recordMonthlySpeed(String date, String mobileData, String wifiData, String totalData) {
        String dateFormatted = "";
        try {
            // Parsing and re-formatting keeps the year and month of the day key, so all days of
            // one month share a row.
            dateFormatted = sdfMoth.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(dateColumn, dateFormatted);
        values.put(mobileColumn, mobileData);
        values.put(wifiColumn, wifiData);
        values.put(totalColumn, totalData);

        String selectQuery = "SELECT * FROM " + monthTable + " where date=?";
        Cursor c = db.rawQuery(selectQuery, new String[]{dateFormatted});
        if (c.getCount() == 0) {
            db.insert(monthTable, null, values);
            c.close();
            recordYearlySpeed(date, mobileData, wifiData, totalData);
        } else {
            long mobileDataSize = 0, wifiDataSize = 0, totalDataSize = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        mobileDataSize = Long.parseLong(c.getString(c.getColumnIndex(mobileColumn)));
                        wifiDataSize = Long.parseLong(c.getString(c.getColumnIndex(wifiColumn)));
                        totalDataSize = Long.parseLong(c.getString(c.getColumnIndex(totalColumn)));
                    } while (c.moveToNext());
                }
                c.close();
                ContentValues newValues = new ContentValues();
                newValues.put(dateColumn, dateFormatted);
                newValues.put(mobileColumn, "" + (Long.parseLong(mobileData) + mobileDataSize));
                newValues.put(wifiColumn, "" + (Long.parseLong(wifiData) + wifiDataSize));
                newValues.put(totalColumn, "" + (Long.parseLong(totalData) + totalDataSize));
                db.update(monthTable, newValues, dateColumn + "=?", new String[]{dateFormatted});
                recordYearlySpeed(date, mobileData, wifiData, totalData);
            }
            c.close();
        }

    }

    public void recordYearlySpeed(String date, String mobileData, String wifiData, String totalData) {
        String dateFormatted = "";
        try {
            // Only the year part is kept, so all days of a year share a row; this is the last step
            // and calls nothing further.
            dateFormatted = sdfYear.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(dateColumn, dateFormatted);
        values.put(mobileColumn, mobileData);
        values.put(wifiColumn, wifiData);
        values.put(totalColumn, totalData);

        String selectQuery = "SELECT * FROM " + yearTable + " where date=?";
        Cursor c = db.rawQuery(selectQuery, new String[]{dateFormatted});
        if (c.getCount() == 0) {
            db.insert(yearTable, null, values);
            c.close();
        } else {
            long mobileDataSize = 0, wifiDataSize = 0, totalDataSize = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        mobileDataSize = Long.parseLong(c.getString(c.getColumnIndex(mobileColumn)));
                        wifiDataSize = Long.parseLong(c.getString(c.getColumnIndex(wifiColumn)));
                        totalDataSize = Long.parseLong(c.getString(c.getColumnIndex(totalColumn)));
                    } while (c.moveToNext());
                }
                c.close();
                ContentValues newValues = new ContentValues();
                newValues.put(dateColumn, dateFormatted);
                newValues.put(mobileColumn, "" + (Long.parseLong(mobileData) + mobileDataSize));
                newValues.put(wifiColumn, "" + (Long.parseLong(wifiData) + wifiDataSize));
                newValues.put(totalColumn, "" + (Long.parseLong(totalData) + totalDataSize));
                db.update(yearTable, newValues, dateColumn + "=?", new String[]{dateFormatted});
            }
            c.close();
        }

    }

    /**
     * The table name is pasted into the SQL, so it should be one of the table fields, and the
     * caller owns and must close the returned cursor. Since dates are zero-padded text, descending
     * text order is newest first.
     */
    public Cursor queryTable(String table) {
        String selectQuery = "SELECT * FROM " + table + " ORDER BY date desc";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Same order as queryTable, limited to the first size rows.
     */
    public Cursor queryTableLimited(String table, int size) {
        String selectQuery = "SELECT * FROM " + table + " ORDER BY date desc  limit " + size;
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {

    }

    /**
     * Opens a read-write handle of its own, separate from the helper's; SQLiteException is thrown
     * if the file cannot be opened.
     */
    public void openDatabase() {
        db = SQLiteDatabase.openDatabase(databasePath + databaseName, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * Closes the handle from openDatabase, then the helper's own.
     */
    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        super.close();
    }
}
