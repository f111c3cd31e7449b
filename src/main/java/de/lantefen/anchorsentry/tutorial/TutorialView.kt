package de.lantefen.anchorsentry.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import de.lantefen.anchorsentry.App
import de.lantefen.anchorsentry.R

/**
 * This class defines the element of the tutorial sceeen
 * It is placed into the RecyclerView of the Tutorial activity
 */
class TutorialView(layoutInflater: LayoutInflater, container: ViewGroup) {
    val view: View
    private val image: ImageView
    private val text: TextView

    init {
        // attachToRoot is false because the RecyclerView attaches the view itself; the container
        // only supplies layout params.
        view = layoutInflater.inflate(R.layout.tutorial_step_layout, container, false)
        image = view.findViewById(R.id.tutImage)
        text = view.findViewById(R.id.tvDescription)
    }

    /**
     * step must be a valid index into both adapter arrays, otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    fun bind(step: Int) {
        image.setImageDrawable(AppCompatResources.getDrawable(App.context, TutorialAdapter.images[step]))
        text.text = App.context.getString(TutorialAdapter.texts[step])
    }
}
