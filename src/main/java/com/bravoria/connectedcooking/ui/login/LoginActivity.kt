/*
 * Runs the sign-in screen: the layout is bound to a LoginViewModel, and its buttons call the
 * public click handlers here, which hide the keyboard before starting a login or opening an
 * external page. A successful login, reported through the view model's loginSuccess stream, opens
 * MainActivity. Failures arrive as events on its errors stream and are turned by showError into a
 * session notice or a snackbar.
 */
package com.bravoria.connectedcooking.ui.login

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.textfield.TextInputEditText
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.databinding.LoginActivityBinding
import com.bravoria.connectedcooking.ui.asEvents
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.hideKeyboard
import com.bravoria.connectedcooking.ui.isInvalidCredentials
import com.bravoria.connectedcooking.ui.isNetworkError
import com.bravoria.connectedcooking.ui.isSessionExpired
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.ui.observeEvents
import com.bravoria.connectedcooking.ui.session.SessionExpiredNotifier
import com.bravoria.connectedcooking.ui.showSnackbar
import com.bravoria.connectedcooking.ui.styleAsLink
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModel()

    /**
     * Hides the keyboard through the clicked view and drops focus from both the user and the
     * password field, so neither keeps the cursor after a button press.
     */
    private fun hideKeyboardAndClearFocus(view: View) {

        view.hideKeyboard()
        findViewById<TextInputEditText>(R.id.login_edittext_password).clearFocus()
        findViewById<TextInputEditText>(R.id.login_edittext_user).clearFocus()
    }

    /**
     * Checks run in order and the first match wins, so an error that is both a session expiry and
     * a network error goes to the session notifier; anything unmatched gets the generic message.
     */
    private fun showError(e: Throwable) {

        if (e.isSessionExpired()) {
            SessionExpiredNotifier.onSessionExpired(this, true)
        } else if (e.isInvalidCredentials()) {
            showSnackbar(findViewById<ConstraintLayout>(R.id.login_root_view), R.string.login_error_invalid_credentials)
        } else if (e.isNetworkError()) {
            showSnackbar(findViewById<ConstraintLayout>(R.id.login_root_view), R.string.error_message_internet)
        } else {
            showSnackbar(findViewById<ConstraintLayout>(R.id.login_root_view), R.string.error_message_generic)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<LoginActivityBinding>(this, R.layout.activity_login)

        // Setting the lifecycle owner lets LiveData values used in the layout update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        viewModel.loginSuccess().observe(this) {
            openScreen(MainActivity(), null, true)
        }

        viewModel.errors().asEvents().observeEvents(this) {
            showError(it)
        }

        binding.loginButtonRegister.styleAsLink()
    }

    fun onLoginButtonClicked(view: View) {

        hideKeyboardAndClearFocus(view)
        viewModel.login()
    }

    fun openPasswordResetLink(view: View) {

        hideKeyboardAndClearFocus(view)
        openUrl(viewModel.getUrl(R.string.password_reset_url))
    }

    fun openRegistrationLink(view: View) {

        hideKeyboardAndClearFocus(view)
        openUrl(viewModel.getUrl(R.string.registration_url))
    }
}
