/*
 * Supplies the tutorial pages to the ViewPager2. Each holder wraps a TutorialView, which reads the
 * image and the text at the bound position from the companion arrays.
 */
package de.lantefen.anchorsentry.tutorial

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.lantefen.anchorsentry.R

class TutorialAdapter : RecyclerView.Adapter<CardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val cardView = TutorialView(LayoutInflater.from(parent.context), parent)
        return CardViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The page count comes from images, so texts must be at least as long, because TutorialView
     * indexes both arrays with the same position.
     */
    override fun getItemCount(): Int = images.size

    companion object {
        val images = arrayOf(R.drawable.tut_step1,
                R.drawable.tut_step2,
                R.drawable.tut_step3,
                R.drawable.tut_step4,
                R.drawable.tut_step4
        )
        val texts = arrayOf(
                R.string.step1_text,
                R.string.step2_text,
                R.string.step3_text,
                R.string.step4_text,
                R.string.step5_text
        )
    }
}
