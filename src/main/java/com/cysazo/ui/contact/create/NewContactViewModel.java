/*
 * Keeps the injected contacts repository and the savedContactId LiveData that NewContactActivity
 * observes; each posted Event carries the new contact's id, which the activity returns to its
 * caller.
 */
package com.cysazo.ui.contact.create;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseViewModel;

import javax.inject.Inject;

import event.Event;

public final class NewContactViewModel extends BaseViewModel {
    @Inject
    public ContactsRepository contactRepository;

    public final MutableLiveData<Event<String>> savedContactId;

    public NewContactViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectNewContactViewModel(this);
        savedContactId = (new MutableLiveData<Event<String>>());
    }
}
