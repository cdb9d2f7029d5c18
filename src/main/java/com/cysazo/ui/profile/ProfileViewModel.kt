/*
 * Holds the profile screen's state and one-shot events as LiveData that ProfileActivity observes.
 * On creation it injects its dependencies and signals a pending contact sync if the contactsSync
 * preference is set. It then loads the user name on the IO dispatcher and publishes the stored
 * notifications setting, which defaults to true. Contact sync changes run as a ContactsSyncJob in
 * viewModelScope.
 */
package com.cysazo.ui.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cysazo.OnPbxApplication
import com.cysazo.data.db.model.User
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.data.repository.user.UserRepository
import com.cysazo.ui.base.BaseViewModel
import app.account.ContactsSyncJob
import event.BooleanEvent
import event.Event
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import data.utils.ErrorMessage
import utils.notifyChanged
import javax.inject.Inject

class ProfileViewModel : BaseViewModel() {

    @Inject
    internal lateinit var userRepository: UserRepository
    @Inject
    internal lateinit var appData: AppData
    @Inject
    internal lateinit var contactsRepository: ContactsRepository


    val errorMessages = MutableLiveData<Event<ErrorMessage>>()
    val permissionRequests = MutableLiveData<Event<List<String>>>()
    val contactsSyncRequest = MutableLiveData<BooleanEvent>()
    val permissionDeniedEvent = MutableLiveData<BooleanEvent>()


    val userName = MutableLiveData<String>()
    val restartEvent = MutableLiveData<BooleanEvent>()
    val notificationsEnabled = MutableLiveData<Event<Boolean>>()

    var job: Job? = null
    init {
        // Injection must come before the preference reads below, which go through the injected
        // repositories.
        OnPbxApplication.appComponent.injectProfileViewModel(this)
        // check if contactsSync is enabled
        val sharedPreferences = contactsRepository.localDataSource.appData.preferences
        // A stored true only asks the activity to tick the switch. A preference that was never set
        // counts as false.
        if (sharedPreferences.getBoolean("contactsSync", false)) {
            contactsSyncRequest.notifyChanged()
        }
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs off the main thread. A missing user yields an
            // empty name, which the activity replaces with the intent name.
            val result = handleResource(userRepository.getUser(), null, null)
            val user: User? = result.data
            userName.postValue(user?.name ?: "")
        }
        // notifications
        notificationsEnabled.postValue(Event(
            appData.preferences.getBoolean("notificationsShow", true)
        ))
    }


    /**
     * Forwards its arguments unchanged to handleResource.
     */
    suspend fun <T> handleResult(result: Resource<T>, liveData: MutableLiveData<T>?, errorLiveData: MutableLiveData<Event<ErrorMessage>>?) =
        handleResource(result, liveData, errorLiveData)

    /**
     * Called both from the switch listener and after READ_CONTACTS is granted. Each call launches
     * its own ContactsSyncJob.
     */
    fun setContactsSyncEnabled(enabled: Boolean) {
        viewModelScope.launch {
            ContactsSyncJob(enabled, this@ProfileViewModel).execute()
        }
    }

}
