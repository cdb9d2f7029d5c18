/*
 * Lets the user enter a name and number for a new contact and save it through NewContactViewModel,
 * and locks in a number passed in the extras. Save starts SaveContactCoroutine with the current
 * field texts in the view model's scope. The activity then reacts to two LiveData streams: it
 * shows an error dialog for each error message, and for a saved contact id it returns the name and
 * id to the caller with result code 101 before closing.
 */
package com.cysazo.ui.contact.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.preferences.AppData;

import java.util.LinkedHashMap;
import java.util.Locale;

import javax.inject.Inject;

import event.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import app.contact.create.SaveContactCoroutine;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import utils.Utils;
import amo.contact.LiveDataObserver;

public final class NewContactActivity extends AppCompatActivity {

    /**
     * Injected in the constructor so that attachBaseContext can read the language.
     */
    @Inject public AppData appData;


    public final ViewModelLazy viewModelLazy;
    public LinkedHashMap viewCache;

    @Override
    public final void attachBaseContext(Context base) {
        // A null base is passed on unchanged; otherwise resources use a Locale built from the
        // stored language.
        if (base != null) {
            AppData appData = this.appData;
            if (appData != null) {
                String language = appData.getLanguage();
                base = Utils.updateLocale(base, new Locale(language));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appData");
                throw null;
            }
        }
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_contact);
        Bundle extras = this.getIntent().getExtras();
        // Only a string extra named "number" is used; with no extras or no such key the field
        // stays empty and editable.
        CharSequence number = extras != null ? (CharSequence) extras.getString("number") : null;
        // Disabling the field keeps a number supplied by the caller from being changed before
        // saving.
        if (number != null) {
            ((EditText) this.findCachedView(R.id.edittext_number)).setText(number);
            ((EditText) this.findCachedView(R.id.edittext_number)).setEnabled(false);
        }

        ((ImageButton) this.findCachedView(R.id.button_back)).setOnClickListener(v -> this.onBackPressed());
        ((MaterialButton) this.findCachedView(R.id.button_save)).setOnClickListener(v -> BuildersKt.launch(ViewModelKt.getViewModelScope((NewContactViewModel) this.viewModelLazy.getValue()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new SaveContactCoroutine(
                        ((EditText) this.findCachedView(R.id.edittext_name)).getText().toString(),
                        ((EditText) this.findCachedView(R.id.edittext_number)).getText().toString(),
                        (NewContactViewModel) this.viewModelLazy.getValue()).invoke(continuation)));
        // Each message is shown in its own dialog with a close button; an event without content
        // shows nothing.
        LiveData errorMessageData = ((NewContactViewModel) this.viewModelLazy.getValue()).getErrorMessage();
        final class ErrorCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object p1) {
                Event event = (Event) p1;
                String message = (String) event.getContent();
                if (message != null) {
                    new MaterialAlertDialogBuilder(NewContactActivity.this)
                            .setTitle(R.string.save_error)
                            .setMessage(message)
                            .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss()).show();
                }

                return Unit.INSTANCE;
            }

            ErrorCallback() {
                super(1);
            }
        }
        // Observers bound to the activity's lifecycle get values only while it is started and are
        // dropped on destroy.
        errorMessageData.observe(this, new LiveDataObserver(new ErrorCallback(), 8));
        LiveData savedContactData = ((NewContactViewModel) this.viewModelLazy.getValue()).savedContactId;
        final class SavedIdCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object p1) {
                Event event = (Event) p1;
                String id = (String) event.getContent();
                // Only a non-null id sets a result; the name is read from the field at this
                // moment, not at the time of saving.
                if (id != null) {
                    Activity activity = NewContactActivity.this;
                    Intent intent = new Intent();
                    intent.putExtra("name", ((EditText) NewContactActivity.this.findCachedView(R.id.edittext_name)).getText().toString());
                    intent.putExtra("contact_id", id);
                    // The caller receives result code 101 with "name" and "contact_id" extras.
                    activity.setResult(101, intent);
                }

                // The screen closes on every event, even one without content; then no result was
                // set and the caller gets the default cancelled result.
                NewContactActivity.this.onBackPressed();
                return Unit.INSTANCE;
            }

            SavedIdCallback() {
                super(1);
            }
        }

        savedContactData.observe(this, new LiveDataObserver(new SavedIdCallback(), 9));
    }

    // Looks a view up by id once and keeps it in the cache
    public final View findCachedView(final int resId) {
        // Works like the cache in the contact card: hits come from the map, and misses are
        // searched for again on every call.
        LinkedHashMap cache = this.viewCache;
        View view = (View) cache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            if (view != null) {
                cache.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    public NewContactActivity() {
        // Created lazily; the save click and both observers reach the same instance through
        // getValue.
        this.viewModelLazy = (new ViewModelLazy(Reflection.getOrCreateKotlinClass(NewContactViewModel.class),
                new ViewModelStoreProvider(this),
                new ViewModelFactoryProvider(this),
                new CreationExtrasProvider(this)));

        this.viewCache = new LinkedHashMap();
        // Injection happens before the system attaches a context, which attachBaseContext relies
        // on.
        OnPbxApplication.Companion.getAppComponent().injectNewContactActivity(this);
    }
}
