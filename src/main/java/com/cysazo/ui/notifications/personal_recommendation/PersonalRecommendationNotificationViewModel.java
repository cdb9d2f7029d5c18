package com.cysazo.ui.notifications.personal_recommendation;

import event.Event;

import androidx.lifecycle.MutableLiveData;


import com.cysazo.OnPbxApplication;
import com.cysazo.data.api.model.PersonalRecommendationData;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

// Класс модели представления для уведомления о личных рекомендациях
public final class PersonalRecommendationNotificationViewModel extends BaseViewModel {

    /**
     * Set by the injection call in the constructor. It stays null only if that injection is
     * skipped.
     */
    public UserRepository userRepository;

    /**
     * Переменная для свойства класса, находящего информацию о
     * рекомендации
     */
    public final MutableLiveData<PersonalRecommendationData> recommendationData;

    /**
     * Переменная для свойства класса, находящего сообщение о
     * рекомендации
     */
    public final MutableLiveData<Event<String>> messageEvents;

    /**
     * Injection runs before the LiveData fields are assigned. Anything the injection touches
     * therefore sees recommendationData and messageEvents still null.
     */
    public PersonalRecommendationNotificationViewModel() {

        OnPbxApplication.Companion.getAppComponent().injectPersonalRecommendationNotificationViewModel(this);

        this.recommendationData = new MutableLiveData<>();
        this.messageEvents = new MutableLiveData<>();
    }
}
