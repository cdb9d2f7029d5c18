/*
 * Lists a contact's phone numbers in rows built on the shared ItemListAdapter, which is given the
 * click listener. That listener's onItemClick forwards the number to onPhoneNumberClicked. Each
 * number is passed to validateItem just before its row is bound.
 */
package contactinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.integration.ItemListAdapter
import com.cysazo.R
import com.cysazo.data.db.model.PhoneNumber

/** The numbers of a contact card: number and label; a tap calls the number. */
class PhoneNumberAdapter(private val listener: PhoneNumberClickListener) : ItemListAdapter<PhoneNumber>(listener) {

    interface PhoneNumberClickListener : OnItemClickListener<PhoneNumber> {
        fun validateItem(item: PhoneNumber)
        fun onPhoneNumberClicked(phoneNumber: PhoneNumber)
        /**
         * The generic item click is routed to onPhoneNumberClicked by default.
         */
        override fun onItemClick(item: PhoneNumber) = onPhoneNumberClicked(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        PhoneNumberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_phone_number, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position] as PhoneNumber
        listener.validateItem(item)
        holder.bind(item)
    }

    inner class PhoneNumberViewHolder(view: View) : ItemViewHolder(view) {
        override fun bind(item: PhoneNumber) {
            // The base holder's bind runs before the number and label are set.
            super.bind(item)
            itemView.findViewById<TextView>(R.id.textview_number).text = item.number
            itemView.findViewById<TextView>(R.id.textview_label).text = item.label
        }
    }
}
