/*
 * Reacts to a call-ended event on an incoming-call screen by stopping the ring feedback and audio
 * routing held by the owning IncomingCallFragment, then passing the event on. It reads and writes
 * the fragment's mediaPlayer, vibratorService and audioService fields directly. The fragment must
 * have set vibratorService and audioService before the event arrives, or this throws. After the
 * event is forwarded into callEndedEvent, the view model's close-event source is removed from that
 * mediator, so later close events no longer reach it.
 */
package app.call.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.lifecycle.Observer;

import event.BooleanEvent;

public final class CallEndedObserver implements Observer {
    public final IncomingCallFragment owner;
    /**
     * Audio mode captured before the ringing started; it is written back to the AudioManager once
     * the call ends.
     */
    public final int previousAudioMode;

    public CallEndedObserver(IncomingCallFragment incomingCallFragment, int previousAudioMode) {
        this.owner = incomingCallFragment;
        this.previousAudioMode = previousAudioMode;
    }

    @Override
    public final void onChanged(Object obj) {
        IncomingCallFragment owner = this.owner;
        int previousAudioMode = this.previousAudioMode;
        // Unchecked cast: any value other than a BooleanEvent or null fails here with
        // ClassCastException, before any cleanup runs.
        BooleanEvent event = (BooleanEvent) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        // Stop ringing and vibrating, then restore the previous audio mode
        MediaPlayer mediaPlayer = owner.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        MediaPlayer mediaPlayer2 = owner.mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }
        // Cleared after release, so a second event skips both stop and release and never touches a
        // released player.
        owner.mediaPlayer = null;
        Vibrator vibratorService = owner.vibratorService;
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
        AudioManager audioService2 = owner.audioService;
        if (audioService2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioService");
            throw null;
        }
        audioService2.setMode(previousAudioMode);
        // The value is set before the source is removed, so observers of callEndedEvent still get
        // this final event.
        owner.callEndedEvent.setValue(event);
        androidx.lifecycle.MediatorLiveData callEndedEvent = owner.callEndedEvent;
        androidx.lifecycle.MutableLiveData source = owner.getViewModel().getCloseEvent();
        // Detach the view model's source from the mediator
        callEndedEvent.removeSource(source);
    }
}
