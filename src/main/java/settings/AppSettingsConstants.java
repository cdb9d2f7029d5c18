package settings;

/** Request code of the app settings screens (read by amo.contact.LiveDataObserver). */
public final class AppSettingsConstants {
    public static final int REQUEST_CODE = 0;
}
