/*
 * Screen for editing a contact's name and number, which arrive as the intent extras contact_id,
 * name and number. The constructor injects fields and sets up a lazily created
 * ContactEditViewModel. onCreate fills the two text fields and wires the back button, the save
 * button (which reads the current field text at click time) and an overflow menu. The save and
 * delete buttons launch coroutines in the view model's scope. The screen observes the view model's
 * close, error and result streams, so each outcome comes back as a dialog or as leaving the screen
 * through onBackPressed.
 */
package com.cysazo.ui.contact.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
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

import contactedit.DeleteContactCoroutineKt;
import contactedit.SaveContactCoroutineKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import utils.Utils;
import event.BooleanEvent;
import event.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import amo.contact.LiveDataObserver;

public final class ContactEditActivity extends AppCompatActivity {

    /**
     * Overflow menu anchored to the more icon. It is created in onCreate, so the icon's click
     * listener and the menu listener both rely on onCreate having run first.
     */
    public PopupMenu popupMenu;

    /**
     * Maps layout ids (boxed as Integer keys) to views already found, so repeated findCachedView
     * calls skip findViewById.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Injected from the app component in the constructor. attachBaseContext reads it before
     * onCreate, which works only because the constructor runs before the framework attaches a
     * context.
     */
    public AppData appData;

    /**
     * Creates the view model on the first getViewModel call. It uses the activity's store, default
     * factory and default creation extras, each supplied by one of the three provider lambdas.
     */
    public final ViewModelLazy viewModelLazy;

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        // Rewraps the incoming context with a Locale built from the stored language, so resources
        // resolve in that language; for example, a stored "de" gives a context using Locale("de").
        Context wrapContext = null;
        if (context != null) {
            AppData data = appData;
            if (data == null) {
                // Always throws, naming appData, if injection left the field unset.
                Intrinsics.throwUninitializedPropertyAccessException("appData");
            }
            String language = data.getLanguage();
            wrapContext = Utils.updateLocale(context, new Locale(language));
        }
        super.attachBaseContext(wrapContext);
    }

    @Override // androidx.fragment.app.FragmentActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contact);
        // The same themed context both builds the popup and inflates its menu, so the items pick
        // up the ContactPopupMenu style.
        Context popupContext = new ContextThemeWrapper(this, R.style.ContactPopupMenu);
        popupMenu = new PopupMenu(popupContext, (ImageView) findCachedView(R.id.imageview_more));
        MenuInflater inflater = new SupportMenuInflater(popupContext);
        PopupMenu popupMenu = this.popupMenu;
        if (popupMenu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popup");
        }
        inflater.inflate(R.menu.menu_contact, popupMenu.getMenu());
        // All three extras are required; a missing one makes checkNotNull throw and onCreate
        // fails. Only ids starting with "pbxlocal" get a visible more icon, so only those contacts
        // can reach the delete item.
        Intent intent = getIntent();
        String contactId = intent.getStringExtra("contact_id");
        Intrinsics.checkNotNull(contactId);
        String name = getIntent().getStringExtra("name");
        Intrinsics.checkNotNull(name);
        String number = getIntent().getStringExtra("number");
        Intrinsics.checkNotNull(number);
        ((ImageView) findCachedView(R.id.imageview_more)).setVisibility(contactId.startsWith("pbxlocal") ? View.VISIBLE : View.GONE);
        ((EditText) findCachedView(R.id.edittext_name)).setText(name);
        ((EditText) findCachedView(R.id.edittext_number)).setText(number);
        ((ImageView) findCachedView(R.id.imageview_more)).setOnClickListener(v -> this.popupMenu.show());
        PopupMenu menu = this.popupMenu;
        if (menu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popup");
        }
        menu.setOnMenuItemClickListener(item -> {
            // The only item deletes the contact; the card that opened this screen closes too
            setResult(RESULT_DELETED);
            // The delete runs in the view model's scope rather than the activity's, so recreating
            // the activity does not cancel it; any later close then reports RESULT_DELETED.
            BuildersKt.launch(ViewModelKt.getViewModelScope(getViewModel()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> DeleteContactCoroutineKt.deleteContact(getViewModel(), contactId, continuation));
            // Returning true marks the menu click as handled.
            return true;
        });
        ((ImageButton) findCachedView(R.id.button_back)).setOnClickListener(v -> this.onBackPressed());
        ((MaterialButton) findCachedView(R.id.button_save)).setOnClickListener(v -> BuildersKt.launch(ViewModelKt.getViewModelScope(getViewModel()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> SaveContactCoroutineKt.saveContact(
                        ((EditText) findCachedView(R.id.edittext_name)).getText().toString(),
                        ((EditText) findCachedView(R.id.edittext_number)).getText().toString(),
                        getViewModel(), contactId, continuation)));
        // The screen leaves only when consume() on the delivered close event reports true.
        LiveData closeEvent = getViewModel().closeEvent;
        final class CloseCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                BooleanEvent closeEvent = (BooleanEvent) obj;
                if (closeEvent.consume()) {
                    ContactEditActivity.this.onBackPressed();
                }
                return Unit.INSTANCE;
            }

            CloseCallback() {
                super(1);
            }
        }

        CloseCallback closeCallback = new CloseCallback();
        // Passing the activity as lifecycle owner delivers events only while the activity is
        // active and detaches the observer when it is destroyed.
        closeEvent.observe(this, new LiveDataObserver(closeCallback,10));
        // A non-null save-error message is shown in a dialog whose close button only dismisses it;
        // the screen stays open so the user can correct the fields and save again.
        LiveData saveError = getViewModel().saveError;
        final class SaveErrorCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                Event saveError = (Event) obj;
                String message = (String) saveError.getContent();
                if (message != null) {
                    new MaterialAlertDialogBuilder(ContactEditActivity.this).setTitle(R.string.save_error)
                            .setMessage(message).setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss()).show();
                }
                return Unit.INSTANCE;
            }

            SaveErrorCallback() {
                super(1);
            }
        }

        SaveErrorCallback saveErrorCallback = new SaveErrorCallback();
        saveError.observe(this, new LiveDataObserver(saveErrorCallback,11));
        // A non-null saved id goes back to the caller under the extra contact_id with result code
        // 111, and then the screen leaves.
        LiveData saveResult = getViewModel().saveResult;
        final class SaveResultCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                Event saveResult = (Event) obj;
                String id = (String) saveResult.getContent();
                if (id != null) {
                    setResult(111, new Intent().putExtra("contact_id", id));
                    ContactEditActivity.this.onBackPressed();
                }
                return Unit.INSTANCE;
            }

            SaveResultCallback() {
                super(1);
            }
        }

        SaveResultCallback saveResultCallback = new SaveResultCallback();
        saveResult.observe(this, new LiveDataObserver(saveResultCallback,12));
    }

    /**
     * Field injection must happen here and not in onCreate, because attachBaseContext reads
     * appData earlier in the activity's lifecycle.
     */
    public ContactEditActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ContactEditViewModel.class), new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(this));
        OnPbxApplication.Companion.getAppComponent().injectContactEditActivity(this);
    }

    /**
     * Returns the cached view for the id, or looks it up and caches it. When the id is not in the
     * layout it returns null without caching, so later calls try findViewById again.
     */
    public final View findCachedView(int id) {
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
                return view;
            }
            return null;
        }
        return view;
    }

    /**
     * The first call creates or fetches the view model from the activity's store; later calls
     * return the same instance.
     */
    public final ContactEditViewModel getViewModel() {
        return (ContactEditViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Result code for deletion; it is set before the delete coroutine starts.
     */
    public static final int RESULT_DELETED = 112;
}
