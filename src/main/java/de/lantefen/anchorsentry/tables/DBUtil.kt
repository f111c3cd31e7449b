/*
 * Builds and runs a CREATE TABLE IF NOT EXISTS statement by reading a record class through Kotlin
 * reflection. The SQLTable annotation sets the table name and the unique columns. Each property's
 * column annotations set its SQL type, its primary-key membership and its trailing constraints.
 * Also adds Cursor helpers that read a column by name.
 */
package de.lantefen.anchorsentry.tables

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import de.lantefen.db_annotations.AutoIncrement
import de.lantefen.db_annotations.PrimaryKey
import de.lantefen.db_annotations.SQLBool
import de.lantefen.db_annotations.SQLDate
import de.lantefen.db_annotations.SQLDouble
import de.lantefen.db_annotations.SQLColumn
import de.lantefen.db_annotations.SQLInteger
import de.lantefen.db_annotations.SQLLocation
import de.lantefen.db_annotations.SQLTable
import de.lantefen.db_annotations.SQLText

import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties

class DBUtil(var db: SQLiteDatabase?) {
    fun createTable(cl: KClass<*>) {
        // Defaults to the lowercase class name, so PlacesRecord becomes placesrecord unless
        // SQLTable overrides it.
        var tablename = cl.simpleName?.lowercase()
        val classAnnotations = cl.annotations.iterator()
        var primaryKeys = ""
        var uniques = ""
        while (classAnnotations.hasNext()) {
            val annotation = classAnnotations.next()
            if (annotation is SQLTable) {
                tablename = annotation.tablename.lowercase()
                // Joins the unique column names with commas for the closing unique(...) clause.
                annotation.unique.forEach { s ->
                    if (uniques.length > 0) uniques += ","
                    uniques += s
                }
            }
        }
        var sql = "create table if not exists ${tablename} ("
        var i = 0
        cl.memberProperties.iterator().forEach {
            // Only the first property visited gets no leading separator.
            val sep = if (i++ > 0) ", " else ""
            var type = ""
            var poststatement = ""
            // A later type annotation on the same property replaces an earlier one, while
            // constraints keep adding up in poststatement.
            it.annotations.forEach { ann ->
                when (ann) {
                    is PrimaryKey -> {
                        if (primaryKeys.length > 0) primaryKeys += ","
                        primaryKeys += it.name
                    }

                    is AutoIncrement -> {
                        poststatement += " autoincrement "
                    }

                    is SQLText -> {
                        type = "text"
                    }

                    is SQLDate -> {
                        type = "text"
                    }

                    is SQLInteger -> {
                        type = "integer"
                    }

                    is SQLBool -> {
                        type = "integer"
                    }

                    is SQLDouble -> {
                        type = "real"
                    }

                    is SQLLocation -> type = "location"

                    is SQLColumn -> {
                        type = ann.type.sqlType
                        // For example, the constraint NOTNULL becomes " not null" after the type.
                        poststatement += " " + ann.constraints.replace("NOTNULL", "not null").lowercase()
                    }
                }
            }
            // Properties with no type annotation add no column.
            if (type.length > 0) {
                // A location becomes two real columns, such as location_lat real and location_lon
                // real, each followed by the same constraints.
                if (type == "location") { //special handling of sqllocation
                    sql += "$sep${it.name}_lat real" + poststatement
                    sql += ",${it.name}_lon real" + poststatement
                } else
                    sql += "$sep${it.name} $type" + poststatement
            }
        }
        // All primary-key properties form one composite key, for example primary key (_id) when
        // _id is the only one.
        if (primaryKeys.length > 0)
            sql += ",primary key ($primaryKeys)"
        if (uniques.length > 0)
            sql += ",unique($uniques)"
        sql += ")"
        println(sql)
        db?.execSQL(sql)

    }

}

/**
 * Reads a column by its name instead of its index.
 */
fun Cursor.getString(columnname: String): String {
    return getString(getColumnIndex(columnname))
}

fun Cursor.getInt(columnname: String): Int {
    return getInt(getColumnIndex(columnname))
}
