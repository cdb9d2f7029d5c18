/*
 * Shows a language picker whose only record of the choice is text color: the selected option is
 * drawn in steel gray and the others in kimberly. On create it applies the Uzbek, Russian or
 * English layout to match the device language, wires the four option views to
 * LanguageClickListener and observes the view model's events. Taps on Continue go through a
 * conflated click flow into ContinueClickCoroutine. That coroutine reads the colors back to get a
 * language code and hands it to SelectLanguageContinueCoroutine in the view model's scope. A
 * restart event relaunches the app in a new task and exits the process.
 */
package com.cysazo.ui.select_language;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import event.BooleanEvent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import reactivecircus.flowbinding.android.view.ViewClickedFlowKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.cysazo.R;

import androidx.core.content.ContextCompat;


import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.ui.observers.NotificationObserver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.ui.language.LanguageClickListener;
import app.ui.language.LanguageObserver;
import app.ui.language.SelectLanguageContinueCoroutine;

public final class SelectLanguageActivity extends AppCompatActivity {
   /**
    * Resolves the view model on first getValue by calling the store, factory and extras providers;
    * later reads return the same instance.
    */
   public final ViewModelLazy viewModelLazy;
   /**
    * Maps an Integer view id to the View found for it; entries are only added, never removed.
    */
   public LinkedHashMap viewCache;
   public static final int DEFAULT_STATE = 0;

   public SelectLanguageActivity() {
      this.viewCache = new LinkedHashMap();
      ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(this);
      // Building the lazy only stores the three providers; none is called until getViewModel,
      // which onCreate first reaches after super.onCreate and setContentView.
      this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SelectLanguageViewModel.class), new ViewModelStoreProvider(this), factoryProvider, new CreationExtrasProvider(this));
   }

   /**
    * Returns the cached view for an id, else looks it up with findViewById. Only non-null results
    * are cached, so an id missing from the layout is looked up again on every call and yields
    * null.
    */
   public final View getCachedView(int id) {
      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            this.viewCache.put(Integer.valueOf(id), view);
         } else {
            view = null;
         }
      }

      return view;
   }

   public final SelectLanguageViewModel getViewModel() {
      return (SelectLanguageViewModel)this.viewModelLazy.getValue();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must come before any getCachedView call, since findViewById finds nothing until the layout
      // is set, and a null view would make the layout methods throw NullPointerException.
      this.setContentView(R.layout.activity_select_language);
      // Comparing against a Locale's getLanguage rather than a raw literal uses the same
      // normalized form as the default locale. Example: a device set to ru_RU gives "ru" and the
      // Russian layout. Any language other than uz or ru, including kk, falls through to the
      // English layout.
      String language = Locale.getDefault().getLanguage();
      if (language.equals((new Locale("uz")).getLanguage())) {
         this.applyUzbekLayout();
      } else if (language.equals((new Locale("ru")).getLanguage())) {
         this.applyRussianLayout();
      } else {
         this.applyEnglishLayout();
      }

      MaterialTextView textviewRussian = (MaterialTextView)this.getCachedView(R.id.textview_russian);
      // The index tells the listener which option was tapped: 0 Russian, 1 Uzbek, 2 English, 3
      // Kazakh.
      textviewRussian.setOnClickListener(new LanguageClickListener(this, 0));
      MaterialTextView textviewUzbek = (MaterialTextView)this.getCachedView(R.id.textview_uzbek);
      textviewUzbek.setOnClickListener(new LanguageClickListener(this, 1));
      MaterialTextView textviewEnglish = (MaterialTextView)this.getCachedView(R.id.textview_english);
      textviewEnglish.setOnClickListener(new LanguageClickListener(this, 2));
      MaterialTextView textviewKazakh = (MaterialTextView)this.getCachedView(R.id.textview_kazakh);
      textviewKazakh.setOnClickListener(new LanguageClickListener(this, 3));
      // A null completion is fine because this instance is only a template; each click makes a
      // fresh copy through create.
      SelectLanguageActivity.ContinueClickCoroutine continueClick = new SelectLanguageActivity.ContinueClickCoroutine(null);
      MaterialButton button = (MaterialButton)this.getCachedView(R.id.button_continue);
      // Throws right away if the layout has no button_continue, rather than failing inside the
      // flow.
      Intrinsics.checkNotNullExpressionValue(button, "button_continue");
      // Button clicks become a flow, and conflate keeps only the latest click if several arrive
      // while one is being handled. Each click runs ContinueClickCoroutine, and collection runs in
      // lifecycleScope, so it stops when the activity is destroyed.
      FlowKt.launchIn(FlowKt.onEach(FlowKt.conflate(ViewClickedFlowKt.clicks(button)), continueClick), LifecycleOwnerKt.getLifecycleScope(this));
      // Each LanguageObserver index selects which view-model event it handles; observing with this
      // activity as owner limits delivery to while it is started and drops the observers on
      // destroy.
      this.getViewModel().navigationEvent.observe(this, new LanguageObserver(this, 0));
      this.getViewModel().errorEvent.observe(this, new LanguageObserver(this, 1));
      this.getViewModel().languageSetEvent.observe(this, new LanguageObserver(this, 2));
      this.getViewModel().dataEvent.observe(this, new LanguageObserver(this, 3));
      this.getViewModel().finishEvent.observe(this, new LanguageObserver(this, 4));
      LiveData restartEvent = this.getViewModel().restartEvent;
      Function1 restartObserver = new SelectLanguageActivity.RestartObserver();
      // RestartObserver is wrapped in a NotificationObserver before it is attached to
      // restartEvent.
      restartEvent.observe(this, new NotificationObserver(restartObserver, 19));
   }

   /**
    * Sets English title, description and button text and marks English as selected. Like every
    * layout method here, it sets all four option colors and all five dividers, so switching
    * layouts leaves nothing from the previous one.
    */
   public final void applyEnglishLayout() {
      int viewId = R.id.textview_title;
      View view = this.getCachedView(viewId);
      MaterialTextView textviewTitle = (MaterialTextView)view;
      textviewTitle.setText(R.string.select_language_en);
      viewId = R.id.textview_description;
      view = this.getCachedView(viewId);
      MaterialTextView textviewDescription = (MaterialTextView)view;
      textviewDescription.setText(R.string.select_language_description_en);
      viewId = R.id.button_continue;
      view = this.getCachedView(viewId);
      MaterialButton buttonContinue = (MaterialButton)view;
      buttonContinue.setText(R.string.continue_selection_en);
      viewId = R.id.textview_english;
      view = this.getCachedView(viewId);
      MaterialTextView textviewEnglish = (MaterialTextView)view;
      // Steel gray is the selection marker that ContinueClickCoroutine reads back; if it is
      // removed, Continue sends another code.
      textviewEnglish.setTextColor(ContextCompat.getColor(this, R.color.steel_gray));
      viewId = R.id.textview_russian;
      view = this.getCachedView(viewId);
      MaterialTextView textviewRussian = (MaterialTextView)view;
      textviewRussian.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_uzbek;
      view = this.getCachedView(viewId);
      MaterialTextView textviewUzbek = (MaterialTextView)view;
      textviewUzbek.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_kazakh;
      view = this.getCachedView(viewId);
      MaterialTextView textviewKazakh = (MaterialTextView)view;
      textviewKazakh.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      // English layout shows dividers 2 and 3 and hides 1, 4 and 5.
      viewId = R.id.delimeter_2;
      view = this.getCachedView(viewId);
      View delimeter2 = view;
      delimeter2.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_3;
      view = this.getCachedView(viewId);
      View delimeter3 = view;
      delimeter3.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_4;
      view = this.getCachedView(viewId);
      View delimeter4 = view;
      delimeter4.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_1;
      view = this.getCachedView(viewId);
      View delimeter1 = view;
      delimeter1.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_5;
      view = this.getCachedView(viewId);
      View delimeter5 = view;
      delimeter5.setVisibility(View.INVISIBLE);
   }

   /**
    * Russian counterpart of applyEnglishLayout, marking Russian in steel gray.
    */
   public final void applyRussianLayout() {
      int viewId = R.id.textview_title;
      View view = this.getCachedView(viewId);
      MaterialTextView textviewTitle = (MaterialTextView)view;
      textviewTitle.setText(R.string.select_language_ru);
      viewId = R.id.textview_description;
      view = this.getCachedView(viewId);
      MaterialTextView textviewDescription = (MaterialTextView)view;
      textviewDescription.setText(R.string.select_language_description_ru);
      viewId = R.id.button_continue;
      view = this.getCachedView(viewId);
      MaterialButton buttonContinue = (MaterialButton)view;
      buttonContinue.setText(R.string.continue_selection_ru);
      viewId = R.id.textview_russian;
      view = this.getCachedView(viewId);
      MaterialTextView textviewRussian = (MaterialTextView)view;
      textviewRussian.setTextColor(ContextCompat.getColor(this, R.color.steel_gray));
      viewId = R.id.textview_uzbek;
      view = this.getCachedView(viewId);
      MaterialTextView textviewUzbek = (MaterialTextView)view;
      textviewUzbek.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_english;
      view = this.getCachedView(viewId);
      MaterialTextView textviewEnglish = (MaterialTextView)view;
      textviewEnglish.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_kazakh;
      view = this.getCachedView(viewId);
      MaterialTextView textviewKazakh = (MaterialTextView)view;
      textviewKazakh.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      // Russian layout shows dividers 1 and 2 and hides 3, 4 and 5.
      viewId = R.id.delimeter_1;
      view = this.getCachedView(viewId);
      View delimeter1 = view;
      delimeter1.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_2;
      view = this.getCachedView(viewId);
      View delimeter2 = view;
      delimeter2.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_3;
      view = this.getCachedView(viewId);
      View delimeter3 = view;
      delimeter3.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_4;
      view = this.getCachedView(viewId);
      View delimeter4 = view;
      delimeter4.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_5;
      view = this.getCachedView(viewId);
      View delimeter5 = view;
      delimeter5.setVisibility(View.INVISIBLE);
   }

   /**
    * Uzbek counterpart of applyEnglishLayout, marking Uzbek in steel gray.
    */
   public final void applyUzbekLayout() {
      int viewId = R.id.textview_title;
      View view = this.getCachedView(viewId);
      MaterialTextView textviewTitle = (MaterialTextView)view;
      textviewTitle.setText(R.string.select_language_uz);
      viewId = R.id.textview_description;
      view = this.getCachedView(viewId);
      MaterialTextView textviewDescription = (MaterialTextView)view;
      textviewDescription.setText(R.string.select_language_description_uz);
      viewId = R.id.button_continue;
      view = this.getCachedView(viewId);
      MaterialButton buttonContinue = (MaterialButton)view;
      buttonContinue.setText(R.string.continue_selection_uz);
      viewId = R.id.textview_uzbek;
      view = this.getCachedView(viewId);
      MaterialTextView textviewUzbek = (MaterialTextView)view;
      textviewUzbek.setTextColor(ContextCompat.getColor(this, R.color.steel_gray));
      viewId = R.id.textview_russian;
      view = this.getCachedView(viewId);
      MaterialTextView textviewRussian = (MaterialTextView)view;
      textviewRussian.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_english;
      view = this.getCachedView(viewId);
      MaterialTextView textviewEnglish = (MaterialTextView)view;
      textviewEnglish.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      viewId = R.id.textview_kazakh;
      view = this.getCachedView(viewId);
      MaterialTextView textviewKazakh = (MaterialTextView)view;
      textviewKazakh.setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      // Uzbek layout shows dividers 3 and 4 and hides 1, 2 and 5.
      viewId = R.id.delimeter_3;
      view = this.getCachedView(viewId);
      View delimeter3 = view;
      delimeter3.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_4;
      view = this.getCachedView(viewId);
      View delimeter4 = view;
      delimeter4.setVisibility(View.VISIBLE);
      viewId = R.id.delimeter_1;
      view = this.getCachedView(viewId);
      View delimeter1 = view;
      delimeter1.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_2;
      view = this.getCachedView(viewId);
      View delimeter2 = view;
      delimeter2.setVisibility(View.INVISIBLE);
      viewId = R.id.delimeter_5;
      view = this.getCachedView(viewId);
      View delimeter5 = view;
      delimeter5.setVisibility(View.INVISIBLE);
   }

   /**
    * Kazakh counterpart of the other layout methods; onCreate's locale check never calls it, so a
    * Kazakh device first gets the English layout.
    */
   public final void applyKazakhLayout() {
      ((MaterialTextView)this.getCachedView(R.id.textview_title)).setText(R.string.select_language_kk);
      ((MaterialTextView)this.getCachedView(R.id.textview_description)).setText(R.string.select_language_description_kk);
      ((MaterialButton)this.getCachedView(R.id.button_continue)).setText(R.string.continue_selection_kk);
      ((MaterialTextView)this.getCachedView(R.id.textview_kazakh)).setTextColor(ContextCompat.getColor(this, R.color.steel_gray));
      ((MaterialTextView)this.getCachedView(R.id.textview_russian)).setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      ((MaterialTextView)this.getCachedView(R.id.textview_english)).setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      ((MaterialTextView)this.getCachedView(R.id.textview_uzbek)).setTextColor(ContextCompat.getColor(this, R.color.kimberly));
      // Kazakh layout shows dividers 4 and 5 and hides 1, 2 and 3.
      this.getCachedView(R.id.delimeter_4).setVisibility(View.VISIBLE);
      this.getCachedView(R.id.delimeter_5).setVisibility(View.VISIBLE);
      this.getCachedView(R.id.delimeter_1).setVisibility(View.INVISIBLE);
      this.getCachedView(R.id.delimeter_2).setVisibility(View.INVISIBLE);
      this.getCachedView(R.id.delimeter_3).setVisibility(View.INVISIBLE);
   }

   /**
    * Handles restartEvent values and acts only when consume() on the BooleanEvent returns true.
    */
   final class RestartObserver extends Lambda implements Function1 {
      RestartObserver() {
         super(1);
      }

      @Override
      public final Object invoke(Object event) {
         if (((BooleanEvent)event).consume()) {
            // Relaunch the launcher activity in a fresh task and end the process
            Context ctx = SelectLanguageActivity.this.getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(pm, "ctx.getPackageManager()");
            // Throws from the check below if the package has no launcher activity.
            Intent launchIntent = pm.getLaunchIntentForPackage(ctx.getPackageName());
            Intrinsics.checkNotNull(launchIntent);
            // makeRestartActivityTask builds an intent that clears the task and starts the
            // launcher activity as its new root. It must be sent before the exit below, or nothing
            // would bring the app back.
            ctx.startActivity(Intent.makeRestartActivityTask(launchIntent.getComponent()));
            // Ends the process at once with status 0; the system handles the queued start and
            // brings the launcher activity up in a new process.
            Runtime.getRuntime().exit(0);
         }

         // Returns Unit whether or not the event was consumed.
         return Unit.INSTANCE;
      }
   }

   /**
    * Click handler run by the Continue flow's onEach: it reads which option is highlighted and
    * starts the view model's continue work with that language code.
    */
   @DebugMetadata(
           f = "SelectLanguageActivity.kt",
           l = {},
           m = "invokeSuspend",
           c = "com.cysazo.ui.select_language.SelectLanguageActivity$onCreate$5"
   )
   final class ContinueClickCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

      // The completion comes from create, or null for the template built in onCreate.
      ContinueClickCoroutine(Continuation completion) {
         super(2, completion);
      }

      @Override
      public final Object invokeSuspend(Object result) {
         // Rethrows if the result passed in is a failure; invoke always passes Unit.
         ResultKt.throwOnFailure(result);
         SelectLanguageViewModel model = SelectLanguageActivity.this.getViewModel();
         // The checks run in order Russian, English, Uzbek, and when none is steel gray the result
         // falls through to "kk". So Kazakh is also sent when no option is highlighted. Example:
         // after applyUzbekLayout, Russian and English are kimberly and Uzbek is steel gray,
         // giving "uz".
         View russianView = SelectLanguageActivity.this.getCachedView(R.id.textview_russian);
         MaterialTextView textviewRussian = (MaterialTextView)russianView;
         // The option drawn in steel gray is the selected one
         String language = textviewRussian.getCurrentTextColor() == ContextCompat.getColor(SelectLanguageActivity.this, R.color.steel_gray) ? "ru" : (((MaterialTextView)SelectLanguageActivity.this.getCachedView(R.id.textview_english)).getCurrentTextColor() == ContextCompat.getColor(SelectLanguageActivity.this, R.color.steel_gray) ? "en" : (((MaterialTextView)SelectLanguageActivity.this.getCachedView(R.id.textview_uzbek)).getCurrentTextColor() == ContextCompat.getColor(SelectLanguageActivity.this, R.color.steel_gray) ? "uz" : "kk"));
         // Runs on IO in the view model's scope, not the activity's, so it is not cancelled when
         // the activity is destroyed, only when the view model is cleared.
         BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SelectLanguageContinueCoroutine(model, language));
         return Unit.INSTANCE;
      }

      @Override
      public final Continuation create(Object value, Continuation completion) {
         // Makes a new instance for each click so runs share no state; the clicked value is
         // ignored.
         Continuation continuation = new ContinueClickCoroutine(completion);
         return continuation;
      }

      @Override
      public final Object invoke(Object value, Object completion) {
         // Runs the body at once with Unit as the result; the body never suspends, so it returns
         // Unit directly.
         return ((ContinueClickCoroutine)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
      }
   }
}
