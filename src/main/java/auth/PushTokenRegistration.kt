package auth

import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import kotlinx.coroutines.CoroutineScope
import t4.subscribeToPushCoroutine

/** Registers the push token with the panel, as a block for withContext. */
class PushTokenRegistration(
    private val authRepository: AuthRepository,
    private val pushToken: String
) : suspend (CoroutineScope) -> Resource<Unit> {

    override suspend fun invoke(scope: CoroutineScope): Resource<Unit> = authRepository.subscribeToPushCoroutine(pushToken)
}
