package app.call.webrtc;

import android.content.Context;

import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;

import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CallSocketHandler;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthLocalDataSource;
import com.cysazo.data.repository.contacts.ContactsLocalDataSource;

public final class CallHandlerProvider implements f6.b_2 {
    public CallHandlerProvider(l7.a_2 firstProvider, l7.a_2 secondProvider, l7.a_2 thirdProvider, int index) {
        this.index = index;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                return new CallHandler((Context) this.firstProvider.get(), (AuthDao) this.secondProvider.get(), (CallSocketHandler) this.thirdProvider.get());
            default:
                return new ContactsLocalDataSource((AppData) this.firstProvider.get(), (ContactsDao) this.secondProvider.get(), (AuthLocalDataSource) this.thirdProvider.get());
        }
    }

    public final l7.a_2 firstProvider;
    public final int index;
    public final l7.a_2 secondProvider;
    public final l7.a_2 thirdProvider;
}
