package com.cysazo.ui.contact.amo;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseIntegrationViewModel;

import javax.inject.Inject;

import com.work.dottest.di.AppComponent;

public final class ContactAmoViewModel extends BaseIntegrationViewModel {
    @Inject
    public ContactsRepository contactsRepository;

    public ContactAmoViewModel() {
        AppComponent appComponent = OnPbxApplication.appComponent;
        ((AppComponent) OnPbxApplication.Companion.getAppComponent()).injectContactAmoViewModel(this);
    }
}
