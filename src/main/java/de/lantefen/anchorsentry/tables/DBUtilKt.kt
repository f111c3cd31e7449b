@file:JvmName("DBUtilKt")

package de.lantefen.anchorsentry.tables

import android.database.Cursor

/**
 * The column must exist: the looked-up index is passed on unchecked.
 */
fun Cursor.getString(columnname: String): String {
    return getString(getColumnIndex(columnname))
}

fun Cursor.getInt(columnname: String): Int {
    return getInt(getColumnIndex(columnname))
}
