package app.call.webrtc;

import android.content.Context;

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

public final class RepositoryProvider implements f6.b_2 {
    public RepositoryProvider(l7.a_2 firstProvider, l7.a_2 secondProvider, l7.a_2 thirdProvider, l7.a_2 fourthProvider, int index) {
        this.index = index;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                return new CallSocketHandler((AuthDao) this.firstProvider.get(), (Gson) this.secondProvider.get(), (ConnectivityProvider) this.thirdProvider.get(), (Context) this.fourthProvider.get());
            case 1:
                return new AuthRepository((Context) this.firstProvider.get(), (AuthRemoteDataSource) this.secondProvider.get(), (AuthLocalDataSource) this.thirdProvider.get(), (AppData) this.fourthProvider.get());
            default:
                return new ContactsRepository((ContactsLocalDataSource) this.firstProvider.get(), (ContactsRemoteDataSource) this.secondProvider.get(), (SystemContactsFetcher) this.thirdProvider.get(), (AuthRepository) this.fourthProvider.get());
        }
    }

    public final l7.a_2 firstProvider;
    public final int index;
    public final l7.a_2 fourthProvider;
    public final l7.a_2 secondProvider;
    public final l7.a_2 thirdProvider;
}
