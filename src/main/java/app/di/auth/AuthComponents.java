/*
 * Creates one instance of each of the three interceptors with their dependency fields unset.
 * AuthFactory's Retrofit branch later fills those fields in place.
 */
package app.di.auth;

public final class AuthComponents {
    public final AccessKeyInsertionInterceptor accessKeyInterceptor;
    public final UrlSelectionInterceptor urlSelectionInterceptor;
    public final ConnectionErrorInterceptor connectionInterceptor;

    public AuthComponents() {
        this.accessKeyInterceptor = new AccessKeyInsertionInterceptor();
        this.urlSelectionInterceptor = new UrlSelectionInterceptor();
        this.connectionInterceptor = new ConnectionErrorInterceptor();
    }
}
