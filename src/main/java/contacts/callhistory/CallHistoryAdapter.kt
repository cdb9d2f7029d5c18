/*
 * Pages one contact's call history into rows through PagingDataAdapter. DIFF matches rows by
 * call-history id and redraws a row when anything in the entry changes. Each row takes its
 * direction icon and date from the binding in app.callhistory.ui.CallHistoryAdapter and shows the
 * number as its name. A tap on the call button sends the whole entry to the listener.
 */
package contacts.callhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cysazo.R
import com.cysazo.data.db.model.CallHistoryWithRecord

/** Rows of one contact's call history: direction (missed in red), the number, the date; the call button calls back. */
class CallHistoryAdapter(private val listener: OnCallClickListener) :
    PagingDataAdapter<CallHistoryWithRecord, CallHistoryAdapter.ViewHolder>(DIFF) {

    interface OnCallClickListener {
        fun onCallClick(callHistory: CallHistoryWithRecord)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_call_history, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and such a row is left as
        // the holder was.
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val type = view.findViewById<ImageView>(R.id.imageview_call_type)
        private val name = view.findViewById<TextView>(R.id.textview_call_name)
        private val date = view.findViewById<TextView>(R.id.textview_call_date)
        private val call = view.findViewById<ImageView>(R.id.imageview_call)

        fun bind(item: CallHistoryWithRecord) {
            val callHistory = item.callHistory
            // A same-named class in another package, so the full name avoids a clash with this
            // one.
            app.callhistory.ui.CallHistoryAdapter.bindCall(type, date, callHistory)
            name.text = callHistory.number
            call.setOnClickListener { listener.onCallClick(item) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CallHistoryWithRecord>() {
            override fun areItemsTheSame(oldItem: CallHistoryWithRecord, newItem: CallHistoryWithRecord) =
                oldItem.callHistory.id == newItem.callHistory.id
            override fun areContentsTheSame(oldItem: CallHistoryWithRecord, newItem: CallHistoryWithRecord) =
                oldItem == newItem
        }
    }
}
