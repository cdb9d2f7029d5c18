/*
 * Shows one text notification. The title, date and text come straight from the intent extras that
 * IntentBuilder writes. The action button and the call target come from TextNotificationViewModel
 * after loadNotification runs with the "id" extra. Phone numbers in the text become tappable spans
 * whose taps go to the view model, which answers through contactInfo to open the call screen.
 */
package com.cysazo.ui.notifications.text

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.preferences.AppData
import com.cysazo.ui.call.CallActivity
import com.google.android.material.button.MaterialButton
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import utils.updateLocale
import java.util.Locale
import javax.inject.Inject

/** Screen of one text notification: title, date, the text with tappable phone numbers, and a Details/Pay button. */
class TextNotificationActivity : AppCompatActivity() {

    @Inject
    lateinit var appData: AppData

    private val viewModel: TextNotificationViewModel by viewModels()

    init {
        // attachBaseContext reads appData before onCreate.
        OnPbxApplication.getAppComponent().injectTextNotificationActivity(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_notification)

        // An intent without an "id" extra throws here, before anything is shown.
        val notificationId = intent.getStringExtra("id")!!
        findViewById<TextView>(R.id.textview_title).text = intent.getStringExtra("title")
        // With no timestamp extra the default -1 is printed as a real date one millisecond before
        // the epoch, not left blank.
        findViewById<TextView>(R.id.textview_date).text = dateFormat.print(intent.getLongExtra("timestamp", -1))
        findViewById<TextView>(R.id.textview_message).apply {
            text = withPhoneLinks(intent.getStringExtra("message") ?: "")
            // Without LinkMovementMethod the TextView ignores taps on the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<ImageView>(R.id.imageview_back).setOnClickListener { finish() }

        val button = findViewById<MaterialButton>(R.id.button_action)
        button.setOnClickListener {
            // A null or empty link does nothing. Otherwise the system opens the URI in whatever
            // app handles it.
            viewModel.notification?.link?.takeIf { it.isNotEmpty() }?.let {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
        viewModel.buttonText.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let {
                button.text = it
                // The button is made visible only here, once the view model has a text for it.
                button.visibility = View.VISIBLE
            }
        })
        viewModel.contactInfo.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let {
                startActivity(CallActivity.create(this, it.number, it.name, it.contactId, false, it.isInternal))
            }
        })

        // Runs on every onCreate, so a recreated screen loads the notification again.
        viewModel.loadNotification(notificationId)
    }

    // Every phone number in the text calls that number when tapped.
    private fun withPhoneLinks(message: String) = SpannableString(message).apply {
        // Example: in "Call 8-800 now" the match "8-800" covers indices 5..9.
        PHONE_NUMBER.findAll(message).forEach { match ->
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.onPhoneNumberClick(match.value)
                }
            }, match.range.first, match.range.last + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    object IntentBuilder {

        fun createIntent(context: Context, id: String, type: String, message: String, title: String, timestamp: Long) =
            Intent(context, TextNotificationActivity::class.java).apply {
                putExtra("id", id)
                putExtra("type", type)
                putExtra("message", message)
                putExtra("title", title)
                putExtra("timestamp", timestamp)
            }
    }

    companion object {
        /**
         * JvmField exposes this as a static field to Java callers. The pattern has only numeric
         * fields, so the Russian locale does not change the output.
         */
        @JvmField
        val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm").withLocale(Locale("ru"))

        /**
         * An optional "+", a digit, one or more digits, spaces, parentheses or hyphens, then a
         * digit. A match needs at least three characters, so "12" is not matched but "123" is.
         */
        private val PHONE_NUMBER = Regex("\\+?\\d[\\d\\s()-]{1,}\\d")
    }
}
