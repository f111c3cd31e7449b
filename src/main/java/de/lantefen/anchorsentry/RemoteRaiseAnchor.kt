/*
 * An empty class with no members, fields or behavior of its own.
 */
package de.lantefen.anchorsentry

class RemoteRaiseAnchor()
