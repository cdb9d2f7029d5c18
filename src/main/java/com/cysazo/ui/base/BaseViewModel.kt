/*
 * Tracks connectivity and turns repository Resource results into LiveData updates for subclasses.
 * The connectivity provider is injected in the first init block and the view model registers
 * itself as a listener in the second, so the order of these blocks matters; onCleared unregisters
 * it. handleResource is the shared path subclasses use: it posts the data, and on errors it either
 * logs the user out for an unauthorised code or forwards the message and code to an error
 * LiveData.
 */
package com.cysazo.ui.base

import com.cysazo.data.api.model.ApiResponse
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope
import connectivity.ConnectivityProvider
import connectivity.ConnectivityProvider.Listener as ConnectivityListener
import connectivity.ConnectivityProvider.State as ConnectivityState
import event.Event
import app.log.Logger
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.ErrorMessage
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), ConnectivityListener, LifecycleObserver {

    lateinit var authRepository: AuthRepository
    lateinit var connectivityProvider: ConnectivityProvider
    lateinit var appContext: Context

    init {
        OnPbxApplication.appComponent.inject(this)
    }

    val isLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<Event<String>>()
    val connectionLost = MutableLiveData<Event<Boolean>>()

    init {
        connectivityProvider.addListener(this)
    }

    override fun onStateChange(state: ConnectivityState) {
        // The work runs on the IO dispatcher, so every update uses postValue rather than setting
        // values directly.
        viewModelScope.launch(Dispatchers.IO) {
            when (state) {
                is ConnectivityState.Connected -> {
                    isLoading.postValue(true)
                }
                is ConnectivityState.Disconnected -> {
                    // notify about lost connectivity
                    isLoading.postValue(false)
                    connectionLost.postValue(Event(true))
                }
            }
        }
    }

    public override fun onCleared() {
        connectivityProvider.removeListener(this)
    }

    suspend fun <T> handleResource(
        result: Resource<T>,
        liveData: MutableLiveData<T>? = null,
        errorLiveData: MutableLiveData<Event<ErrorMessage>>? = null
    ): Resource<T> {
        // Each handled result first clears the lost-connection signal.
        connectionLost.postValue(Event(false))

        // Data is posted whenever it is present, even on an Error result that carries data.
        result.data?.let { liveData?.postValue(it) }
        return when (result) {
            is Resource.Error -> {
                when (result.code) {
                    ApiResponse.CODE_NOT_AUTHORIZED -> {
                        // The logout goes through Resource.retryToSuccess with the arguments 500L
                        // and 5, and the auth error message is posted after it.
                        Resource.retryToSuccess(500L, 5) {
                            authRepository.logout()
                        }
                        Logger.log("BaseViewModel-handleResource | Logout success")

                        errorMessage.postValue(Event(appContext.getString(R.string.auth_error)))
                        result
                    }

                    // Code 999 returns the result without posting any error.
                    999 -> result

                    else -> {
                        // Without an error LiveData, the error only reaches the caller through the
                        // returned result.
                        errorLiveData?.let {
                            errorLiveData.postValue(
                                Event(
                                    ErrorMessage(
                                        result.message!!,
                                        result.code!!
                                    )
                                )
                            )
                        }
                        result
                    }
                }
            }
            else -> result
        }
    }
}
