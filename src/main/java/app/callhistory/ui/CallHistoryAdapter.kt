/*
 * A paged RecyclerView adapter for call-history rows. Each bound row shows direction, date and a
 * display name taken from the entry and its contact. Row and call-button taps go to the optional
 * contactClickListener. bindCall is in the companion so other call lists can draw the same icon
 * and date. DIFF matches rows by call id and redraws when anything in the pair changes.
 */
package app.callhistory.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.integration.ItemListAdapter
import com.cysazo.R
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.CallHistoryWithContact
import org.joda.time.format.DateTimeFormat

/**
 * Rows of the call history: direction (missed in red), the contact's amo name, name or the number, the date,
 * and a call button. A row tap opens the entry, the button calls the number.
 */
class CallHistoryAdapter : PagingDataAdapter<CallHistoryWithContact, CallHistoryAdapter.ViewHolder>(DIFF) {

    /**
     * Adds the call-button tap to the shared item-click callback.
     */
    interface ContactClickListener : ItemListAdapter.OnItemClickListener<CallHistoryWithContact> {
        fun onCallClick(item: CallHistory)
    }

    /**
     * Read at click time, so setting it after rows are bound still takes effect; null makes taps
     * do nothing.
     */
    var contactClickListener: ContactClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_call_history, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for placeholders not yet loaded; a recycled holder then keeps what
        // it showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val type = view.findViewById<ImageView>(R.id.imageview_call_type)
        private val name = view.findViewById<TextView>(R.id.textview_call_name)
        private val date = view.findViewById<TextView>(R.id.textview_call_date)
        private val call = view.findViewById<ImageView>(R.id.imageview_call)

        fun bind(item: CallHistoryWithContact) {
            val callHistory = item.callHistory
            bindCall(type, date, callHistory)
            // Takes the first non-empty of: the contact's amo name, the contact's name, the
            // entry's amo name. If all are missing, it shows the raw number; a contact with empty
            // names and no amo names shows the number.
            name.text = item.contact?.amoName?.takeIf { it.isNotEmpty() }
                ?: item.contact?.name?.takeIf { it.isNotEmpty() }
                ?: callHistory.amoName?.takeIf { it.isNotEmpty() }
                ?: callHistory.number
            // Listeners are rebound on each bind, so a recycled holder always reports its current
            // item.
            itemView.setOnClickListener { contactClickListener?.onItemClick(item) }
            call.setOnClickListener { contactClickListener?.onCallClick(callHistory) }
        }
    }

    companion object {
        /**
         * Day, month and four-digit year, then 24-hour time.
         */
        private val DATE_FORMAT = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

        /** The part of a call row that every call list shows: direction (missed in red) and date. */
        fun bindCall(type: ImageView, date: TextView, callHistory: CallHistory) {
            type.setImageResource(if (callHistory.isFromMe) R.drawable.ic_outgoing_call else R.drawable.ic_incoming_call)
            // Set to null for calls that are not missed, because holders are reused and would
            // otherwise keep an old red tint.
            type.imageTintList = if (callHistory.isMissed)
                ColorStateList.valueOf(ContextCompat.getColor(type.context, R.color.decline)) else null
            // Joda prints the millisecond timestamp in the default time zone.
            date.text = DATE_FORMAT.print(callHistory.creationTimestamp)
        }

        private val DIFF = object : DiffUtil.ItemCallback<CallHistoryWithContact>() {
            // Identity is the call-history id alone; any change in the pair counts as a content
            // change through equals.
            override fun areItemsTheSame(oldItem: CallHistoryWithContact, newItem: CallHistoryWithContact) =
                oldItem.callHistory.id == newItem.callHistory.id
            override fun areContentsTheSame(oldItem: CallHistoryWithContact, newItem: CallHistoryWithContact) =
                oldItem == newItem
        }
    }
}
