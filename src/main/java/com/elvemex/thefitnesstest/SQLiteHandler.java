/*
 * Stores tests in a single SQLite table of id, name and score rows inside testDB.db.
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version differs. Each public method opens its own database handle, runs one insert, lookup or
 * delete, and closes the handle. Lookups and deletes match the name exactly through a bound
 * parameter.
 */
package com.elvemex.thefitnesstest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHandler extends SQLiteOpenHelper {
   private static final int DATABASE_VERSION = 1;
   private static final String DATABASE_NAME = "testDB.db";

   public static final String TABLE_TESTS = "tests";
   public static final String COLUMN_ID = "id";
   public static final String COLUMN_NAME = "name";
   public static final String COLUMN_SCORE = "score";


   //We need to pass database information along to superclass
   public SQLiteHandler(Context context, String name,
                      SQLiteDatabase.CursorFactory factory, int version) {
      // The name and version arguments are ignored; the file name and version always come from the
      // constants, so changing DATABASE_VERSION is what triggers onUpgrade.
      super(context, DATABASE_NAME, factory, DATABASE_VERSION);

   }

   public void onCreate(SQLiteDatabase db) {
      // The column order here (id, name, score) is the order SELECT * returns, and findTest reads
      // columns by that index.
      String CREATE_TESTS_TABLE = "CREATE TABLE " + TABLE_TESTS +
                                  "("+ COLUMN_ID + " INTEGER PRIMARY KEY," +
                                  COLUMN_NAME + " TEXT," + COLUMN_SCORE + " INTEGER" + ")";
      db.execSQL(CREATE_TESTS_TABLE);
   }

   //Drops the tests table when the database version changes, then creates it again
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Upgrading discards every stored row before the empty table is rebuilt.
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_TESTS);
      onCreate(db);

   }

   //Add new test to database
   public void addTest(Test test) {
      ContentValues values = new ContentValues();
      // No id is supplied, so SQLite assigns the INTEGER PRIMARY KEY.
      values.put(COLUMN_NAME, test.getName());
      values.put(COLUMN_SCORE, test.getScore());
      SQLiteDatabase db = getWritableDatabase();
      db.insert(TABLE_TESTS, null, values);
      db.close();

   }

   public Test findTest(String testname) {
      String query = "Select * FROM " + TABLE_TESTS + " WHERE " + COLUMN_NAME + " = ?";

      //get reference to writable DB
      SQLiteDatabase db = this.getWritableDatabase();
      Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(testname) });
      Test test = new Test();

      //if matched, populate test object and return it
      if(cursor.moveToFirst()) {
         cursor.moveToFirst();
         // Index 0 is the row id, and it goes into the test's activity-ID field. Id and score are
         // read as strings and parsed, so both must hold integer text.
         test.setActID(Integer.parseInt(cursor.getString(0)));
         test.setName(cursor.getString(1));
         test.setScore(Integer.parseInt(cursor.getString(2)));
      } else {
         // No match returns null rather than an empty Test.
         test = null;
      }
      cursor.close();
      db.close();
      return test;
   }

   public boolean deleteTest(String testname) {

           //result if successful
        boolean result = false;

           String query = "Select * FROM " + TABLE_TESTS + " WHERE " + COLUMN_NAME + " = ?";

           SQLiteDatabase db = this.getWritableDatabase();

           Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(testname) });

           Test test = new Test();

           if (cursor.moveToFirst()) {



               test.setActID(Integer.parseInt(cursor.getString(0)));

               // Deletes by the id of the first matching row, so with duplicate names only one row
               // is removed per call.
               db.delete(TABLE_TESTS, COLUMN_ID + " = ?",

                       new String[] {

                               String.valueOf(test.getActID()) });

               // true means a row with that name existed and its delete was issued.
               result = true;

          }
           cursor.close();

           db.close();

       return result;

    }



}
