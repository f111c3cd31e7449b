package de.lantefen.anchorsentry.tutorial

import androidx.recyclerview.widget.RecyclerView

/**
 * Sub-class of [RecyclerView.ViewHolder] required by the [RecyclerView] object.
 */
class CardViewHolder(
        private val cardView: TutorialView
) : RecyclerView.ViewHolder(cardView.view) {

    /**
     * card is the adapter position, used as index into the tutorial arrays.
     */
    internal fun bind(card: Int) {
        cardView.bind(card)
    }
}
