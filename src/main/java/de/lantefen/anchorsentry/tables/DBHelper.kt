/*
 * Holds one shared SQLiteOpenHelper for the app database. getInstance must run before db is read,
 * because db dereferences the stored instance. Tables are created from annotated record classes,
 * and a version 2 upgrade rebuilds syslog by copying its rows into a new table.
 */
package de.lantefen.anchorsentry.tables

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

const val DATABASE_NAME = "anchorsentry.db"
const val DATABASE_VERSION = 2

class DBHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private var delegate: DBHelperDelegate? = null
        private var instance: DBHelper? = null
        /**
         * Synchronized so that concurrent first calls create only one helper.
         */
        @Synchronized
        fun getInstance(ctx: Context): DBHelper {
            if (instance == null) {
                instance = DBHelper(ctx)
            }
            return instance!!
        }

        /**
         * Opens or reuses the writable database each time it is read.
         */
        val db: SQLiteDatabase
            get() {
                return instance!!.writableDatabase
            }

        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
    }

    override fun onCreate(db: SQLiteDatabase?) {
        var dbu = DBUtil(db)
        dbu.createTable(PlacesRecord::class)
        dbu.createTable(TrackRecord::class)
        dbu.createTable(XzoneRecord::class)
        dbu.createTable(XzonedetRecord::class)
        dbu.createTable(SyslogRecord::class)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only the target version is checked. The copy leaves out _id so SQLite assigns fresh row
        // ids, then the old table is dropped and the copy renamed.
        if (newVersion == 2) {
            db?.execSQL(
                "CREATE TABLE syslog2 (description text, level integer, logdate text, text text, _id integer,primary key (_id))"
            )
            db?.execSQL("INSERT INTO syslog2 (description, level, logdate, text)   SELECT description, level, logdate, text FROM syslog")
            db?.execSQL("drop table syslog")
            db?.execSQL("alter table syslog2 rename to syslog")
        }
    }

}
