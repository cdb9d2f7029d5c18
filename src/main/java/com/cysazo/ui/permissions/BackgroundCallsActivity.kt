/*
 * The overlay-permission step. The button either goes on at once or opens the system overlay
 * settings for this package, and goOnWhenGranted checks again on return. Once the permission is
 * granted, the screen hands over to MicrophoneActivity, or to MainActivity when those permissions
 * are already held, and then closes.
 */
package com.cysazo.ui.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.preferences.AppData
import com.cysazo.ui.main.MainActivity
import com.google.android.material.button.MaterialButton
import java.util.Locale
import javax.inject.Inject
import utils.updateLocale

/** Asks for the overlay permission ("background calls"), then goes on to the microphone screen or the main screen. */
class BackgroundCallsActivity : AppCompatActivity() {
	/**
	 * Runs in the constructor because attachBaseContext reads appData before onCreate.
	 */
	init {
		OnPbxApplication.appComponent.injectBackgroundCallsActivity(this)
	}
	
	@Inject
	lateinit var appData: AppData
	
	// The overlay setting is granted on a system screen: check it on return
	private val overlayLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { goOnWhenGranted() }
	
	override fun attachBaseContext(newBase: Context?) {
		super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_background_calls)
		
		findViewById<MaterialButton>(R.id.button_allow).setOnClickListener {
			// When the permission is already held, the system settings screen is skipped.
			if (Settings.canDrawOverlays(this)) goOnWhenGranted()
			else overlayLauncher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
		}
	}
	
	private fun goOnWhenGranted() {
		// Coming back without granting leaves the user on this screen to try again.
		if (!Settings.canDrawOverlays(this)) return
		// Uses MicrophoneActivity.isGranted so the microphone screen is skipped when it has
		// nothing to ask.
		val next = if (MicrophoneActivity.isGranted(this)) MainActivity::class.java else MicrophoneActivity::class.java
		startActivity(Intent(this, next))
		finish()
	}
}
