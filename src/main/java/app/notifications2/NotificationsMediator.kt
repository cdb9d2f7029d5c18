/*
 * Keeps a local Room cache of notifications filled page by page from the remote API, acting as a
 * Paging RemoteMediator. load first asks getKeyPageData which page a REFRESH, APPEND or PREPEND
 * needs; that helper returns either an Int page number or a finished Success result that ends the
 * load early. The page is then fetched, and its notifications and remote keys are stored in one
 * database transaction, with REFRESH clearing both tables first. For each notification id, the
 * keys table records the neighbouring page numbers, which later APPEND and PREPEND calls read
 * back.
 */
package app.notifications2

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.data.dao.NotificationKeysDao
import app.data.dao.UserDao
import app.log.Logger
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.Notification
import com.cysazo.data.api.model.NotificationsContainer
import com.cysazo.data.api.model.NotificationsRemoteKeys
import com.cysazo.data.db.AppDatabase
import com.cysazo.data.repository.user.UserRemoteDataSource
import java.io.IOException

@OptIn(ExperimentalPagingApi::class)
class NotificationsMediator(
    private val userRemoteDataSource: UserRemoteDataSource,
    private val userDao: UserDao,
    private val notificationKeysDao: NotificationKeysDao,
    private val database: AppDatabase
) : RemoteMediator<Int, Notification>() {

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Notification>
    ): MediatorResult {
        val pageDataOrResult = getKeyPageData(loadType, state)

        if (pageDataOrResult is MediatorResult.Success) {
            return pageDataOrResult
        }

        // Anything other than a Success here is the Int page number from getKeyPageData, so the
        // cast holds.
        val page = pageDataOrResult as Int
        try {
            val offset = if (page - 1 == 0) {
                0
            } else {
                (page - 1) * state.config.pageSize
            }
            val limit = state.config.pageSize

            // The API takes the page number (from 1) and the page size.
            val response: ApiResponse<NotificationsContainer> = userRemoteDataSource.getNotifications(page, limit)
            // Any status other than 200 throws, and the catch below turns that into
            // MediatorResult.Error.
            val result = when (response.statusCode) {
                200 -> response.data
                else -> throw RuntimeException()
            }
            val apiNotifications = result?.notifications
            // A null container, null list or empty list all count as the end of the data.
            val endOfPaginationReached = apiNotifications.isNullOrEmpty()
            val prevKey = if (page == 1) null else page - 1
            // For example, page 3 with items gives prevKey 2 and nextKey 4, and page 1 gives a
            // null prevKey.
            val nextKey = if (endOfPaginationReached) null else page + 1
            // The transaction makes the REFRESH wipe and the inserts land together, so readers
            // never see keys without their notifications.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    notificationKeysDao.deleteAll()
                    userDao.clearNotifications()
                }
                // Every item on the page gets the same keys, so any one item is enough to find the
                // neighbouring pages.
                apiNotifications
                    ?.map { NotificationsRemoteKeys(itemId = it.id, prevKey = prevKey, nextKey = nextKey) }
                    ?.let { notificationKeysDao.insertAll(it) }

                apiNotifications?.let {
                    userDao.insertNotifications(it)
                    Logger.log("${Thread.currentThread().name} | NotificationsMediator-load")
                }
            }
            return MediatorResult.Success(endOfPaginationReached)
        } catch (e: IOException) {
            return MediatorResult.Error(e)
        } catch (e: RuntimeException) {
            return MediatorResult.Error(e)
        } catch (e: Exception) {
            return MediatorResult.Error(e)
        }
    }

    // Returns the page to load, or a Success result when there is nothing more to load.
    private suspend fun getKeyPageData(loadType: LoadType, state: PagingState<Int, Notification>): Any {
        return when (loadType) {
            LoadType.REFRESH -> 1
            LoadType.APPEND -> {
                // With no loaded item, remoteKey stays null and the result is Success(false); a
                // stored key with a null nextKey gives Success(true), which ends paging.
                val lastItem = state.pages.lastOrNull { it.data.isNotEmpty() }?.data?.last()
                val remoteKey = lastItem?.let { notificationKeysDao.getByItemId(it.id) }
                remoteKey?.nextKey ?: MediatorResult.Success(remoteKey != null)
            }
            LoadType.PREPEND -> {
                val firstItem = state.pages.firstOrNull { it.data.isNotEmpty() }?.data?.first()
                val remoteKey = firstItem?.let { notificationKeysDao.getByItemId(it.id) }
                remoteKey?.prevKey ?: MediatorResult.Success(remoteKey != null)
            }
        }
    }
}
