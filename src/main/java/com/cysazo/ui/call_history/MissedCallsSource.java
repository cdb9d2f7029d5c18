/*
 * Function0 that, when invoked, returns the DAO's paged list of missed calls from the view model's
 * injected ContactsRepository. It reads the repository field at each call, and a null one makes it
 * throw UninitializedPropertyAccessException instead of reaching the DAO.
 */
package com.cysazo.ui.call_history;

import com.cysazo.data.repository.contacts.ContactsRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MissedCallsSource extends Lambda implements Function0 {
    public final CallHistoryViewModel viewModel;

    public MissedCallsSource(CallHistoryViewModel callHistoryViewModel) {
        super(0);
        this.viewModel = callHistoryViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ContactsRepository contactsRepository = this.viewModel.contactsRepository;
        if (contactsRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactsRepository");
            throw null;
        }
        return contactsRepository.localDataSource.contactsDao.getPagedMissedCalls();
    }
}
