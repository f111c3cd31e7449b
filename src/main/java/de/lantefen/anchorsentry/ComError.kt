/*
 * Enumerates communication error kinds; the constants carry no data.
 */
package de.lantefen.anchorsentry

enum class ComError {
    idExists, serverTerminated, id, pwd, movetx, noTransmitter, txTerminated, rxTimeout, txTimeout, autherror,
    serverError, unexpecedResponse, connectTimeout
}
