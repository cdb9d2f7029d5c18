/*
 * Shows a paged list of notifications and sends each opened notification to a detail screen picked
 * by the view model. onCreate connects the adapter to the view model's paging flow, the swipe
 * refresh, the clear-all menu and the no-connection banner. LiveData events from the view model
 * then start the text, quality score or personal recommendation activity. An incoming intent with
 * an "id" extra is rebuilt into a Notification and opened once, on a fresh start only.
 * IntentBuilder creates intents carrying those extras.
 */
package com.cysazo.ui.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.integration.ItemListAdapter
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.Notification
import com.cysazo.data.preferences.AppData
import com.cysazo.panel.ui.notifications.NotificationsAdapter
import com.cysazo.panel.ui.notifications.NotificationsViewModel
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationActivity
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationActivity
import com.cysazo.ui.notifications.text.TextNotificationActivity
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import com.cysazo.R
import utils.updateLocale

class NotificationsActivity : AppCompatActivity(), ItemListAdapter.OnItemClickListener<Notification> {

    @Inject
    lateinit var appData: AppData

    /**
     * Together with the savedInstanceState check, this keeps the notification from the launching
     * intent from being opened a second time while the activity is alive.
     */
    private var intentHandled = false

    private val viewModel: NotificationsViewModel by viewModels()

    private lateinit var popupMenu: PopupMenu

    init {
        // Injection runs at construction, before attachBaseContext reads appData.language. If it
        // were moved to onCreate, appData would still be uninitialised when the locale is applied.
        OnPbxApplication.getAppComponent().injectNotificationsActivity(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context in the stored language's locale. A null newBase is passed through
        // unchanged.
        super.attachBaseContext(newBase?.let { updateLocale(it, Locale(appData.language)) })
    }

    override fun onItemClick(item: Notification) {
        viewModel.openNotification(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_notifications)

        // A missing message or type becomes an empty string. The timestamp extra is multiplied by
        // 1000 and stored as text, so 1700 gives "1700000" and a missing extra gives "-1000".
        intent.getStringExtra("id")?.let { id ->
            if (!intentHandled && savedInstanceState == null) {
                intentHandled = true

                viewModel.openNotification(
                    Notification(
                        id,
                        intent.getStringExtra("title")!!,
                        intent.getStringExtra("message") ?: "",
                        intent.getStringExtra("type") ?: "",
                        null,
                        null,
                        (intent.getLongExtra("timestamp", -1) * 1000).toString(),
                        false
                    )
                )
            }
        }

        val adapter = NotificationsAdapter()
            .apply {
                this.clickListener = this@NotificationsActivity
            }
        findViewById<RecyclerView>(R.id.recyclerview_notifications).adapter = adapter

        findViewById<ImageView>(R.id.imageview_back).setOnClickListener {
            onBackPressed()
        }

        popupMenu = PopupMenu(
            ContextThemeWrapper(this, R.style.NotificationsPopupMenu),
            findViewById(R.id.imageview_more)
        )
        popupMenu.menuInflater.inflate(R.menu.menu_notifications, popupMenu.menu)

        // distinctUntilChanged drops repeated emissions. collectLatest cancels a pending
        // submitData when a newer PagingData arrives.
        lifecycleScope.launch {
            val pager = viewModel.getNotifications().distinctUntilChanged()

            pager.collectLatest {
                adapter.submitData(it)
            }
        }

        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_clear_all -> viewModel.onClearNotificationsClick()
            }
            // Returning true marks the click as consumed for every menu item, including ids that
            // have no branch.
            true
        }

        findViewById<ImageView>(R.id.imageview_more).setOnClickListener {
            popupMenu.show()
        }

        // Runs on every load-state change. The spinner follows the refresh state, and the empty
        // view depends only on the adapter's current item count, so it can also appear while the
        // first page is still loading.
        adapter.addLoadStateListener { state: CombinedLoadStates ->
            findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout)?.let {
                it.isRefreshing = state.refresh is LoadState.Loading
            }
            findViewById<LinearLayout>(R.id.linearlayout_empty_notifications)?.let {
                it.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }

        adapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    // Scrolls to the top only when exactly one item is inserted at position 0. A
                    // block of 20 inserted at 0 does not scroll.
                    if (positionStart == 0 && itemCount == 1) {
                        findViewById<RecyclerView>(R.id.recyclerview_notifications)?.scrollToPosition(0)
                    }
                }
            }
        )

        viewModel.textNotification.observe(this, Observer {
            // A screen starts only when contentIfNotHandled yields a notification.
            // timestamp.toLong() parses the stored string, so a non-numeric value throws
            // NumberFormatException.
            it.contentIfNotHandled?.let { notification ->
                TextNotificationActivity.IntentBuilder.createIntent(
                    this,
                    notification.id,
                    notification.type,
                    notification.message,
                    notification.title,
                    notification.timestamp.toLong()
                ).also {
                    startActivity(it)
                }
            }
        })

        viewModel.qualityScoreNotification.observe(this, Observer {
            it.contentIfNotHandled?.let { notification ->
                QualityScoreNotificationActivity.IntentBuilder.createIntent(
                    this,
                    notification.id,
                    notification.title,
                    notification.timestamp.toLong()
                ).also {
                    startActivity(it)
                }
            }
        })

        // Here the intent is built inside let and started in the chained also. A null content
        // skips both steps.
        viewModel.personalRecommendationNotification.observe(this, Observer { data ->
            data.contentIfNotHandled?.let { notification ->
                PersonalRecommendationNotificationActivity.IntentBuilder.createIntent(
                    this,
                    notification.id,
                    notification.title,
                    notification.timestamp.toLong()
                )
            }?.also {
                this.startActivity(it)
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setOnRefreshListener {
            adapter.refresh()
        }

        viewModel.refreshEvent.observe(this, Observer {
            // The list reloads only when consume() returns true for this event.
            if (it.consume())
                adapter.refresh()
        })

        viewModel.connectionState.observe(this, Observer {
            if (it) {
                // A reload happens on reconnection only if the banner is currently visible,
                // meaning a lost connection was seen earlier. A first true value with no earlier
                // loss does not reload.
                if (findViewById<LinearLayout>(R.id.linearlayout_no_connection).visibility == View.VISIBLE) {
                    adapter.refresh()
                }
                findViewById<LinearLayout>(R.id.linearlayout_no_connection)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.linearlayout_no_connection)?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Writes the extras that onCreate reads back. The timestamp is stored as a Long so that
     * getLongExtra finds it, and a null id means onCreate opens nothing.
     */
    object IntentBuilder {

        fun createIntent(context: Context, id: String?, type: String?, message: String?, title: String?, timestamp: Long) =
            Intent(context, NotificationsActivity::class.java).apply {
                putExtra("id", id)
                putExtra("message", message)
                putExtra("timestamp", timestamp)
                putExtra("title", title)
                putExtra("type", type)
            }
    }
}
