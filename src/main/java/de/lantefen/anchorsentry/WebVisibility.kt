package de.lantefen.anchorsentry

enum class WebVisibility (val rawValue: Int) {
    never(0),
    friends(1),
    always(2);

    val id: Int
        get() {
            // rawValue is the index into idmap, so rawValues must stay 0 to 2 in idmap order.
            return idmap[rawValue]
        }

    companion object {

        val idmap = intArrayOf(R.id.webVisibilityNever, R.id.webVisibilityFriends, R.id.webVisibilityAlways)
        fun from(value: Int) = WebVisibility.values().associateBy(WebVisibility::rawValue)[value]

        /**
         * Inverse of id: the idmap position is the rawValue; an unknown id gives null.
         */
        fun fromId(resid: Int): WebVisibility? {
            val index = idmap.indexOf(resid)
            if (index >= 0) {
                return from(index)
            }
            return null
        }
    }

}
