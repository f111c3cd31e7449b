@file:JvmName("DBHelperKt")

package de.lantefen.anchorsentry.tables

const val DATABASE_NAME = "anchorsentry.db"
/**
 * Raising this runs onUpgrade on existing databases, which only handles a target of 2.
 */
const val DATABASE_VERSION = 2
