/*
 * Holds the contact editor's state. The coroutines started by the edit activity publish to
 * saveResult, saveError and closeEvent, which that activity observes. The contacts repository is
 * injected from the app component during construction.
 */
package com.cysazo.ui.contact.edit;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseViewModel;

import event.BooleanEvent;
import event.Event;

public final class ContactEditViewModel extends BaseViewModel {

    public ContactsRepository contactsRepository;

    public final MutableLiveData<Event<String>> saveResult = new MutableLiveData();

    public final MutableLiveData<Event<String>> saveError = new MutableLiveData();

    public final MutableLiveData<BooleanEvent> closeEvent = new MutableLiveData();

    public ContactEditViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectContactEditViewModel(this);
    }
}
