package de.lantefen.numberpickerpreference

/**
 * Meterskala Animale Interface
 */
interface MeterBarListener {
    /**
     * Events
     */
    fun onValueChanged(newValue: Int)
}
