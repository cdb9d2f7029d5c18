/*
 * One observer class serves four IncomingCallFragment subscriptions, chosen by kind: 0 handles the
 * answer event, 1 a ContactInfo, 2 a contact name, and any other value a route name. The answer
 * case stops the ringing, turns the speakerphone off, re-emits the event on the fragment's
 * callAcceptedEvent, then detaches the view model's answer source. Each case casts obj to the type
 * of its source, so a kind must be paired with the matching LiveData.
 */
package app.call.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;

import event.BooleanEvent;

public final class IncomingCallScreenObserver implements Observer {
    /**
     * IncomingCallFragment uses 0 to 3; any other value acts like 3.
     */
    public final int kind;
    public final IncomingCallFragment owner;

    public IncomingCallScreenObserver(IncomingCallFragment incomingCallFragment, int i) {
        this.kind = i;
        this.owner = incomingCallFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    IncomingCallFragment owner = this.owner;
                    BooleanEvent event = (BooleanEvent) obj;
                    // Throws if owner is null, before any field is read.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    // Stop ringing and vibrating; the audio mode is left as it is
                    MediaPlayer mediaPlayer = owner.mediaPlayer;
                    // Null when MediaPlayer.create failed, or after an earlier pass has already
                    // released it.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    MediaPlayer mediaPlayer2 = owner.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.release();
                    }
                    // Cleared so that a later pass finds nothing to stop or release.
                    owner.mediaPlayer = null;
                    Vibrator vibratorService = owner.vibratorService;
                    // Null here means onViewCreated has not set the service yet; the access then
                    // throws UninitializedPropertyAccessException.
                    if (vibratorService == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("vibratorService");
                        throw null;
                    }
                    vibratorService.cancel();
                    AudioManager audioService = owner.audioService;
                    if (audioService == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioService");
                        throw null;
                    }
                    audioService.setSpeakerphoneOn(false);
                    // Forwarded before the source is removed, so this event still reaches the
                    // activity; answer events after the removal are no longer passed on.
                    owner.callAcceptedEvent.setValue(event);
                    androidx.lifecycle.MediatorLiveData callAcceptedEvent = owner.callAcceptedEvent;
                    androidx.lifecycle.MutableLiveData source = owner.getViewModel().getAnswerEvent();
                    // Detach the view model's source from the mediator
                    callAcceptedEvent.removeSource(source);
                    return;
                }
            case 1:
                {
                    IncomingCallFragment owner = this.owner;
                    // Fills both the name and the number; case 2 may later overwrite just the
                    // name.
                    ContactInfo info = (ContactInfo) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    ((TextView) owner.findCachedView(R.id.textview_name)).setText(info.getName());
                    ((TextView) owner.findCachedView(R.id.textview_number)).setText(info.getNumber());
                    return;
                }
            case 2:
                {
                    IncomingCallFragment owner = this.owner;
                    String text = (String) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    ((TextView) owner.findCachedView(R.id.textview_name)).setText(text);
                    return;
                }
            // The gateway name goes into the route text.
            default:
                {
                    IncomingCallFragment owner = this.owner;
                    String text = (String) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    ((TextView) owner.findCachedView(R.id.textview_route)).setText(text);
                    return;
                }
        }
    }
}
