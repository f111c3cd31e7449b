/*
 * Callbacks for creating and upgrading a database, each given the open SQLiteDatabase.
 */
package de.lantefen.anchorsentry.tables

import android.database.sqlite.SQLiteDatabase

public interface DBHelperDelegate {

    fun onCreate(db: SQLiteDatabase)

    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

}
