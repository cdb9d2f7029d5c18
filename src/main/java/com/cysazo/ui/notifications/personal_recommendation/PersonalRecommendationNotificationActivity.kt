/*
 * Shows one personal call-statistics recommendation opened from a notification. IntentBuilder
 * packs an id, title and timestamp into the launch intent, and onCreate reads them back, asks the
 * view model to load the data and fills the header. When recommendationData emits, the observer
 * fills the counters, durations and percentages and draws two weekday bar charts through
 * setupBarChart. The apply button posts an Event to messageEvents, and the activity opens it as a
 * web link through a chooser. appData must be injected in init, before the framework calls
 * attachBaseContext.
 */
package com.cysazo.ui.notifications.personal_recommendation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.api.model.PersonalRecommendationData
import com.cysazo.data.preferences.AppData
import event.Event
import reactivecircus.flowbinding.android.view.clicks
import s5.loadPersonalRecommendation
import utils.updateLocale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.joda.time.format.DateTimeFormat
import java.util.Locale
import javax.inject.Inject
import kotlin.math.ceil

class PersonalRecommendationNotificationActivity : AppCompatActivity() {
    @Inject
    lateinit var appData: AppData
    /**
     * Created lazily on first use and scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private val viewModel: PersonalRecommendationNotificationViewModel by viewModels()

    init {
        // Runs at construction, so appData is already set when the framework calls
        // attachBaseContext, which happens before onCreate.
        OnPbxApplication.appComponent.inject(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // When newBase is null, the run block is skipped and null goes to super unchanged.
        val context = newBase?.run {
            val language = appData.selectedLanguage
            updateLocale(this, Locale(language))
        }
        super.attachBaseContext(context)
    }

    /**
     * The extra keys written here must match the ones onCreate reads with getStringExtra and
     * getLongExtra.
     */
    object IntentBuilder {

        fun createIntent(context: Context, id: String, title: String, timestamp: Long) =
            Intent(context, PersonalRecommendationNotificationActivity::class.java).apply {
                putExtra("id", id)
                putExtra("title", title)
                putExtra("timestamp", timestamp)
            }
    }

    /**
     * The Joda formatters are immutable and shared by every instance, and both use the fixed "ru"
     * locale.
     */
    companion object {
        private val dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm").withLocale(Locale("ru"))

        private val timeFormatter = DateTimeFormat.forPattern("HH:mm:ss").withLocale(Locale("ru"))

        /**
         * Draws one horizontal bar per weekday from callInfo, with the colour resource as the bar
         * colour and with scrolling, scaling, labels and legend turned off.
         */
        private fun setupBarChart(activity: PersonalRecommendationNotificationActivity,
                                  callInfo: PersonalRecommendationData.CallInfo,
                                  barChart: HorizontalBarChart,
                                  @ColorRes
                                  color: Int) {
            barChart.xAxis.apply {
                setDrawGridLines(false)
                textSize = 14f
                yOffset = 8f
                typeface = ResourcesCompat.getFont(activity, R.font.montserrat_regular)
                textColor = ContextCompat.getColor(activity, R.color.jumbo)
                position = XAxis.XAxisPosition.BOTTOM
            }

            // Entries are laid out from Sunday (x = 0) up to Monday (x = 6)
            barChart.xAxis.valueFormatter = object : ValueFormatter() {
                // Maps x to a label by index, so x = 0 gives the Sunday label and x = 6 the Monday
                // one. Any other x yields an empty label.
                override fun getFormattedValue(value: Float): String =
                        listOf("Вс", "Сб", "Пт", "Чт", "Ср", "Вт", "Пн").getOrElse(value.toInt()) { "" }
            }

            // The list always has seven elements, so max() has a value. It becomes the axis
            // maximum, so the busiest day's bar fills the full length.
            val maxCallCount = listOf(callInfo.mondayCount,
                    callInfo.tuesdayCount,
                    callInfo.wednesdayCount,
                    callInfo.thursdayCount,
                    callInfo.fridayCount,
                    callInfo.saturdayCount,
                    callInfo.sundayCount).max()

            barChart.axisLeft.apply {
                isGranularityEnabled = true
                axisMinimum = 0f
                axisMaximum = maxCallCount.toFloat()
                setDrawAxisLine(false)
                setDrawGridLines(false)
                setDrawLabels(false)
            }

            // Sorting by x puts Sunday first. Chart data sets expect entries in ascending x order.
            val entries = listOf(
                    BarEntry(6f, callInfo.mondayCount.toFloat()),
                    BarEntry(5f, callInfo.tuesdayCount.toFloat()),
                    BarEntry(4f, callInfo.wednesdayCount.toFloat()),
                    BarEntry(3f, callInfo.thursdayCount.toFloat()),
                    BarEntry(2f, callInfo.fridayCount.toFloat()),
                    BarEntry(1f, callInfo.saturdayCount.toFloat()),
                    BarEntry(0f, callInfo.sundayCount.toFloat()),
            ).sortedBy { it.x }

            val dataSet = BarDataSet(entries, null).apply {
                // this.color is the data set's property. The bare color is the resource id
                // parameter, resolved to an actual colour here.
                this.color = activity.resources.getColor(color)
            }

            val barData = BarData(dataSet)

            barData.apply {
                dataSets.forEach {
                    it.setDrawValues(false)
                }

                dataSets.forEach {
                    it.setDrawIcons(false)
                }
            }

            // Bars sit one x unit apart, so a width of 0.7 leaves a 0.3 gap between neighbours.
            barData.barWidth = 0.7f

            barChart.data = barData
            barChart.setExtraBottomOffset(16F)
            // Showing at most seven x values, resetting the zoom and moving to x = 0 keeps the
            // whole week on screen without scrolling.
            barChart.setVisibleXRangeMaximum(7f)
            barChart.zoom(1f, 1f, 0f, 0f)
            barChart.moveViewToX(0f)

            barChart.apply {
                setNestedScrollingEnabled(false)
                axisRight.apply { isEnabled = false }
                setDragEnabled(false)
                legend.isEnabled = false
                description.isEnabled = false
                setScaleEnabled(false)
                // notifyDataSetChanged makes the chart recompute its bounds from the new data, and
                // invalidate then redraws it.
                notifyDataSetChanged()
            }
            barChart.invalidate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_recommendation_notification)
        // The !! throws if the extra is absent. Intents built by IntentBuilder always carry it.
        val notificationId = intent.getStringExtra("id")!!
        val title = intent.getStringExtra("title")!!
        // Falls back to -1 when the extra is missing, and that value is printed as it is.
        val date = intent.getLongExtra("timestamp", -1)
        // Loading starts before the observers below are attached. LiveData still delivers the
        // latest value once observation begins.
        viewModel.loadPersonalRecommendation(notificationId)
        findViewById<MaterialTextView>(R.id.textview_title).text = title
        findViewById<MaterialTextView>(R.id.textview_date).text = dateTimeFormatter.print(date)


        findViewById<ImageView>(R.id.imageview_back).setOnClickListener {
            finish()
        }
        // The click flow is collected in lifecycleScope, so collection stops when the activity is
        // destroyed. Each click posts a fresh Event.
        findViewById<MaterialButton>(R.id.button_apply).run {
            clicks().onEach {
                viewModel.messageEvents.value = Event("https://panel.example/reports")
            }.launchIn(this@PersonalRecommendationNotificationActivity.lifecycleScope)
        }

        // The browser opens only when the event yields a non-null url.
        viewModel.messageEvents.observe(this, { event ->
            val url = event.getContentIfNotHandled()
            if (url != null) {
                // This constructor takes an action as its first argument, so the next line
                // replaces that action with ACTION_VIEW. The url is decoded before it is parsed.
                val intent = Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(Uri.decode(url)))
                intent.action = Intent.ACTION_VIEW
                startActivity(Intent.createChooser(intent, getString(R.string.statistic)))
            }
        })

        // Each emission rewrites every field and rebuilds both charts from scratch.
        viewModel.recommendationData.observe(this, { recommendationData ->
            findViewById<MaterialTextView>(R.id.textview_incoming_calls).text = recommendationData.incoming.count.toString()
            findViewById<MaterialTextView>(R.id.textview_outgoing_calls).text = recommendationData.outgoing.count.toString()
            findViewById<MaterialTextView>(R.id.textview_missed_calls).text = recommendationData.missed.count.toString()
            findViewById<MaterialTextView>(R.id.textview_missed_callback_count).text = recommendationData.missed.nonContactedCount.toString()
            // A missing vox counts as zero, so the three vox views are hidden when vox is absent
            // or both of its values are zero. Nothing in this observer makes them visible again.
            if ((recommendationData.vox?.balance ?: 0f) == 0f && (recommendationData.vox?.debited ?: 0f) == 0f) {
                findViewById<LinearLayout>(R.id.linearlayout_vox_balance).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearlayout_vox_outcome).visibility = View.GONE
                findViewById<MaterialTextView>(R.id.textview_vox_outcome_label).visibility = View.GONE
            }
            // Swaps the decimal point for a comma, so a balance of 12.5 shows as "12,5" followed
            // by the ruble sign.
            findViewById<MaterialTextView>(R.id.textview_vox_balance).text = "${recommendationData.vox?.balance.toString()?.let { if (recommendationData.vox != null) it.replace(".", ",") else null }} \u20BD"
            findViewById<MaterialTextView>(R.id.textview_vox_outcome).text = "${recommendationData.vox?.debited.toString()?.let { it.replace(".", ",") }} \u20BD"
            findViewById<MaterialTextView>(R.id.textview_unique_incoming).text = recommendationData.incoming.uniqueCount.toString()
            // The durations are seconds, multiplied by 1000 into milliseconds and printed in UTC
            // so that the device time zone adds no offset. For example, 75 seconds becomes 75000
            // ms and prints as "00:01:15".
            findViewById<MaterialTextView>(R.id.textview_average_call_wait).text = timeFormatter.withZoneUTC().print((recommendationData.incoming.averageCallWaitingTime.times(1000)).toLong())
            findViewById<MaterialTextView>(R.id.textview_average_call_time).text = timeFormatter.withZoneUTC().print((recommendationData.incoming.averageCallTalkTime.times(1000)).toLong())
            findViewById<MaterialTextView>(R.id.textview_unique_outgoing).text = recommendationData.outgoing.uniqueCount.toString()
            findViewById<MaterialTextView>(R.id.textview_total_call_time).text = timeFormatter.withZoneUTC().print((recommendationData.outgoing.callTalkTimeSum.times(1000)).toLong())
            findViewById<MaterialTextView>(R.id.textview_average_outgoing_call_time).text = timeFormatter.withZoneUTC().print((recommendationData.outgoing.averageCallTalkTime.times(1000)).toLong())
            findViewById<MaterialTextView>(R.id.textview_unique_missed).text = recommendationData.missed.uniqueCount.toString()
            // Missed calls as a share of incoming calls, rounded up. For example, 5 missed out of
            // 40 incoming gives 0.125 × 100 = 12.5, and ceil makes it 13.
            findViewById<MaterialTextView>(R.id.textview_missed).text = String.format(getString(R.string.percents_format), ceil((recommendationData.missed.count.toFloat().div(recommendationData.incoming.count)).times(100)).toInt())
            // Uses the same rounding, but with the count of missed calls that have no later
            // contact as the numerator.
            findViewById<MaterialTextView>(R.id.textview_missed_callback).text = String.format(getString(R.string.percents_format), ceil((recommendationData.missed.nonContactedCount.toFloat().div(recommendationData.incoming.count)).times(100)).toInt())

            // Per-day counts go into fixed text views, one per weekday, for both incoming and
            // missed calls.
            findViewById<MaterialTextView>(R.id.textview_monday_incoming).text = recommendationData.incoming.mondayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_tuesday_incoming).text = recommendationData.incoming.tuesdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_wednesday_incoming).text = recommendationData.incoming.wednesdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_thursday_incoming).text = recommendationData.incoming.thursdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_friday_incoming).text = recommendationData.incoming.fridayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_saturday_incoming).text = recommendationData.incoming.saturdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_sunday_incoming).text = recommendationData.incoming.sundayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_monday_missed).text = recommendationData.missed.mondayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_tuesday_missed).text = recommendationData.missed.tuesdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_wednesday_missed).text = recommendationData.missed.wednesdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_thursday_missed).text = recommendationData.missed.thursdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_friday_missed).text = recommendationData.missed.fridayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_saturday_missed).text = recommendationData.missed.saturdayCount.toString()
            findViewById<MaterialTextView>(R.id.textview_sunday_missed).text = recommendationData.missed.sundayCount.toString()

            // Both charts share setupBarChart and differ only in their data source and colour
            // resource.
            setupBarChart(
                    this,
                    recommendationData.incoming,
                    findViewById(R.id.bar_chart_incoming),
                    R.color.water_leaf)

            setupBarChart(
                    this,
                    recommendationData.missed,
                    findViewById(R.id.bar_chart_missed),
                    R.color.mauvelous)
        })
    }
}
