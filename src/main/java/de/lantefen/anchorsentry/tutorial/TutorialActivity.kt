/*
 * Shows the tutorial as swipeable pages in a ViewPager2 fed by TutorialAdapter, with one TabLayout
 * tab per page labelled by its step number. The toolbar's up button and the back button both
 * simply finish the activity. Ticking the "not again" checkbox also sets Prefs.showTutorial to
 * false before finishing. While swiping, mAnimator shrinks each page as it moves away from the
 * centre.
 */
package de.lantefen.anchorsentry.tutorial

import android.os.Bundle
import android.view.MenuItem
import android.widget.CheckBox

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.settings.Prefs

class TutorialActivity : AppCompatActivity(){

    protected lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var checkbox: CheckBox

    protected val layoutId = R.layout.activity_tutorial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        val tutorialAdapter = TutorialAdapter()

        viewPager = findViewById(R.id.view_pager)
        viewPager.adapter = tutorialAdapter
        // mAnimator is declared further down, but property initializers run at construction, so it
        // is already set when onCreate runs.
        viewPager.setPageTransformer(mAnimator)

        tabLayout = findViewById(R.id.tabs)
        val configurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            tab.text = getString(R.string.step, position+1)
        }
        TabLayoutMediator(tabLayout, viewPager, configurationStrategy).attach()

        checkbox = findViewById(R.id.check_not_again)

        setSupportActionBar(findViewById<Toolbar>(R.id.topbar))
        supportActionBar?.title = getString(R.string.title_activity_quickstart)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Back leaves without touching the preference; only the checkbox changes it.
        onBackPressedDispatcher.addCallback(this) { finish()}
        checkbox.setOnClickListener {
            // Unchecking does nothing, and only the checked state stores the preference and closes
            // the screen.
            if ((it as CheckBox).isChecked) {
                Prefs.showTutorial = false
                finish()
            }
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
   }

    /**
     * Transformation of the ViewPager animation.
     * This is the magic that creates the gallery-style animation.
     */
    private val mAnimator = ViewPager2.PageTransformer { page, position ->
        val absPosition = Math.abs(position)
        // Rotation and both translations are reset on every call, so only the scale below shapes
        // the page.
        page.rotation = 0f
        page.translationY = 0f
        page.translationX = 0f
        // The scale falls linearly with distance from the centre, so position 0.25 gives 0.75, and
        // a page more than one width away is scaled to zero.
        page.scaleX = if(absPosition > 1) 0f else 1 - absPosition
        page.scaleY = if(absPosition > 1) 0f else 1 - absPosition
    }
}
