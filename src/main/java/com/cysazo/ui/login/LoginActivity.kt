/*
 * Shows the login screen in the saved language and sends the SIP and password fields to the view
 * model when the login button is pressed. Dependencies are injected in the constructor, so appData
 * is ready when attachBaseContext runs. Five view model LiveData streams are each observed by a
 * LoginObserver with its own index from 0 to 4. delayErrorRemove clears the field errors three
 * seconds after its most recent call.
 */
package com.cysazo.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.preferences.AppData
import com.cysazo.utils.PbxTextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import observers.LoginObserver
import utils.updateLocale
import app.login.coroutines.login
import java.util.Locale

class LoginActivity : AppCompatActivity() {
	init {
		// This runs during construction, before attachBaseContext reads appData. Injecting any
		// later would leave appData uninitialized there.
		OnPbxApplication.appComponent.injectLoginActivity(this)
	}
	
	val viewModel: LoginViewModel by viewModels()
	lateinit var errorRemoveJob: Job
	
	@Inject
	lateinit var appData: AppData
	
	companion object {
		const val DEFAULT_VALUE = 0
	}
	
	object IntentLauncher {
		/**
		 * Builds an intent that opens this screen in a fresh task with all older activities
		 * cleared. The intent carries a message that is shown in a dialog at start.
		 */
		fun createIntent(context: Context?, message: String): Intent {
			return Intent(context, LoginActivity::class.java).apply {
				putExtra("message", message)
				//Clear the task so this activity starts as the only one
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
			}
		}
	}
	
	override fun attachBaseContext(newBase: Context?) {
		// Wraps the base context with the stored language so resources resolve in that language.
		// This has to happen here, before onCreate inflates any views.
		super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_login)
		
		// Check if message to show
		intent.getStringExtra("message")!!.let { message ->
			if (message.isNotEmpty()) {
				// show the passed message in a dialog
				AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(R.string.ok, null)
					.show()
			}
		}
		
		findViewById<MaterialButton>(R.id.button_login)!!.setOnClickListener {
			viewModel.login(
				findViewById<PbxTextInputLayout>(R.id.inputlayout_sip).editText?.text.toString(),
				findViewById<PbxTextInputLayout>(R.id.inputlayout_password).editText?.text.toString()
			)
		}
		
		setupObservers()
	}
	
	private fun setupObservers() {
		viewModel.navigateEvent.observe(this, LoginObserver(this, 0))
		viewModel.successEvent.observe(this, LoginObserver(this, 1))
		viewModel.errorMessage.observe(this, LoginObserver(this, 2))
		viewModel.statusMessage.observe(this, LoginObserver(this, 3))
		viewModel.isLoading.observe(this, LoginObserver(this, 4))
	}
	
	fun delayErrorRemove() {
		// Cancels the countdown from an earlier call. Errors raised close together then stay
		// visible for the full three seconds after the latest one.
		if (::errorRemoveJob.isInitialized) errorRemoveJob.apply {
			if (isActive) cancel(null)
		}
		//Remove error messages after a delay
		errorRemoveJob = lifecycleScope.launch {
			delay(3000)
			//set error to remove it from displaying
			findViewById<PbxTextInputLayout>(R.id.inputlayout_sip).error = null
			findViewById<PbxTextInputLayout>(R.id.inputlayout_password).error = null
		}
	}
}
