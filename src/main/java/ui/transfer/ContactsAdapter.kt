/*
 * Lists Contact rows in a RecyclerView and reports the tapped row's contact to the listener given
 * at construction. submitList replaces the whole list and redraws. Binding fills each row's name
 * and internal number, and attaches a click handler that captures that row's contact.
 */
package ui.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysazo.R
import com.cysazo.data.db.model.Contact

/** Rows of the colleagues a call can be transferred to; a tap selects one. */
class ContactsAdapter(private val listener: ContactSelectListener) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    interface ContactSelectListener {
        fun onContactSelected(contact: Contact)
    }

    /**
     * Starts empty, so the adapter shows no rows until the first submitList.
     */
    private var items: List<Contact> = emptyList()

    fun submitList(list: List<Contact>) {
        items = list
        // There is no diffing, so every visible row is rebound after each submit, even when the
        // list is unchanged.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = items[position]
        // A non-null amoName wins over name. For example, amoName "Rob" with name "Bob" shows
        // "Rob".
        holder.itemView.findViewById<TextView>(R.id.textview_contact_name).text = contact.amoName ?: contact.name
        holder.itemView.findViewById<TextView>(R.id.textview_contact_number).text = contact.internalNumber
        // The handler is replaced on each bind, so a recycled row view reports the contact it is
        // bound to now, not an earlier one.
        holder.itemView.setOnClickListener { listener.onContactSelected(contact) }
    }

    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
