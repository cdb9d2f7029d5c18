/*
 * Shows a profile screen with the name and internal number from the launching intent, the current
 * language, and switches for contact sync and notifications. User actions go to ProfileViewModel,
 * either directly or through job objects launched in its viewModelScope. The view model answers
 * through LiveData events that onCreate observes. When those events set a switch, its listener is
 * removed first so the change does not loop back into the view model. Permission results for
 * request code 100 are passed back to the view model, and a language change ends in a full process
 * restart.
 */
package com.cysazo.ui.profile

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.preferences.AppData
import app.account.LanguageChangeJob
import app.account.NotificationsJob
import app.account.PermissionsResultJob
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks
import utils.notifyChanged
import utils.updateLocale
import java.util.Locale
import javax.inject.Inject

class ProfileActivity : AppCompatActivity() {
    companion object {
        const val defaultCode = 0
    }

    @Inject
    internal lateinit var appData: AppData
    private val viewModel by viewModels<ProfileViewModel>()

    /**
     * Injection runs in the constructor rather than in onCreate because attachBaseContext reads
     * appData before onCreate is called.
     */
    init {
        OnPbxApplication.appComponent.injectProfileActivity(this)
    }

    /**
     * Restored on the contacts switch after each programmatic change, so only user toggles reach
     * the view model.
     */
    private val syncContactsListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        viewModel.setContactsSyncEnabled(isChecked)
    }
    /**
     * Attached only by the notificationsEnabled observer, so taps on the notifications switch do
     * nothing until the first stored value has been applied.
     */
    private val notificationsListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        viewModel.viewModelScope.launch { NotificationsJob(isChecked, viewModel).execute() }
    }

    lateinit var popup: PopupMenu
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // create popup menu
        val wrapper = ContextThemeWrapper(this, R.style.LanguagePopupMenu)
        // The menu is anchored to the more icon but opened by clicks anywhere on the language row
        // below.
        popup = PopupMenu(wrapper, findViewById<ImageView>(R.id.imageview_more))
        SupportMenuInflater(wrapper).inflate(R.menu.menu_language, popup.menu)

        findViewById<MaterialToolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                finish()
            }
        }
        // toolbar title
        findViewById<MaterialToolbar>(R.id.toolbar).run {
            setTitle(R.string.profile)
        }


        // Both extras are required, and a missing one throws here. An empty name shows a dash
        // until userName supplies one.
        val name = intent.getStringExtra("name")!!
        val internalNumber = intent.getStringExtra("internal")!!
        findViewById<MaterialTextView>(R.id.textview_name).text =
            if (name.isEmpty()) "—" else name
        findViewById<MaterialTextView>(R.id.textview_internal).text = internalNumber
        // Any stored code other than en, ru, uz or kk is labelled English.
        findViewById<MaterialTextView>(R.id.textview_language).text =
            when (appData.getLanguage()) {
                "en" -> getString(R.string.english)
                "ru" -> getString(R.string.russian)
                "uz" -> getString(R.string.uzbek)
                "kk" -> getString(R.string.kazakh)
                else -> getString(R.string.english)
            }
        findViewById<SwitchMaterial>(R.id.switch_sync_contacts)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.setContactsSyncEnabled(isChecked)
            }
        // Any item other than the three listed maps to en. Returning true marks the click as
        // handled.
        popup.setOnMenuItemClickListener { item ->
            val language = when (item.itemId) {
                R.id.russian -> "ru"
                R.id.uzbek -> "uz"
                R.id.kazakh -> "kk"
                else -> "en"
            }
            viewModel.viewModelScope.launch { LanguageChangeJob(viewModel, language).execute() }
            true
        }
        findViewById<LinearLayout>(R.id.linearlayout_language).clicks().onEach {
            popup.show()
        }.launchIn(lifecycleScope)
        // Relaunches the launcher activity as a new task and then ends the process, so
        // attachBaseContext applies the new locale on a fresh start.
        viewModel.restartEvent.observe(this, Observer {
            if (it.getContentIfNotHandled() == true) {
                this.applicationContext.let {
                    val packageManager: PackageManager = it.packageManager
                    val intent = packageManager.getLaunchIntentForPackage(this.applicationContext.packageName)!!
                    val restartIntent: Intent = Intent.makeRestartActivityTask(intent.component)
                    it.startActivity(restartIntent)
                    Runtime.getRuntime().exit(0)
                }
            }
        })
        this@ProfileActivity.viewModel.userName.observe(this, Observer {
            // Falls back to the intent name when the loaded name is empty. This includes the case
            // where getUser returned no user, because the view model then posts an empty string.
            findViewById<MaterialTextView>(R.id.textview_name).text = it.ifEmpty { name }
        })
        // Request code 100 must match the check in onRequestPermissionsResult.
        viewModel.permissionRequests.observe(this, Observer {
            it.getContentIfNotHandled()?.let { permissions ->
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 100)
            }
        })
        viewModel.contactsSyncRequest.observe(this, Observer {
            if (it.getContentIfNotHandled() == true) {
                findViewById<SwitchMaterial>(R.id.switch_sync_contacts).run {
                    // The listener is removed while isChecked is set, so this programmatic check
                    // does not call setContactsSyncEnabled again.
                    setOnCheckedChangeListener(null)
                    isChecked = true
                    setOnCheckedChangeListener(syncContactsListener)
                }
            }
        })
        viewModel.permissionDeniedEvent.observe(this, Observer {
            if (it.getContentIfNotHandled() == true) {
                findViewById<SwitchMaterial>(R.id.switch_sync_contacts).run {
                    // Turns the switch back off after a contacts permission denial, again without
                    // triggering the sync listener.
                    setOnCheckedChangeListener(null)
                    isChecked = false
                    setOnCheckedChangeListener(syncContactsListener)
                }
            }
        })
        viewModel.errorMessages.observe(this, Observer {
            it.getContentIfNotHandled()?.let { error ->
                Snackbar.make(findViewById(R.id.view_delimeter_toolbar), error.err, Snackbar.LENGTH_SHORT)
                    .show()
            }
        })
        viewModel.notificationsEnabled.observe(this, Observer {
            it.getContentIfNotHandled()?.let { isEnabled ->
                findViewById<SwitchMaterial>(R.id.switch_show_notifications).run {
                    setOnCheckedChangeListener(null)
                    isChecked = isEnabled
                    setOnCheckedChangeListener(notificationsListener)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            val model = viewModel
            // indexOf returns -1 when the permission was not part of this request. grantResults
            // uses the same indexes as permissions.
            val notificationsIndex = permissions.indexOf("android.permission.POST_NOTIFICATIONS")
            if (notificationsIndex != -1) {
                model.viewModelScope.launch {
                    PermissionsResultJob(grantResults, notificationsIndex, model).run()
                }
            }
            val contactsIndex = permissions.indexOf("android.permission.READ_CONTACTS")
            if (contactsIndex != -1) {
                if (grantResults[contactsIndex] == PackageManager.PERMISSION_GRANTED) {
                    model.setContactsSyncEnabled(true)
                } else {
                    // The observer in onCreate reacts to this event by unchecking the contacts
                    // switch.
                    model.permissionDeniedEvent.notifyChanged()
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context in the stored language so resources resolve in it from the start.
        // A null base is passed on unchanged.
        val appLocale = newBase?.let {
            val locale = Locale(appData.getLanguage())
            updateLocale(it, locale)
        }
        super.attachBaseContext(appLocale)
    }


}
