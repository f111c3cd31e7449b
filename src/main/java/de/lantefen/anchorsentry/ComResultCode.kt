/*
 * Communication result codes: ok for success and the rest for failures.
 */
package de.lantefen.anchorsentry

enum class ComResultCode {
    ok, idExists, serverTerminated, idinvalid, pwdinvalid, movetx, noTransmitter, txTerminated, rxTimeout, txTimeout, autherror,
    serverError, error, connectTimeout, proxyerror
}
