/*
 * Gets its contacts repository from the application component as soon as it is constructed; all
 * other behaviour comes from BaseIntegrationViewModel.
 */
package com.cysazo.ui.contact.amo;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseIntegrationViewModel;

import javax.inject.Inject;


public final class ContactAmoViewModel extends BaseIntegrationViewModel {
    @Inject
    public ContactsRepository contactsRepository;

    public ContactAmoViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectContactAmoViewModel(this);
    }
}
