/*
 * The fragment feeds the number, name and contact id from its arguments into
 * IncomingCallViewModel, then starts the ringtone and a repeating vibration. It also wires the
 * view model's LiveData to the screen. Answer and close events reach the activity through the two
 * mediator fields, whose sources are added in onViewCreated. IncomingCallScreenObserver codes 0 to
 * 3 handle the answer and the name, number and route texts. mediaPlayer, vibratorService and
 * audioService are set before those observers are attached, which is what lets the observers use
 * them.
 */
package app.call.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelLazy;

import app.integration.KeyHandlingFragment;

import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.ui.call.IncomingCallViewModel;

import event.BooleanEvent;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;

/**
 * The ringing screen of an incoming call: caller name, number and route, answer and decline. It rings and vibrates
 * until the call is answered or ends; CallActivity observes callAcceptedEvent (swap to CallFragment) and
 * callEndedEvent (close).
 */
public final class IncomingCallFragment extends KeyHandlingFragment {
    /**
     * Views found by id, keyed by that id; cleared in onDestroyView so a recreated view hierarchy
     * is not served views from the old one.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Created on the first getViewModel() call, not in the constructor.
     */
    public final ViewModelLazy viewModel;
    /**
     * A source added to a MediatorLiveData delivers only while the mediator itself has an active
     * observer, so these forward nothing until the activity observes them.
     */
    public final MediatorLiveData<BooleanEvent> callEndedEvent = new MediatorLiveData<>();
    public final MediatorLiveData<BooleanEvent> callAcceptedEvent = new MediatorLiveData<>();
    public MediaPlayer mediaPlayer;
    public Vibrator vibratorService;
    public AudioManager audioService;

    public IncomingCallFragment() {
        FragmentOwner fragmentOwner = new FragmentOwner(this);
        // LazyThreadSafetyMode.NONE does no locking, so the first access must not race between
        // threads.
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerGetter(fragmentOwner));
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(IncomingCallViewModel.class), new ViewModelStoreGetter(lazy), new ViewModelFactoryGetter(this, lazy), new CreationExtrasGetter(lazy));
    }

    public final IncomingCallViewModel getViewModel() {
        return (IncomingCallViewModel) this.viewModel.getValue();
    }

    /**
     * Checks the cache first, then calls findViewById on the current root. Returns null before the
     * view exists or after it is destroyed; only non-null results are cached, so a miss is retried
     * on the next call.
     */
    public final View findCachedView(int i) {
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            view = root != null ? root.findViewById(i) : null;
            if (view != null) {
                this.viewCache.put(Integer.valueOf(i), view);
            }
        }
        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_incoming_call, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // requireArguments throws if the fragment was created without a bundle; absent keys give
        // null strings.
        Bundle arguments = requireArguments();
        String number = arguments.getString("number");
        String name = arguments.getString("name");
        String contactId = arguments.getString("contactId");
        IncomingCallViewModel viewModel = getViewModel();
        viewModel.setCallerNumber(number);
        viewModel.setCallerName(name);
        viewModel.setContactId(contactId);
        viewModel.requestIntegration();

        // Ring and vibrate; the audio mode in force before is restored when the call ends
        this.audioService = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        this.vibratorService = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Read before switching to MODE_RINGTONE and handed to CallEndedObserver below.
        int previousAudioMode = this.audioService.getMode();
        this.audioService.setMode(AudioManager.MODE_RINGTONE);
        // MediaPlayer.create returns null when the ringtone cannot be prepared; the screen still
        // shows, only without sound.
        this.mediaPlayer = MediaPlayer.create(requireContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(true);
            this.mediaPlayer.start();
        }
        // Pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms. Repeat index 0 loops from the start
        // until cancel() is called.
        this.vibratorService.vibrate(new long[]{0, 1000, 1000}, 0);

        this.callEndedEvent.addSource(viewModel.getCloseEvent(), new CallEndedObserver(this, previousAudioMode));
        this.callAcceptedEvent.addSource(viewModel.getAnswerEvent(), new IncomingCallScreenObserver(this, 0));
        viewModel.getContactInfo().observe(getViewLifecycleOwner(), new IncomingCallScreenObserver(this, 1));
        viewModel.getContactName().observe(getViewLifecycleOwner(), new IncomingCallScreenObserver(this, 2));
        viewModel.getGatewayName().observe(getViewLifecycleOwner(), new IncomingCallScreenObserver(this, 3));
        // Posted after the observers are attached, so code 1 fills name and number once the view
        // is started. A null or empty name shows the number instead: name "" and number "101" show
        // "101" in both fields.
        viewModel.getContactInfo().setValue(new ContactInfo(contactId, number, name == null || name.length() == 0 ? number : name, false));

        // The view exists at this point, so findCachedView finds both buttons and caches them.
        findCachedView(R.id.imageview_call_answer).setOnClickListener(v -> getViewModel().onCallAnswerClick());
        findCachedView(R.id.imageview_call_decline).setOnClickListener(v -> getViewModel().onCallDeclineClick());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Without this, a view recreated later would be served cached views from the destroyed
        // hierarchy.
        this.viewCache.clear();
    }
}
