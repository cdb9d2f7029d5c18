/*
 * Wraps two AuthRepository calls as suspend function objects that take a CoroutineScope, so either
 * can be passed where a suspend block is expected. Each invoke ignores its scope and returns the
 * repository's Resource as is.
 */
package t4

import com.cysazo.data.api.model.UnreadNotificationInfo
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The suspend-block forms of the account tab's calls (withContext(Dispatchers.IO, ...)); the work is in the extensions.

class GetUnreadNotificationsInfoCoroutine(
    private val repository: AuthRepository,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Resource<UnreadNotificationInfo> {
    override suspend fun invoke(scope: CoroutineScope) = repository.getUnreadNotificationsInfoCoroutine()
}

/**
 * The token goes unchanged to the unsubscribe call. The continuation argument defaults to null, so
 * callers may leave it out.
 */
class UnsubscribeFromNotificationsCoroutine(
    private val repository: AuthRepository,
    private val token: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>? = null
) : suspend (CoroutineScope) -> Resource<Unit> {
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Lets a caller unsubscribe without having a scope; invoke delegates here.
     */
    suspend fun run() = repository.unsubscribeToNotificationsCoroutine(token)
}
