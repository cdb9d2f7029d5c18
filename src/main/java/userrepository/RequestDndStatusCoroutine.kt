/*
 * Posts the stored user's DnD flag to inDndState, and nothing when no user is stored.
 */
package userrepository

import com.cysazo.data.repository.user.UserRepository

class RequestDndStatusCoroutine(
    private val repository: UserRepository
) {

    suspend fun invoke() {
        repository.localDataSource.dao.getUser()?.let {
            repository.inDndState.postValue(it.isInDnD)
        }
    }
}
