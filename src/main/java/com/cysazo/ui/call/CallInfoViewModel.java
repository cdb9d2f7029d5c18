/*
 * Drives the in-call screen from CallHandler callbacks: mute, hold and gateway updates become
 * LiveData values, and each call state change sets isCalling, a status line and, for one state, a
 * one-second ticker coroutine. Contact details come from a MediatorLiveData that rebuilds
 * ContactInfo from remoteName and number whenever the base class's contact name changes. number
 * must be set before onGatewayInfo runs, or that callback throws. Results go out through
 * postValue, so the handler may deliver callbacks off the main thread, and onCleared removes this
 * from both of the handler's listener lists.
 */
package com.cysazo.ui.call;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.model.GatewayInfo;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.ui.base.BaseIntegrationViewModel;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.channels.TickerChannelsKt;
import kotlinx.coroutines.channels.TickerMode;

import event.BooleanEvent;

import app.call.fragment.TickerCoroutine;

import app.integration.FunctionObserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CallInfoViewModel extends BaseIntegrationViewModel implements CallHandler.ActionsListener, CallHandler.StateListener {
    /**
     * Ticker of the current call; on each state change the old one is cancelled before a new one
     * may replace it.
     */
    public ReceiveChannel<Unit> timerJob;
    public String remoteName;
    public String number;
    public String contactId;
    public CallHandler callHandler;
    public final MutableLiveData<Long> callDuration;
    public final MutableLiveData<BooleanEvent> callState;
    public final MutableLiveData<Boolean> isCalling;
    public final MutableLiveData<Boolean> isMuted;
    public final MutableLiveData<Boolean> isOnHold;
    public final MutableLiveData<String> statusText;
    /**
     * Elapsed seconds, read in onCallStateChanged to build the mm:ss status.
     */
    public AtomicInteger callSeconds;
    public final MediatorLiveData<ContactInfo> contactInfo;
    public final MutableLiveData<String> gatewayLabel;
    public final MutableLiveData<BooleanEvent> transferEvent = new MutableLiveData<>();

    public final class ContactNameCallback extends Lambda implements Function1 {
        public ContactNameCallback() {
            super(1);
        }

        @Override // kotlin.jvm.functions.Function1
        public final Object invoke(Object obj) {
            // Only updates contactInfo when the base class's current contact name is non-empty; a
            // null or empty name leaves the previous ContactInfo in place.
            String name = (String) obj;
            CharSequence contactName = (CharSequence) CallInfoViewModel.this.getContactName().getValue();
            if (!(contactName == null || contactName.length() == 0)) {
                CallInfoViewModel.this.contactInfo.setValue(new ContactInfo(CallInfoViewModel.this.remoteName, CallInfoViewModel.this.number, name, false));
            }
            return Unit.INSTANCE;
        }
    }

    public CallInfoViewModel() {
        OnPbxApplication.ComponentProvider.get().injectCallInfoViewModel(this);
        this.isCalling = new MutableLiveData<>();
        this.isMuted = new MutableLiveData<>();
        this.isOnHold = new MutableLiveData<>();
        this.callState = new MutableLiveData<>();
        this.contactInfo = new MediatorLiveData<>();
        this.gatewayLabel = new MutableLiveData<>();
        this.statusText = new MutableLiveData<>();
        this.callDuration = new MutableLiveData<>();
        this.callSeconds = new AtomicInteger(0);
        // Binds contactInfo to the contact name so it is recomputed on each name change; as a
        // MediatorLiveData source it is only observed while contactInfo itself has an active
        // observer.
        this.contactInfo.addSource(getContactName(), new FunctionObserver(new ContactNameCallback(), 3));
    }

    @Override // com.cysazo.data.call.CallHandler.ActionsListener
    public final void onGatewayInfo(GatewayInfo gatewayInfo) {
        String number = this.number;
        if (number == null) {
            Intrinsics.throwUninitializedPropertyAccessException("number");
            throw null;
        }
        // When the number contains "@", the gateway label is left as it was.
        if (StringsKt.contains(number, "@", false)) {
            return;
        }
        MutableLiveData<String> label = this.gatewayLabel;
        String gatewayName = gatewayInfo.getGatewayName();
        // A null or empty gateway name falls back to the gateway number: name "" with number "200"
        // posts "200", while name "Office" posts "Office".
        if (gatewayName == null) {
            gatewayName = "";
        }
        boolean hasGatewayName = true;
        if (gatewayName.length() == 0) {
            hasGatewayName = false;
        }
        if (!hasGatewayName) {
            gatewayName = gatewayInfo.getGatewayNumber();
        }
        label.postValue(gatewayName);
    }

    @Override // com.cysazo.data.call.CallHandler.ActionsListener
    public final void onMuteChanged(boolean isMuted) {
        this.isMuted.postValue(Boolean.valueOf(isMuted));
    }

    @Override // com.cysazo.data.call.CallHandler.ActionsListener
    public final void onSpeakerChanged(boolean isSpeakerOn) {
    }

    @Override // com.cysazo.data.call.CallHandler.ActionsListener
    public final void onHoldChanged(boolean isOnHold) {
        this.isOnHold.postValue(Boolean.valueOf(isOnHold));
    }

    @Override // com.cysazo.data.call.CallHandler.StateListener
    public final void onCallStateChanged(CallHandler.CallState callState) {
        String status;
        // Every state change cancels the earlier timerJob before a new ticker can
        // replace it, so only the latest ticker is kept.
        ReceiveChannel<Unit> previousTicker = this.timerJob;
        if (previousTicker != null) {
            previousTicker.cancel((java.util.concurrent.CancellationException) null);
        }
        int ordinal = callState.ordinal();
        // Only ordinal 9 starts a ticker and sets isCalling true; every other state sets it false
        // and leaves no ticker running, because the old one was cancelled above.
        if (ordinal == 9) {
            this.isCalling.postValue(Boolean.TRUE);
            // First tick after 1000 ms, then every 1000 ms; FIXED_PERIOD keeps that schedule so a
            // slow consumer does not push later ticks back.
            ReceiveChannel<Unit> ticker = TickerChannelsKt.ticker(1000L, 1000L, EmptyCoroutineContext.INSTANCE, TickerMode.FIXED_PERIOD);
            // The TickerCoroutine gets the ticker and this view model and runs on the IO
            // dispatcher in the view model scope, so it is cancelled when the view model is
            // cleared.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new TickerCoroutine(ticker, this));
            this.timerJob = ticker;
        } else {
            this.isCalling.postValue(Boolean.FALSE);
        }
        MutableLiveData<String> statusText = this.statusText;
        int ordinal2 = callState.ordinal();
        // Ordinal 0 shows call_ended; 2 and 5 to 7 show call_connecting; 8 shows action_call; 9
        // shows the elapsed time; every other ordinal posts an empty string.
        if (ordinal2 == 0) {
            status = getAppContext().getString(R.string.call_ended);
            Intrinsics.checkNotNullExpressionValue(status, "{\n                appCon…call_ended)\n            }");
        } else if (ordinal2 == 2) {
            status = getAppContext().getString(R.string.call_connecting);
            Intrinsics.checkNotNullExpressionValue(status, "{\n                appCon…connecting)\n            }");
        } else {
            switch (ordinal2) {
                case 5:
                case 6:
                case 7:
                    status = getAppContext().getString(R.string.call_connecting);
                    Intrinsics.checkNotNullExpressionValue(status, "{\n                appCon…connecting)\n            }");
                    break;
                case 8:
                    status = getAppContext().getString(R.string.action_call);
                    Intrinsics.checkNotNullExpressionValue(status, "{\n                appCon…ction_call)\n            }");
                    break;
                case 9:
                    // Splits callSeconds into whole minutes and leftover seconds: 125 s gives
                    // 125000 ms, minutes 2, seconds 125 - 120 = 5.
                    long millis = this.callSeconds.get() * 1000L;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    int seconds = (int) (timeUnit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(millis)));
                    int minutes = (int) timeUnit.toMinutes(millis);
                    Calendar calendar = Calendar.getInstance();
                    // Only the minute and second fields reach the mm:ss pattern, so 2 min 5 s
                    // formats as "02:05"; at 60 minutes or more the minutes roll into the hour
                    // field, so 62 min 5 s also shows "02:05".
                    calendar.set(0, 0, 0, 0, minutes, seconds);
                    status = new SimpleDateFormat("mm:ss", Locale.getDefault()).format(calendar.getTime());
                    Intrinsics.checkNotNullExpressionValue(status, "SimpleDateFormat(dateFor…()).format(calendar.time)");
                    break;
                default:
                    status = "";
                    break;
            }
        }
        statusText.postValue(status);
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        // Removes this from both listener lists so the handler no longer calls into the cleared
        // view model.
        getCallHandler().removeStateListener(this);
        getCallHandler().actionsListeners.remove(this);
    }

    public final CallHandler getCallHandler() {
        // Throws UninitializedPropertyAccessException if injection has not yet set callHandler.
        CallHandler callHandler = this.callHandler;
        if (callHandler != null) {
            return callHandler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("callHandler");
        throw null;
    }
}
