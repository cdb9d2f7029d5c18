/*
 * Binds paged Notification items into item_notification rows. The paging library supplies the
 * items and DIFF decides which rows changed. Each ViewHolder fills its three text views in bind
 * and sends a tap to clickListener, which the owner sets and may leave null.
 */
package com.cysazo.panel.ui.notifications

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.integration.ItemListAdapter
import com.cysazo.R
import com.cysazo.data.api.model.Notification
import org.joda.time.format.DateTimeFormat

/** Rows of the notifications list: title (bold while unread), text and date; a tap opens the notification. */
class NotificationsAdapter : PagingDataAdapter<Notification, NotificationsAdapter.ViewHolder>(DIFF) {

    /**
     * Read when a row is tapped, not when it is bound, so setting it after rows are bound still
     * takes effect.
     */
    var clickListener: ItemListAdapter.OnItemClickListener<Notification>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem gives null for a placeholder row that is not loaded yet, and such a row keeps
        // whatever it showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.textview_notification_title)
        private val message = view.findViewById<TextView>(R.id.textview_notification_message)
        private val date = view.findViewById<TextView>(R.id.textview_notification_date)

        fun bind(notification: Notification) {
            title.text = notification.title
            // Both weights are set explicitly because holders are reused: a row that was bold for
            // an unread item must turn normal again.
            title.setTypeface(null, if (notification.isRead) Typeface.NORMAL else Typeface.BOLD)
            message.text = notification.message
            // The timestamp string is read as epoch milliseconds, and text that is not a whole
            // number, such as "" or "abc", leaves the date blank.
            date.text = notification.timestamp.toLongOrNull()?.let { DATE_FORMAT.print(it) } ?: ""
            itemView.setOnClickListener { clickListener?.onItemClick(notification) }
        }
    }

    companion object {
        private val DATE_FORMAT = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

        private val DIFF = object : DiffUtil.ItemCallback<Notification>() {
            // Rows are matched by id and then redrawn only when equals reports a change, such as a
            // different isRead.
            override fun areItemsTheSame(oldItem: Notification, newItem: Notification) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Notification, newItem: Notification) = oldItem == newItem
        }
    }
}
