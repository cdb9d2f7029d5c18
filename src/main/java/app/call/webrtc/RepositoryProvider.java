/*
 * Builds one of three objects from four injected providers, picked by index. Index 0 gives a
 * CallSocketHandler from AuthDao, Gson, ConnectivityProvider and Context. Index 1 gives an
 * AuthRepository from Context, AuthRemoteDataSource, AuthLocalDataSource and AppData. Every other
 * index gives a ContactsRepository from ContactsLocalDataSource, ContactsRemoteDataSource,
 * SystemContactsFetcher and AuthRepository. Each get call queries the four providers afresh and
 * calls the constructor.
 */
package app.call.webrtc;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.google.gson.Gson;
import com.cysazo.data.call.CallSocketHandler;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthLocalDataSource;
import com.cysazo.data.repository.auth.AuthRemoteDataSource;
import com.cysazo.data.repository.auth.AuthRepository;
import com.cysazo.data.repository.contacts.ContactsLocalDataSource;
import com.cysazo.data.repository.contacts.ContactsRemoteDataSource;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.contacts.SystemContactsFetcher;

import app.data.dao.AuthDao;
import connectivity.ConnectivityProvider;

public final class RepositoryProvider implements Factory<Object> {
    /**
     * The same four slots hold different types per index, so the caller must fill them in the
     * order the chosen branch casts them. A wrong order shows up as ClassCastException on the
     * first get, not here.
     */
    public RepositoryProvider(Provider<?> firstProvider, Provider<?> secondProvider, Provider<?> thirdProvider, Provider<?> fourthProvider, int index) {
        this.index = index;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        // Example: index 2, or any value other than 0 and 1, reaches default and builds a
        // ContactsRepository.
        switch (index) {
            case 0:
                return new CallSocketHandler((AuthDao) this.firstProvider.get(), (Gson) this.secondProvider.get(), (ConnectivityProvider) this.thirdProvider.get(), (Context) this.fourthProvider.get());
            case 1:
                return new AuthRepository((Context) this.firstProvider.get(), (AuthRemoteDataSource) this.secondProvider.get(), (AuthLocalDataSource) this.thirdProvider.get(), (AppData) this.fourthProvider.get());
            default:
                return new ContactsRepository((ContactsLocalDataSource) this.firstProvider.get(), (ContactsRemoteDataSource) this.secondProvider.get(), (SystemContactsFetcher) this.thirdProvider.get(), (AuthRepository) this.fourthProvider.get());
        }
    }

    public final Provider<?> firstProvider;
    public final int index;
    public final Provider<?> fourthProvider;
    public final Provider<?> secondProvider;
    public final Provider<?> thirdProvider;
}
