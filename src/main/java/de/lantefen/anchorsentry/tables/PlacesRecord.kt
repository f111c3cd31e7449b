/*
 * Declares the Places columns as annotated properties, which DBUtil turns into the table schema,
 * with placeid unique. Its companion loads many places into a map and computes the next free
 * placeid.
 */
package de.lantefen.anchorsentry.tables

import com.google.android.gms.maps.model.LatLng

import de.lantefen.db_annotations.SQLDate
import de.lantefen.db_annotations.SQLInteger
import de.lantefen.db_annotations.SQLLocation
import de.lantefen.db_annotations.SQLTable
import de.lantefen.db_annotations.SQLText

import java.io.Serializable
import java.util.Date

@SQLTable(tablename = Places.TABLE_NAME, unique = [Places.COL_PLACEID])
open class PlacesRecord : DBTable(), Serializable {

    override fun tableName(): String {
        return Places.TABLE_NAME
    }

    companion object {


        /**
         * Rows are keyed by placeid, so a later row with the same placeid replaces an earlier one
         * in the map. The cursor is closed at the end.
         */
        fun fetchAll(sql: String, args: Array<String>?, map: MutableMap<Int, Places>) {
            val cursor = DBHelper.db.rawQuery(sql, args)
            if (cursor != null) {
                cursor.moveToFirst()
                while (cursor.isAfterLast == false) {
                    val place = Places()
                    place.getValues(cursor)
                    map.put(place.placeid, place)
                    cursor.moveToNext()
                }
            }
            cursor?.close()
        }

        /**
         * Returns one more than the largest stored placeid, for example 8 when the maximum is 7.
         */
        fun nextPlaceId(): Int {
            var placeid = 1
            val c = DBHelper.db.rawQuery("select max(placeid) from places", null)
            c?.let {
                it.moveToFirst()
                placeid = it.getInt(0) + 1
            }
            c.close()
            return placeid
        }
    }

    @SQLInteger
    var placeid: Int = 0

    @SQLDate
    var locdate = Date()

    @SQLLocation
    var location = LatLng(0.0, 0.0)

    @SQLText
    var name: String = ""

    @SQLText
    var comment: String = ""


}
