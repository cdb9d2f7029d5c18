package com.cysazo.ui.contact_list

import androidx.paging.PagingData
import androidx.paging.map
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContactPagingFlowAlt(private val source: Flow<PagingData<Contact>>) :
    Flow<PagingData<ContactWithPhoneNumbers>> {
    override suspend fun collect(collector: FlowCollector<PagingData<ContactWithPhoneNumbers>>) =
        source.collect(ContactPagingFlowAltCollector(collector))

    class ContactPagingFlowAltCollector(private val collector: FlowCollector<PagingData<ContactWithPhoneNumbers>>) :
        FlowCollector<PagingData<Contact>> {
        override suspend fun emit(value: PagingData<Contact>) {
            val contactWithPhone = value.map { ContactWithPhoneNumbers(it, null) }
            collector.emit(contactWithPhone)
        }

    }
}
