/*
 * Base class for row objects. Each subclass names its table and maps its fields to and from
 * ContentValues and cursors, while this class runs insert, update, delete and queries on the
 * shared DBHelper.db. An _id of 0 marks an unsaved row, so updateOrInsert picks insert, which
 * stores the new row id back into _id. Methods that return a cursor first move it to the first row
 * and leave closing it to the caller.
 */
package de.lantefen.anchorsentry.tables

import android.content.ContentValues
import android.database.Cursor

import de.lantefen.db_annotations.PrimaryKey
import de.lantefen.db_annotations.SQLInteger

import java.text.SimpleDateFormat
import java.util.Date

abstract class DBTable {
    companion object {
        const val sqlDatePattern = "yyyy-MM-dd HH:mm:ss.SSS"

        const val COL__ID = "_id"

        /**
         * Returns null instead of throwing when the text does not match sqlDatePattern.
         */
        fun getDate(dateString: String): Date? {
            try {
                val df = SimpleDateFormat(sqlDatePattern)
                return df.parse(dateString)
            } catch (x: Exception) {
                return null
            }
        }

        fun formatDate(date: Date): String {
            val df = SimpleDateFormat(sqlDatePattern)
            return df.format(date)
        }

    }

    @PrimaryKey
    @SQLInteger
    var _id: Long = 0

    /**
     * Subclasses extend this map with their own columns, and insert and update remove _id again.
     */
    open fun setValues(): ContentValues {
        var contentValues = ContentValues()
        contentValues.put("_id", _id)
        return contentValues
    }

    fun query(sql: String, args: Array<String>? = null): Cursor? {
        var cursor = DBHelper.db.rawQuery(sql, args)
        cursor?.moveToFirst()
        return cursor
    }

    open fun getValues(cursor: Cursor) {
        var c = cursor.getColumnIndex("_id")
        if (c >= 0) _id = cursor.getLong(c)
    }

    open fun getValues(contentValues: ContentValues) {}

    abstract fun tableName(): String

    fun fetch(): Cursor? {
        var cursor = DBHelper.db.query(tableName(), null, null, null, null, null, null)
        cursor?.moveToFirst()
        return cursor
    }

    fun fetch(
        columns: Array<String>?,
        where: String,
        whereArgs: Array<String>
    ): Cursor? {
        var cursor =
            DBHelper.db.query(tableName(), columns, where, whereArgs, null, null, null)
        cursor?.moveToFirst()
        return cursor
    }

    fun fetch(where: String? = null, whereArgs: Array<String>? = null, orderby: String? = null): Cursor? {
        var cursor = DBHelper.db.query(tableName(), null, where, whereArgs, null, null, orderby)
        cursor?.moveToFirst()
        return cursor
    }

    /**
     * Removing _id lets SQLite assign the key. _id then holds the new row id, or -1 if the insert
     * failed.
     */
    fun insert() {
        val cv = setValues()
        cv.remove("_id")
        _id = DBHelper.db.insert(tableName(), null, cv)
    }

    /**
     * Writes every column from setValues to the row whose _id equals this object's _id.
     */
    internal fun update() {
        val cv = setValues()
        cv.remove("_id")
        DBHelper.db.update(tableName(), cv, "_id = ?", arrayOf("$_id"))
    }

    fun delete() {
        DBHelper.db.delete(tableName(), "_id = ?", arrayOf("$_id"))
    }

    fun updateOrInsert() {
        if (_id != 0L)
            update()
        else
            insert()
    }

    /**
     * Takes the table name as an argument rather than using tableName(), and closes its cursor
     * before returning.
     */
    fun exist(tablename: String, where: String, whereArgs: Array<String>): Boolean {
        val cursor =
            DBHelper.db.query(tablename, arrayOf("_id"), where, whereArgs, null, null, null)
        val exists = (cursor != null) && (cursor.count > 0)
        cursor?.close()
        return exists
    }


}
