@file:JvmName("FileFactoryKt")

package de.lantefen.anchorsentry.util

fun String.normalizeCsv(): String = replace(Regex("[\";\\n]")) {
    when (it.value) {
        ";" -> '\u241C'
        "\"" -> '\u241D'
        "\n" -> '\u241E'
        else -> ""
    }.toString()
}

/**
 * This is an exact inverse only if the original text held none of these three symbols.
 */
fun String.denormalizeCsv(): String = replace(Regex("[\\u241C\\u241D\\u241E]")) {
    when (it.value) {
        '\u241C'.toString() -> ';'
        '\u241D'.toString() -> '"'
        '\u241E'.toString() -> '\n'
        else -> ""
    }.toString()
}
