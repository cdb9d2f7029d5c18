/*
 * A paged RecyclerView adapter for contacts. Each row is bound from its loaded item, and
 * placeholders are skipped. Row taps go to the listener given in the constructor. DIFF keys rows
 * by contactId and redraws on any change to the contact or its numbers.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cysazo.R
import com.cysazo.data.db.model.ContactWithPhoneNumbers

/**
 * Rows of the contact list: the amo name or name, under it the extension (colleagues) or the first number.
 * A row tap goes to the listener.
 */
class ContactsAdapter(private val listener: OnContactClickListener) :
    PagingDataAdapter<ContactWithPhoneNumbers, ContactsAdapter.ViewHolder>(DIFF) {

    interface OnContactClickListener {
        fun onContactClick(contact: ContactWithPhoneNumbers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
    )

    /**
     * Placeholder positions give null and are left unbound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.textview_contact_name)
        private val number = view.findViewById<TextView>(R.id.textview_contact_number)

        fun bind(item: ContactWithPhoneNumbers) {
            val contact = item.contact
            // A null or empty amo name falls back to the plain name.
            name.text = contact.amoName?.takeIf { it.isNotEmpty() } ?: contact.name
            // A contact with a sipId always shows its internal number, even when it also has phone
            // numbers. Others show their first number, or empty text when they have none.
            number.text = if (contact.sipId != null) contact.internalNumber else item.phoneNumbers?.firstOrNull()?.number ?: ""
            // Rebound on each bind so a recycled row reports its current item.
            itemView.setOnClickListener { listener.onContactClick(item) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ContactWithPhoneNumbers>() {
            override fun areItemsTheSame(oldItem: ContactWithPhoneNumbers, newItem: ContactWithPhoneNumbers) =
                oldItem.contact.contactId == newItem.contact.contactId
            override fun areContentsTheSame(oldItem: ContactWithPhoneNumbers, newItem: ContactWithPhoneNumbers) =
                oldItem == newItem
        }
    }
}
