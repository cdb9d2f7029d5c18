/*
 * Shows one quality score notification: a header filled from the intent extras, then the call's
 * rating, coloured stars, call time, client phone and worker once score data arrives. onCreate
 * reads the title, timestamp and id extras and starts a main-dispatcher coroutine in the view
 * model's scope that loads the notification by id. It then observes the view model's scoreData and
 * fills the views through the inner callback. The view model comes from a ViewModelLazy built on
 * this package's three provider classes, and views are looked up through a per-instance cache.
 */
package com.cysazo.ui.notifications.quality_score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.notifications.qualityscore.QualityScoreIdGetSuspendKt;
import app.ui.observers.NotificationObserver;

import com.google.android.material.textview.MaterialTextView;
import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.api.model.QualityScoreData;
import com.cysazo.data.preferences.AppData;
import com.cysazo.ui.notifications.text.TextNotificationActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import utils.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Класс активности для уведомления о рейтинге качества
public final class QualityScoreNotificationActivity extends AppCompatActivity {
    /**
     * Must be set before the framework calls attachBaseContext, or that method throws. The
     * constructor, which runs earlier, makes the injection call for this activity.
     */
    public AppData appData;

    /**
     * Creates the view model lazily. The first getValue invokes the store, factory and extras
     * providers and caches the result, so both getValue calls in onCreate return the same
     * instance, and that instance is kept in the activity's ViewModelStore.
     */
    public final ViewModelLazy viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(QualityScoreNotificationViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this), new CreationExtrasProvider(this));

    /**
     * Maps a view id to its View for findCachedViewById. The map lives only as long as this
     * activity instance, so a recreated activity starts with an empty cache.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    public static final DateTimeFormatter dateFormatter;

    static {
        // A fixed 19-character pattern that ends in the 8-character HH:mm:ss time, which the
        // call-date span in the score callback depends on. It is static, so every instance shares
        // it.
        dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss").withLocale(new Locale("ru"));
    }

    /**
     * Returns the cached view for the id, or else finds it in the content view and caches it. A
     * view that is not found returns null and is not cached, so each later call searches again.
     * Only useful after setContentView.
     */
    public final View findCachedViewById(int id) {
        LinkedHashMap map = this.viewCache;
        View view = (View) map.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // A null base context skips the locale step and is passed straight to the superclass.
        if (newBase != null) {
            AppData appData = this.appData;
            if (appData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appData");
                throw null;
            }
            String language = appData.getLanguage();
            // Swaps in the context that Utils.updateLocale returns for the stored language code
            // before the superclass attaches it.
            newBase = Utils.updateLocale(newBase, new Locale(language));
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedViewById call, since those calls search this layout.
        setContentView(R.layout.activity_quality_score_notification);

        // The title and id are required, and the Kotlin null checks throw if the launching intent
        // lacks either one. A missing timestamp falls back to -1.
        String title = getIntent().getStringExtra("title");
        Intrinsics.checkNotNull(title);
        long timestamp = getIntent().getLongExtra("timestamp", -1L);
        String notificationId = getIntent().getStringExtra("id");
        Intrinsics.checkNotNull(notificationId);
        // This first getValue creates the view model, so the load below and the observer added at
        // the end share it.
        QualityScoreNotificationViewModel viewModel = (QualityScoreNotificationViewModel) this.viewModelLazy.getValue();
        // The load runs in viewModelScope, so it is cancelled when the view model is cleared, not
        // when this activity is recreated. A value set on scoreData before the observer is added
        // is still delivered, because LiveData hands its latest value to each observer when that
        // observer becomes active.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> QualityScoreIdGetSuspendKt.loadQualityScoreNotification(viewModel, notificationId, continuation));

        ((MaterialTextView) findCachedViewById(R.id.textview_title)).setText(title);
        ((MaterialTextView) findCachedViewById(R.id.textview_date)).setText(TextNotificationActivity.dateFormat.print(timestamp));
        ((ImageView) findCachedViewById(R.id.imageview_back)).setOnClickListener(v -> finish());

        // Заполняет экран данными оценки качества звонка
        final class ScoreCallback extends Lambda implements Function1 {
            /**
             * Arity one matches Function1. The observer passes the delivered QualityScoreData in
             * as the only argument.
             */
            ScoreCallback() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                // Any delivered value that is not a QualityScoreData throws ClassCastException
                // here.
                QualityScoreData qualityScoreData = (QualityScoreData) obj;
                MaterialTextView scoreView = (MaterialTextView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.textview_score);
                // getString puts the score into the quality_score_format resource. The format call
                // that follows has no arguments, so it only resolves escapes such as %% that are
                // left in that text.
                String scoreText = QualityScoreNotificationActivity.this.getString(R.string.quality_score_format, String.valueOf(qualityScoreData.getScore()));
                Intrinsics.checkNotNullExpressionValue(scoreText, "getString(R.string.quali…mat, it.score.toString())");
                String format = String.format(scoreText, Arrays.copyOf(new Object[0], 0));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                scoreView.setText(format);
                int score = qualityScoreData.getScore();
                // The number of stars tinted equals the score, each level with its own colour. A
                // score of 1 tints one star crimson, 3 tints three stars with the wait colour, and
                // 5 tints all five green. Stars above the score keep their layout tint, and any
                // score outside 1 to 5 leaves every star unchanged.
                if (score == 1) {
                    ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_1)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.alizarin_crimson));
                } else if (score != 2) {
                    if (score != 3) {
                        if (score != 4) {
                            if (score == 5) {
                                ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_1)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.green2));
                                ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_2)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.green2));
                                ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_3)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.green2));
                                ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_4)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.green2));
                                ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_5)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.green2));
                            }
                        } else {
                            ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_1)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.supernova));
                            ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_2)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.supernova));
                            ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_3)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.supernova));
                            ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_4)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.supernova));
                        }
                    } else {
                        ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_1)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.wait));
                        ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_2)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.wait));
                        ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_3)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.wait));
                    }
                } else {
                    ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_1)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.pomegranate));
                    ((ImageView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.imageview_rate_2)).setImageTintList(ContextCompat.getColorStateList(QualityScoreNotificationActivity.this, R.color.pomegranate));
                }
                // Uses the static Russian-locale pattern, unlike the header date, which uses
                // TextNotificationActivity's formatter. The result is 19 characters long, so the
                // colour span starts at 19 − 8 = 11 and covers HH:mm:ss.
                String callDate = dateFormatter.print(qualityScoreData.getTimestamp());
                final QualityScoreNotificationActivity qualityScoreNotificationActivity = QualityScoreNotificationActivity.this;
                MaterialTextView callDateView = (MaterialTextView) qualityScoreNotificationActivity.findCachedViewById(R.id.textview_call_date);
                // The colour covers only the existing time characters.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(callDate);
                // Время звонка (последние 8 символов) выделяется цветом
                spannableStringBuilder.setSpan(new ForegroundColorSpan(qualityScoreNotificationActivity.getResources().getColor(R.color.mulled_wine)), callDate.length() - 8, callDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                callDateView.setText(spannableStringBuilder);
                ((MaterialTextView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.textview_client_number)).setText(qualityScoreData.getPhone());
                ((MaterialTextView) QualityScoreNotificationActivity.this.findCachedViewById(R.id.textview_worker)).setText(qualityScoreData.getUser().getUid() + " " + qualityScoreData.getUser().getName());
                // Function1 must return an object, and Unit is Kotlin's value for no result.
                return Unit.INSTANCE;
            }
        }
        ((QualityScoreNotificationViewModel) this.viewModelLazy.getValue()).scoreData.observe(this, new NotificationObserver(new ScoreCallback(), 3));
    }

    /**
     * Injection runs here rather than in onCreate because attachBaseContext runs earlier and
     * already reads appData.
     */
    public QualityScoreNotificationActivity() {
        OnPbxApplication.Companion.getAppComponent().injectQualityScoreNotificationActivity(this);
    }

    // Intent of this screen, with the extras onCreate reads.
    public static final class IntentBuilder {
        /**
         * The id and title must be non-null, or onCreate fails its null checks. The timestamp is
         * printed in the header.
         */
        public static Intent createIntent(Context context, String id, String title, long timestamp) {
            return new Intent(context, QualityScoreNotificationActivity.class)
                    .putExtra("id", id)
                    .putExtra("title", title)
                    .putExtra("timestamp", timestamp);
        }
    }
}
