/*
 * Shows one call-history entry and its recording. Everything shown comes from
 * CallHistoryInfoViewModel through LiveData observed in onCreate, and every button and seek
 * gesture goes back to that view model. The view model outlives rotation, so the entry is loaded
 * only while it has none yet. Separate events open the call-back screen or show the
 * connection-lost toast.
 */
package com.cysazo.ui.call_history_info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.api.model.CallRecord
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.preferences.AppData
import com.cysazo.ui.call.CallActivity
import utils.updateLocale
import java.util.Locale
import javax.inject.Inject

/**
 * Details of one call-history entry (extra "callHistory"): type, date, participants, route and duration,
 * a call-back button, and the recording with play/pause, position and download when the panel has one.
 */
class CallHistoryInfoActivity : AppCompatActivity() {

    /**
     * Filled in the init block, before attachBaseContext reads the language from it.
     */
    @Inject
    lateinit var appData: AppData

    private val viewModel: CallHistoryInfoViewModel by viewModels()

    init {
        // attachBaseContext reads appData before onCreate.
        OnPbxApplication.appComponent.injectCallHistoryInfoActivity(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context in one set to the saved language, so the layout and strings
        // inflated below use it.
        super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_history_info)

        findViewById<ImageView>(R.id.imageview_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imageview_call).setOnClickListener {
            // Nothing happens while the view model has no number to call back.
            viewModel.phoneNumber?.let { viewModel.onCallClick(it) }
        }

        val record = findViewById<LinearLayout>(R.id.linearlayout_record)
        val recordStatus = findViewById<TextView>(R.id.textview_record_status)
        val play = findViewById<Button>(R.id.button_play)
        val seekBar = findViewById<SeekBar>(R.id.seekbar_record)
        play.setOnClickListener { viewModel.onPlayClick() }
        findViewById<Button>(R.id.button_download).setOnClickListener { viewModel.onDownloadClick() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player. The playerPositionLiveData observer
                // below also sets progress, and passing those changes on would seek on every
                // position update.
                if (fromUser) viewModel.onSeek(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // LiveData replays its latest value to a new observer, so a recreated screen redraws the
        // details from the view model.
        viewModel.callDetailsLiveData.observe(this, Observer { event ->
            event.peekContent().let { details ->
                findViewById<TextView>(R.id.textview_name).text = details.name
                findViewById<TextView>(R.id.textview_call_type).setText(details.callTypeRes)
                findViewById<TextView>(R.id.textview_date).text = details.creationDate
                findViewById<TextView>(R.id.textview_who).text = details.who
                findViewById<TextView>(R.id.textview_whom).text = details.whom
                findViewById<TextView>(R.id.textview_trunk).text = details.trunk
                findViewById<TextView>(R.id.textview_duration).text = details.callDuration
            }
        })
        viewModel.recordStateLiveData.observe(this, Observer { state ->
            record.visibility = if (state == CallRecord.State.UNAVAILABLE) View.GONE else View.VISIBLE
            recordStatus.visibility = if (state == CallRecord.State.UNAVAILABLE) View.VISIBLE else View.GONE
            recordStatus.setText(R.string.recording_unavailable)
            // Play is disabled while LOADING and shows "pause" only in PLAY, so every other state
            // offers "play".
            play.isEnabled = state != CallRecord.State.LOADING
            play.setText(if (state == CallRecord.State.PLAY) R.string.pause else R.string.play)
        })
        viewModel.durationLive.observe(this, Observer { duration ->
            seekBar.max = duration.toInt()
        })
        viewModel.playerPositionLiveData.observe(this, Observer { event ->
            seekBar.progress = event.peekContent().toInt()
        })
        viewModel.contactInfoResult.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let {
                startActivity(CallActivity.create(this, it.number, it.name, it.contactId, false, it.isInternal))
            }
        })
        viewModel.backEvent.observe(this, Observer { event ->
            if (event.consume()) Toast.makeText(this, R.string.connection_lost, Toast.LENGTH_SHORT).show()
        })

        // The view model survives rotation, so the entry is loaded only on first creation. A
        // missing "callHistory" extra, or one of another type, makes the cast throw.
        if (viewModel.callHistory == null) {
            viewModel.loadDetails(intent.getSerializableExtra("callHistory") as CallHistoryWithContact)
        }
    }
}
