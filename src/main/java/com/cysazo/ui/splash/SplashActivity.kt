/*
 * Entry screen. It registers one observer per destination, and each starts its activity and
 * finishes this one when SplashViewModel fires its event. An update event starts the Play Core
 * update flow, whose result comes back through onActivityResult and goes, with the view model, to
 * AppUpdateCheckCoroutine.
 */
package com.cysazo.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.splash.coroutines.AppUpdateCheckCoroutine
import com.google.android.play.core.appupdate.AppUpdateManager
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.ui.login.LoginActivity
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.permissions.BackgroundCallsActivity
import com.cysazo.ui.permissions.MicrophoneActivity
import com.cysazo.ui.select_language.SelectLanguageActivity
import event.BooleanEvent
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The launcher: shows the logo while SplashViewModel checks for an update and decides where the
 * app goes (language choice, login, main screen or a permission screen).
 */
class SplashActivity : AppCompatActivity() {
	/**
	 * Injection runs in the constructor, so appUpdateManager is set before onCreate uses it.
	 */
	init {
		OnPbxApplication.appComponent.injectSplashActivity(this)
	}

	@Inject
	lateinit var appUpdateManager: AppUpdateManager

	val viewModel: SplashViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)

		navigateOn(viewModel.languageNavigation) { Intent(this, SelectLanguageActivity::class.java) }
		navigateOn(viewModel.loginNavigation) { LoginActivity.IntentLauncher.createIntent(this, "") }
		navigateOn(viewModel.mainNavigation) { Intent(this, MainActivity::class.java) }
		navigateOn(viewModel.backgroundCallsNavigation) { Intent(this, BackgroundCallsActivity::class.java) }
		navigateOn(viewModel.microphoneNavigation) { Intent(this, MicrophoneActivity::class.java) }

		viewModel.updateEvent.observe(this) { event ->
			event.getContentIfNotHandled()?.let { update ->
				// The update screen answers in onActivityResult with the request code (101)
				appUpdateManager.startUpdateFlowForResult(update.appUpdateInfo, update.updateType, this, update.requestCode)
			}
		}
	}

	private fun navigateOn(liveData: MutableLiveData<BooleanEvent>, target: () -> Intent) {
		liveData.observe(this) { event ->
			if (event.consume()) {
				startActivity(target())
				finish()
			}
		}
	}

	@Deprecated("The Play update flow answers through onActivityResult")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The result goes to AppUpdateCheckCoroutine on lifecycleScope, which is cancelled if the
		// activity is destroyed first.
		lifecycleScope.launch { AppUpdateCheckCoroutine(requestCode, resultCode, viewModel).invoke(this) }
	}
}
