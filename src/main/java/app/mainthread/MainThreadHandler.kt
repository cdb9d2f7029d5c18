/*
 * Builds a Handler bound to a looper that posts asynchronous messages where the platform allows
 * it. On API 28 and above it calls Handler.createAsync by reflection; below that it looks up the
 * three-argument constructor. If that constructor is missing, it returns an ordinary Handler.
 * Object initialization wraps a HandlerContext around a main-looper handler.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // runCatching turns any exception thrown by the reflective calls into null, so building
        // the object does not fail.
        val mainDispatcher: HandlerDispatcher? = runCatching {
            HandlerContext(createMainHandler(Looper.getMainLooper()))
        }.getOrNull()
    }

    // Builds an asynchronous handler through reflection; falls back to a plain handler
    // when the three-argument constructor is not available.
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java,
            )
        } catch (e: NoSuchMethodException) {
            // Messages from this fallback handler are ordinary synchronous messages.
            return Handler(looper)
        }
        // The true argument marks the handler's messages as asynchronous, the same behaviour
        // createAsync gives on newer releases. Exceptions from newInstance are not caught here.
        return constructor.newInstance(looper, null, true)
    }
}
