package de.lantefen.anchorsentry.tables

import com.google.android.gms.maps.model.LatLng

import de.lantefen.db_annotations.DBTypes
import de.lantefen.db_annotations.SQLColumn
import de.lantefen.db_annotations.SQLTable

/**
 * this class is the base table for Xzonedet.
 *
 * @property zoneid Int
 * @property lfdnr Int
 * @property location LatLng
 */
@Suppress("PropertyName")
@SQLTable(tablename="Xzonedet", unique = ["zoneid, lfdnr"])
open class XzonedetRecord: DBTable(){

    /**
     * The pair zoneid and lfdnr must be unique per the table annotation.
     */
    @SQLColumn(caption = "Zone id", type = DBTypes.INTEGER, constraints = "NOTNULL") var zoneid: Int  = 0
    @SQLColumn(caption = "Point number", type = DBTypes.INTEGER, constraints = "NOTNULL") var lfdnr: Int  = 0
    @SQLColumn(caption = "Location", type = DBTypes.LATLNG, constraints = "NOTNULL") var location: LatLng  = LatLng(0.0, 0.0)


    override fun tableName(): String = Xzonedet.TABLE_NAME
}
