/*
 * Runs the call screen: it wakes the device and shows over the lock screen, takes audio focus, and
 * shows either the incoming-call fragment or the in-call fragment depending on the launch intent.
 * For outgoing calls it also enqueues OutgoingCallWorker with the number and name. Both fragments
 * are always created so their LiveData events can be observed. Accepting an incoming call goes to
 * CallAcceptedObserver, which receives the call fragment and the call details. Back and key-up
 * events are forwarded to the fragment that onCreate put into the container.
 */
package com.cysazo.ui.call

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.call.fragment.AudioFocusListener
import app.call.fragment.CallEndObserver
import app.call.fragment.CallFragment
import app.call.fragment.IncomingCallFragment
import app.call.fragment.CallAcceptedObserver
import app.log.Logger
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.call.OutgoingCallWorker
import com.cysazo.data.preferences.AppData
import app.integration.KeyHandlingFragment as BaseFragment
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import utils.updateLocale

class CallActivity : AppCompatActivity() {

    companion object IntentFactory {
        /**
         * The extra keys here must match the ones onCreate reads. FLAG_ACTIVITY_NEW_TASK allows
         * starting from a non-activity context. With SINGLE_TOP, a launch while this activity is
         * already on top of its task reuses that instance, so onCreate does not run again.
         */
        fun create(context: Context, phone: String, name: String?, contactId: String?, isIncoming: Boolean, isInternal: Boolean): Intent {
            Logger.log("CallActivity-create() contactId: $contactId name: $name phone: $phone isIncoming: $isIncoming")

            return Intent(context, CallActivity::class.java).apply {
                putExtra("number", phone)
                putExtra("name", name)
                putExtra("isIncoming", isIncoming)
                putExtra("isInternal", isInternal)
                putExtra("contactId", contactId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * Injection runs in the constructor, so appData is ready before attachBaseContext reads the
     * selected language from it.
     */
    init {
        OnPbxApplication.component.injectCallActivity(this)
    }

    @Inject
    lateinit var appData: AppData

    // Audio focus is abandoned with the same listener it was requested with
    val audioFocusListener = AudioFocusListener(0)


    /**
     * Wraps the base context in the stored language so resources resolve in that locale. A null
     * context is passed on as null.
     */
    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context?.let {
            val language = appData.selectedLanguage
            updateLocale(
                context,
                Locale(language)
            )
        })
    }

    /**
     * Index 0 is the fragment placed by the replace in onCreate; back handling is left entirely to
     * it.
     */
    override fun onBackPressed() {
        (supportFragmentManager.fragments.getOrNull(0) as BaseFragment).onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true if the fragment handled the key; otherwise the default key-up handling
        // runs.
        return (supportFragmentManager.fragments.getOrNull(0) as BaseFragment).onKey(keyCode, event) || super.onKeyUp(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // On API 26 the keyguard is dismissed and window flags are used. From API 27 the
        // activity's own show-when-locked and turn-screen-on setters are used instead. Older
        // versions rely on FLAG_DISMISS_KEYGUARD. Only the first and last branches keep the screen
        // on.
        when {
            SDK_INT == Build.VERSION_CODES.O -> {
                keyguardManager.requestDismissKeyguard(this, null)
                window.addFlags(
                    (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                )
            }
            SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                keyguardManager.requestDismissKeyguard(this, null)
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            }
            else -> {
                window.addFlags(
                    (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                )
            }
        }

        // The number extra is required. The name falls back to the number, so a call to "101" with
        // no name shows "101".
        val number = intent.getStringExtra("number")!!
        val name = intent.getStringExtra("name") ?: number
        val contactId = intent.getStringExtra("contactId")
        val isIncoming = intent.getBooleanExtra("isIncoming", false)
        val isInternal = intent.getBooleanExtra("isInternal", false)

        Logger.log(Thread.currentThread().name + " | CallActivity-onCreate() | number:$number, name:$name, contactId:$contactId, isIncoming:$isIncoming")

        // Requested before any fragment is shown. The same field instance is given to the
        // CallEndObserver instances below through this activity.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        var fragment: BaseFragment
        val bundle: Bundle
        // Both instances exist whatever the call direction: observers are attached to both, and an
        // accepted incoming call needs callFragment.
        val incomingCallFragment = IncomingCallFragment()
        val callFragment = CallFragment()

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (isIncoming) {
            fragment = incomingCallFragment
            bundle = Bundle().apply {
                putString("number", number)
                putString("name", name)
                putString("contactId", contactId)
            }
            (fragment).arguments = bundle
        } else {
            fragment = callFragment

            //init outgoing call
            val workManager = WorkManager.getInstance(applicationContext)
            // The unique name with REPLACE means any pending or running request under
            // "outgoingCallWorker" is replaced by this one.
            val outgoingCallRequest = OneTimeWorkRequest.Builder(OutgoingCallWorker::class.java)
                .setInputData(
                    workDataOf(
                        "name" to name,
                        "number" to number
                    )
                )
                .build()
            workManager.enqueueUniqueWork("outgoingCallWorker", ExistingWorkPolicy.REPLACE, Collections.singletonList(outgoingCallRequest))
            // Unlike the incoming bundle, this one also carries the isIncoming and isInternal
            // flags.
            bundle = Bundle().apply {
                putString("number", number)
                putString("name", name)
                putString("contactId", contactId)
                putBoolean("isIncoming", isIncoming)
                putBoolean("isInternal", isInternal)
            }
            (fragment).arguments = bundle
        }

        fragmentTransaction.replace(R.id.framelayout_container, fragment)
        fragmentTransaction.commit()
        // The observers are bound to this activity's lifecycle. CallEndObserver gets 0 from the
        // incoming fragment and 1 from the call fragment, which tells it where the end event came
        // from.
        incomingCallFragment.callEndedEvent.observe(this@CallActivity, CallEndObserver(audioManager, this, 0))
        incomingCallFragment.callAcceptedEvent.observe(
            this@CallActivity,
            CallAcceptedObserver(this, callFragment, number, name, contactId, isInternal)
        )
        callFragment.callEndedEvent.observe(this@CallActivity, CallEndObserver(audioManager, this, 1))

    }

}
