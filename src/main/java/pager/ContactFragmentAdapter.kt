package pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import amo.contact.ContactAmoFragment
import com.cysazo.data.api.model.AmoStatus
import contactinfo.ContactInfoFragment
import contacts.callhistory.ContactCallHistoryFragment

/**
 * The tabs of the contact card: info (numbers), call history, amoCRM; each gets the card's extras
 * (contactId) as arguments. The card hands its amoCRM status and name to the info and amoCRM tabs.
 */
class ContactFragmentAdapter(activity: FragmentActivity, private val extras: Bundle?) : FragmentStateAdapter(activity) {

    class TabData {
        val amoStatus = MutableLiveData<AmoStatus>()
        val contactName = MutableLiveData<String>()
    }

    val infoTab = TabData()
    val amoTab = TabData()

    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ContactInfoFragment()
        1 -> ContactCallHistoryFragment()
        else -> ContactAmoFragment()
    }.apply { arguments = extras }
}
