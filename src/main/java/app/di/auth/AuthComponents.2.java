package app.di.auth;

public final class AuthComponents {

    public final AccessKeyInsertionInterceptor authHolder;

    public final UrlSelectionInterceptor authDaoHolder;

    public final ConnectionErrorInterceptor connectionInterceptor;

    public AuthComponents() {
        authHolder = new AccessKeyInsertionInterceptor();
        authDaoHolder = new UrlSelectionInterceptor();
        connectionInterceptor = new ConnectionErrorInterceptor();
    }

}
