/*
 * Gives each sound kind an integer code; SoundFactory compares preference values against these
 * codes to choose a sound.
 */
package de.lantefen.anchorsentry

enum class SoundType(val rawValue: Int) {
    siren(0), bell(1), beeps(2), custom(3);

    companion object {
        fun fromId(idmap: IntArray, resid: Int): SoundType? {
            var idx = -1
            for (res in idmap.withIndex()) {
                if (res.value == resid) {
                    idx = res.index
                    break
                }
            }
            if (idx < 0 || idx >= idmap.size) return null
            // A match at index 2 yields beeps; an index above 3 has no code and yields null.
            return values().associateBy { it.rawValue }[idx]
        }
    }
}
