package amo;

/** Request code of the amoCRM screens (read by amo.contact.LiveDataObserver). */
public final class AmoConstants {
    public static final int REQUEST_CODE = 0;
}
