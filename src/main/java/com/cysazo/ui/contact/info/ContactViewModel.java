/*
 * Holds contact-info state as observable values: an AmoStatus and the contact's name. The call and
 * contacts repositories are injected from the app component during construction, and nothing in
 * the class itself writes to these values.
 */
package com.cysazo.ui.contact.info;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.api.model.AmoStatus;
import com.cysazo.data.repository.call.CallRepository;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseViewModel;


public final class ContactViewModel extends BaseViewModel {
    public CallRepository callRepository;
    public ContactsRepository contactsRepository;

    public final MutableLiveData<AmoStatus> amoStatus = new MutableLiveData<>();
    public final MutableLiveData<String> contactName = new MutableLiveData<>();

    public ContactViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectContactViewModel(this);
    }

}
