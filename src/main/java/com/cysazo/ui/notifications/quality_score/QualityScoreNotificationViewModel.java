package com.cysazo.ui.notifications.quality_score;

import androidx.lifecycle.MutableLiveData;


import com.cysazo.OnPbxApplication;
import com.cysazo.data.api.model.QualityScoreData;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

// Класс модели представления для уведомления о рейтинге качества
public final class QualityScoreNotificationViewModel extends BaseViewModel {

    public UserRepository userRepository;

    /**
     * Переменная для свойства класса, находящего информацию о
     * рейтинге качества
     */
    public final MutableLiveData<QualityScoreData> scoreData;

    /**
     * Injection runs before scoreData is assigned, so scoreData is still null during injection.
     */
    public QualityScoreNotificationViewModel() {

        OnPbxApplication.Companion.getAppComponent().injectQualityScoreNotificationViewModel(this);

        // Empty until the load posts a result. Observers get no callback before that.
        this.scoreData = new MutableLiveData<>();
    }
}
