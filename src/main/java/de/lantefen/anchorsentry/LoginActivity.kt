/*
 * Shows a dialog-style screen that logs a user in, registers a new account, or changes one of two
 * passwords, depending on intent extras read in onCreate. The Done button calls changePwd or
 * loginOrRegister. Each checks the input fields and passes them to the location service's web
 * factory with a callback. The callback switches to the UI thread. On "OK" it saves the
 * credentials, sets RESULT_OK and finishes; known server codes become error messages, and request
 * errors show the returned text as is.
 */
package de.lantefen.anchorsentry

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.lantefen.anchorsentry.databinding.ActivityLoginBinding
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.LogLevel
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.tables.add

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    /**
     * Password mode takes priority over this flag, so loginmode only chooses between login and
     * register when pwdmode is false.
     */
    private var loginmode: Boolean = false
    private var pwdmode: Boolean = false
    /**
     * A value of 1 selects the login password; any other value selects the second password, both
     * for the title and for the saved credentials.
     */
    private var pwdid: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Tapping outside the dialog does not close it, so only Done or Cancel can close it.
        setFinishOnTouchOutside(false)
        setDialogTitleStyle()

        // The default of true means an intent without this extra opens the login form, not
        // registration.
        loginmode = intent.getBooleanExtra("parmLoginMode", true)
        pwdmode = intent.getBooleanExtra("parmPwdMode", false)
        pwdid = intent.getIntExtra("parmPwdId", 1)

        if (pwdmode) {
            var id = R.string.change_pwd
            if (pwdid != 1) id = R.string.change_pwd2
            setTitle(id)
            // Password mode requires MapFactory.locationService to be set, or this dereference
            // throws.
            binding.edUserid.setText(MapFactory.locationService!!.userid)
            // Removing the key listener makes the user id read-only, so the change always applies
            // to the stored account.
            binding.edUserid.keyListener = null
            binding.edNewPwd.visibility = View.VISIBLE
            binding.lbNewPwd.visibility = View.VISIBLE
        } else if (loginmode) {
            setTitle(R.string.login)
            binding.btDone.setText(R.string.login)
        } else {
            setTitle(R.string.register)
            binding.btDone.setText(R.string.register)
        }

        binding.btDone.setOnClickListener {
            if (pwdmode) changePwd()
            else loginOrRegister()
        }

        binding.btCancel.setOnClickListener {
            finish()
        }

    }

    private fun changePwd() {
        if (binding.edUserid.text.toString().isEmpty()) {
            showError(R.string.username_missing)
            return
        }
        // The Editable is checked directly; whitespace-only input passes this check.
        if (binding.edPwd.text.isEmpty()) {
            showError(R.string.pwd_missing)
            return
        }
        if (binding.edNewPwd.text.isEmpty()) {
            showError(R.string.newpwd_missing)
            return
        }
        val webfactory = MapFactory.locationService?.webFactory
        // If the service or its web factory is null, no request is sent and the dialog stays open
        // without any message.
        webfactory?.changePwd(
            binding.edUserid.text.toString(), binding.edPwd.text.toString(), binding.edNewPwd.text.toString(), pwdid
        ) { isError, result ->
            runOnUiThread {
                // isError marks a failed request, and result then holds message text. Otherwise
                // result is a status code, and any code other than OK, PWD or FAIL leaves the
                // dialog open silently.
                if (!isError) {
                    when (result) {
                        "OK" -> {
                            val locationService = MapFactory.locationService!!
                            // pwdid 1 replaces the login password, any other id the second password
                            if (pwdid==1)
                                locationService.saveCredentials(locationService.userid, binding.edNewPwd.text.toString())
                            else
                                locationService.saveCredentials(locationService.userid, locationService.pwd,binding.edNewPwd.text.toString())
                            // The launching intent is passed back unchanged as the result data.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        "PWD" -> showError(R.string.err_pwd_failed)
                        "FAIL" -> showError(R.string.err_user_not_found)
                    }
                } else {
                    showError(result)
                }
            }
        }

    }

    /**
     * Shares the field checks of changePwd but does not read the new-password field. The login and
     * register branches differ only in the web call and in which status codes they handle.
     */
    private fun loginOrRegister() {
        if (binding.edUserid.text.toString().isEmpty()) {
            showError(R.string.username_missing)
            return
        }
        if (binding.edPwd.text.isEmpty()) {
            showError(R.string.pwd_missing)
            return
        }

        if (loginmode) {
            val webfactory = MapFactory.locationService?.webFactory
            webfactory?.loginUser(binding.edUserid.text.toString(), binding.edPwd.text.toString()) { isError, result ->
                runOnUiThread {
                    if (!isError) {
                        when (result) {
                            "OK" -> {
                                MapFactory.locationService!!.saveCredentials(
                                    binding.edUserid.text.toString(),
                                    binding.edPwd.text.toString()
                                )
                                // The user is marked as logged in only after the credentials have
                                // been saved.
                                Prefs.isLoggedIn = true
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }

                            "PWD" -> showError(R.string.err_pwd_failed)
                            "FAIL" -> showError(R.string.err_user_not_found)
                        }
                    } else {
                        showError(result)
                    }
                }

            }
        } else {
            val webfactory = MapFactory.locationService?.webFactory
            webfactory?.registerUser(binding.edUserid.text.toString(), binding.edPwd.text.toString()) { isError, result ->
                runOnUiThread {
                    if (!isError) {
                        // Registration only handles OK and EXIST, so any other status leaves the
                        // dialog open with no message.
                        if (result == "OK") {
                            MapFactory.locationService!!.saveCredentials(
                                binding.edUserid.text.toString(),
                                binding.edPwd.text.toString()
                            )
                            Prefs.isLoggedIn = true
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else if (result == "EXIST") {
                            showError(R.string.err_user_exists)
                        }
                    } else {
                        // Only registration errors are written to Syslog before they are shown;
                        // login and password-change errors are only shown.
                        Syslog.add(LogLevel.error, "LoginActivity.registerUser", result)
                        showError(result)
                    }
                }

            }

        }
    }

}
