/*
 * Edits the communication settings of the location service: the user id, two passwords, web
 * visibility, and the intervals and proximity distance. It also starts login, registration and
 * password changes in LoginActivity, and unregisters the user. onCreateView calls setup to wire
 * the listeners, then calls loadValues to fill the fields and to style the buttons from
 * Prefs.isLoggedIn. Each successful activity result calls loadValues again. onStop writes the
 * slider values back to Prefs. loadValues dereferences MapFactory.locationService with !!, so the
 * service must exist whenever this fragment shows.
 */
package de.lantefen.anchorsentry.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import de.lantefen.anchorsentry.LoginActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.SNACK_TIMER
import de.lantefen.anchorsentry.UnitType
import de.lantefen.anchorsentry.showError
import de.lantefen.anchorsentry.toFeet
import de.lantefen.anchorsentry.WebVisibility
import de.lantefen.anchorsentry.databinding.FragmentSettingsCommunicationBinding
import de.lantefen.anchorsentry.maps.MapFactory

class SettingsCommunication : Fragment() {

    private lateinit var binding: FragmentSettingsCommunicationBinding

    /**
     * The launchers are created as fields because registerForActivityResult must run before the
     * fragment is created. Only RESULT_OK refreshes the fields and shows a message; a cancelled
     * result leaves the screen as it was.
     */
    private val registerResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loadValues()
                Snackbar.make(binding.root, R.string.toast_register_ok, SNACK_TIMER).show()
            }
        }

    private val loginResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loadValues()
                Snackbar.make(binding.root, R.string.toast_login_ok, SNACK_TIMER).show()
            }
        }

    /**
     * Both password buttons share this launcher, so either change shows the same confirmation.
     */
    private val changePwdResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loadValues()
                Snackbar.make(binding.root, R.string.toast_pwdchanged_ok, SNACK_TIMER).show()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingsCommunicationBinding.inflate(layoutInflater)
        // setup runs before loadValues, so the toggle listener is already attached when loadValues
        // calls check(). That programmatic check also passes through the listener and writes the
        // visibility back to webFactory.
        setup()
        loadValues()
        binding.barWebUpdate.currentValue = Prefs.webInterval
        binding.barTX.currentValue = Prefs.txIntervall
        // In feet mode the bar works in feet, and its limit is 100 metres converted with toFeet.
        // onStop turns the value back into metres with MapFactory.toMeter.
        if (MapFactory.unitType == UnitType.ft) {
            binding.barProxy.currentValue = Prefs.proxymityDistance.toFeet()
            binding.barProxy.maxValue = 100.toFeet()
        } else {
            binding.barProxy.currentValue = Prefs.proxymityDistance
            binding.barProxy.maxValue = 100
        }
        // The label format receives the unit text, so the caption matches the unit the bar uses.
        binding.lbProxyInterval.text =
            String.format(getString(R.string.proxyalert), MapFactory.unitType.text)

        return binding.root
    }

    private fun loadValues() {
        // The fields show the stored credentials, not what the user last typed. Calling this after
        // an activity result therefore overwrites any unsaved edits.
        binding.edUserid.setText(MapFactory.locationService!!.userid)
        binding.edPwd.setText(MapFactory.locationService!!.pwd)
        binding.edPwd2.setText(MapFactory.locationService!!.pwd2)
        // If webFactory or its visibility is null, the toggle group keeps whatever it had checked.
        MapFactory.locationService?.webFactory?.webVisibility?.id?.let {
            binding.webVisibility.check(it)
        }

        // Buttons turn red for the logged-in actions (unregister, logout); otherwise they offer
        // register in blue and login in green.
        if (Prefs.isLoggedIn) {
            binding.btRegister.setText(R.string.unregister)
            binding.btRegister.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_red)
            binding.btLogin.setText(R.string.logout)
            binding.btLogin.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_red)
        } else {
            binding.btRegister.setText(R.string.register)
            binding.btRegister.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_blue)
            binding.btLogin.setText(R.string.login)
            binding.btLogin.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_green)
        }
    }

    private fun setup() {

        binding.showPwd.setOnClickListener {
            togglePwdVisible()
        }
        binding.showPwd2.setOnClickListener {
            togglePwd2Visible()
        }

        // Uncheck events are ignored; only the button that becomes checked sets the visibility. An
        // id that fromId does not map falls back to WebVisibility.never.
        binding.webVisibility.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                MapFactory.locationService?.webFactory?.webVisibility =
                    WebVisibility.fromId(checkedId) ?: WebVisibility.never
            }
        }

        binding.btLogin.setOnClickListener {
            if (Prefs.isLoggedIn) {
                // Logout is handled only on this side: it clears the flag, blanks all three stored
                // credentials, and stops every transmission before refreshing the fields.
                Prefs.isLoggedIn = false
                MapFactory.locationService!!.saveCredentials("", "", "")
                MapFactory.locationService?.webFactory?.stopAllTransmits()
                loadValues()
            } else {
                // parmLoginMode true opens login; false opens registration unless parmPwdMode is
                // also set.
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("parmLoginMode", true)
                loginResult.launch(intent)
            }
        }

        binding.btRegister.setOnClickListener {
            if (Prefs.isLoggedIn) {
                unregisterUser()
            } else {

                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("parmLoginMode", false)
                registerResult.launch(intent)
            }
        }

        binding.changePwd.setOnClickListener {
            if (Prefs.isLoggedIn) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("parmLoginMode", false)
                intent.putExtra("parmPwdMode", true)
                // parmPwdId selects which of the two passwords LoginActivity changes; 1 here, 2 in
                // the handler below.
                intent.putExtra("parmPwdId", 1)
                changePwdResult.launch(intent)
            } else {
                this.showError(R.string.err_must_be_loggedin)
            }
        }

        binding.changePwd2.setOnClickListener {
            if (Prefs.isLoggedIn) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("parmLoginMode", false)
                intent.putExtra("parmPwdMode", true)
                intent.putExtra("parmPwdId", 2)
                changePwdResult.launch(intent)
            } else {
                this.showError(R.string.err_must_be_loggedin)
            }
        }
    }

    private fun togglePwdVisible() {
        // The selected state of the eye button is the single source of truth. Each tap flips it
        // and then picks the visible or hidden password input type from it.
        binding.showPwd.isSelected = !binding.showPwd.isSelected
        binding.edPwd.inputType = if (binding.showPwd.isSelected) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    private fun togglePwd2Visible() {
        binding.showPwd2.isSelected = !binding.showPwd2.isSelected
        binding.edPwd2.inputType = if (binding.showPwd2.isSelected) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    private fun unregisterUser() {
        // The request sends the text currently in the id and password fields, which may differ
        // from the stored credentials. The callback is moved to the UI thread, and it is dropped
        // if the fragment has no activity by then.
        MapFactory.locationService?.webFactory?.unregisterUser(
            binding.edUserid.text.toString(),
            binding.edPwd.text.toString()
        ) { fail, error ->
            activity?.runOnUiThread {
                // With fail false, only "OK" clears the login and "FAIL" shows the standard
                // message; any other reply does nothing. With fail true, the error text itself is
                // shown.
                if (!fail) {
                    if (error == "OK") {
                        MapFactory.locationService!!.saveCredentials("", "", "")
                        Prefs.isLoggedIn = false
                        loadValues()
                        Snackbar.make(binding.root, R.string.toast_unregister_ok, SNACK_TIMER).show()
                    } else if (error == "FAIL") {
                        this.showError(R.string.err_unregister_fail)
                    }
                } else {
                    this.showError(error)
                }
            }
        }
    }

    override fun onStop() {
        // Each value is saved, and its timer restarted, only when the slider differs from Prefs.
        // Stopping without changes therefore restarts nothing. For example, moving the web bar
        // from 30 to 60 saves 60 and calls startTimerWeb once.
        if (Prefs.webInterval != binding.barWebUpdate.currentValue) {
            Prefs.webInterval = binding.barWebUpdate.currentValue
            MapFactory.locationService?.webFactory?.startTimerWeb()
        }
        if (Prefs.txIntervall != binding.barTX.currentValue) {
            Prefs.txIntervall = binding.barTX.currentValue
            MapFactory.locationService?.webFactory?.startTimerTX()
        }
        // The proximity bar shows feet when the unit is ft; the setting is kept in metres.
        if (Prefs.proxymityDistance != MapFactory.toMeter(binding.barProxy.currentValue)) {
            Prefs.proxymityDistance = MapFactory.toMeter(binding.barProxy.currentValue)
            MapFactory.locationService?.webFactory?.startProximity()
        }
        // The base onStop runs last, after the comparisons that read the sliders.
        super.onStop()
    }
}
