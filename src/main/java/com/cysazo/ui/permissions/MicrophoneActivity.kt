/*
 * Requests the three permissions in the companion list through one system request. When every one
 * is granted, it opens MainActivity and closes. BackgroundCallsActivity uses the same list through
 * isGranted to skip this screen.
 */
package com.cysazo.ui.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.preferences.AppData
import com.cysazo.ui.main.MainActivity
import com.google.android.material.button.MaterialButton
import java.util.Locale
import javax.inject.Inject
import utils.updateLocale

/** Asks for the microphone and phone permissions, then goes on to the main screen. */
class MicrophoneActivity : AppCompatActivity() {
	/**
	 * Runs in the constructor so appData is ready when attachBaseContext reads it.
	 */
	init {
		OnPbxApplication.appComponent.injectMicrophoneActivity(this)
	}
	
	@Inject
	lateinit var appData: AppData
	
	/**
	 * If any permission is refused the screen stays open, and the button can ask again.
	 */
	private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
		if (result.values.all { it }) {
			startActivity(Intent(this, MainActivity::class.java))
			finish()
		}
	}
	
	override fun attachBaseContext(newBase: Context?) {
		super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_microphone)
		
		findViewById<MaterialButton>(R.id.button_allow).setOnClickListener { permissionLauncher.launch(permissions) }
	}
	
	companion object {
		/**
		 * Adding a permission here also makes isGranted, and so the skip in
		 * BackgroundCallsActivity, require it.
		 */
		val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
		
		fun isGranted(context: Context) =
			permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
	}
}
