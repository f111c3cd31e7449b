/*
 * Edits one place passed in the launching intent under the key "Places". onCreate fills a Places
 * object from those values, shows date and position read-only and puts name and comment into
 * editable fields. OK copies the edited texts back, saves the record, hands it to MapFactory and
 * returns RESULT_OK. Cancel returns RESULT_CANCELED. A confirmed trash click passes the place to
 * MapFactory.deletePlace.
 */
package de.lantefen.anchorsentry.places

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.databinding.ActivityPlacesEditBinding
import de.lantefen.anchorsentry.getContentValues
import de.lantefen.anchorsentry.latString
import de.lantefen.anchorsentry.localString
import de.lantefen.anchorsentry.lonString
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.PlacesRecord
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

/**
 * This activity allows to edit the place data.
 */
class PlacesEditActivity : AppCompatActivity() {
    private lateinit var binding : ActivityPlacesEditBinding
    /**
     * The buttons read and write this same object.
     */
    val place = Places()
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_places_edit)

        binding = ActivityPlacesEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar is looked up once the content view that holds it is set.
        setSupportActionBar(findViewById<Toolbar>(R.id.topbar))

        // Without these values the screen shows what a fresh Places holds.
        intent.getContentValues("Places")?.let { place.getValues(it) }

        binding.tvDate.text = place.locdate.localString()
        binding.tvLat.text = place.location.latitude.latString()
        binding.tvLon.text = place.location.longitude.lonString()
        binding.edName.setText(place.name)
        binding.edComment.setText(place.comment)
        setup()
    }

    private fun setup() {
        findViewById<Button>(R.id.btOk).setOnClickListener {
            insertOrUpdate()
            // The launching intent is returned unchanged, not the edited values.
            setResult(RESULT_OK, intent)
            finish()
        }

        findViewById<Button>(R.id.btCancel).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // Only a stored record, with a positive _id, offers deletion, so a new place (_id 0) hides
        // the button.
        binding.btTrash.visibility = if (place._id > 0L) View.VISIBLE else View.GONE
        binding.btTrash.setOnClickListener { deletePlace() }
    }

    private fun insertOrUpdate() {
        // Only a new record gets a fresh placeid; an existing one keeps its own.
        if (place._id == 0L) place.placeid = PlacesRecord.nextPlaceId()
        place.name = binding.edName.text.toString()
        place.comment = binding.edComment.text.toString()
        place.updateOrInsert()

        // Runs after saving, so the map gets the stored name and comment.
        MapFactory.addPlace(place)
    }

    private fun deletePlace() {
        MaterialAlertDialogBuilder(this).apply {
            titleResource = R.string.warning
            messageResource = R.string.delete_place
            setIcon(R.drawable.ic_question)
            setPositiveButton(R.string.yes) { _, _ ->
                MapFactory.deletePlace(place)
                setResult(RESULT_OK, intent)
                finish()
            }
            // A null listener only closes the dialog, so the activity stays open.
            setNegativeButton(android.R.string.cancel, null)
        }.create().show()
    }
}
