package app.di.auth;

/**
 * Holds one instance of each interceptor. AuthFactory sets their dependencies afterwards.
 */
public final class AuthComponents {
    public final AccessKeyInsertionInterceptor authHolder;
    public final UrlSelectionInterceptor authDaoHolder;
    public final ConnectionErrorInterceptor connectionInterceptor;

    public AuthComponents() {
        this.authHolder = new AccessKeyInsertionInterceptor();
        this.authDaoHolder = new UrlSelectionInterceptor();
        this.connectionInterceptor = new ConnectionErrorInterceptor();
    }
}
