/*
 * Function0 that, when invoked, returns the DAO's paged call history from the view model's
 * injected ContactsRepository, reached through its local data source. It reads the repository
 * field at each call, so it throws UninitializedPropertyAccessException if invoked before
 * injection has set it.
 */
package com.cysazo.ui.call_history;

import com.cysazo.data.repository.contacts.ContactsRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AllCallsSource extends Lambda implements Function0 {
    public final CallHistoryViewModel viewModel;

    public AllCallsSource(CallHistoryViewModel callHistoryViewModel) {
        super(0);
        this.viewModel = callHistoryViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ContactsRepository contactsRepository = this.viewModel.contactsRepository;
        if (contactsRepository != null) {
            return contactsRepository.localDataSource.contactsDao.getPagedCallHistory();
        }
        Intrinsics.throwUninitializedPropertyAccessException("contactsRepository");
        throw null;
    }
}
