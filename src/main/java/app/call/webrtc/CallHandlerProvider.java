/*
 * Builds one of two objects from three injected providers, with the int index choosing which.
 * Index 0 yields a CallHandler from a Context, an AuthDao and a CallSocketHandler. Any other index
 * yields a ContactsLocalDataSource from AppData, a ContactsDao and an AuthLocalDataSource. Each
 * get call asks the providers again and calls the constructor.
 */
package app.call.webrtc;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;

import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CallSocketHandler;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthLocalDataSource;
import com.cysazo.data.repository.contacts.ContactsLocalDataSource;

public final class CallHandlerProvider implements Factory<Object> {
    /**
     * The provider slots must match the casts of the chosen branch; a wrong order fails with
     * ClassCastException only when get runs.
     */
    public CallHandlerProvider(Provider<?> firstProvider, Provider<?> secondProvider, Provider<?> thirdProvider, int index) {
        this.index = index;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object get() {
        // Example: index 0 gives a CallHandler, while 1, 2 or -1 all reach default.
        switch (index) {
            case 0:
                return new CallHandler((Context) this.firstProvider.get(), (AuthDao) this.secondProvider.get(), (CallSocketHandler) this.thirdProvider.get());
            default:
                return new ContactsLocalDataSource((AppData) this.firstProvider.get(), (ContactsDao) this.secondProvider.get(), (AuthLocalDataSource) this.thirdProvider.get());
        }
    }

    public final Provider<?> firstProvider;
    public final int index;
    public final Provider<?> secondProvider;
    public final Provider<?> thirdProvider;
}
