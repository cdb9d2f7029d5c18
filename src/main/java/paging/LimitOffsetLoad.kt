package paging

import androidx.paging.PagingSource
import androidx.room.paging.LimitOffsetPagingSource
import app.room.transaction.l_2
import app.room.transaction.r_2
import l1.a_2
import l1.d_2

suspend fun loadLimitOffsetPage(
    pagingSource: LimitOffsetPagingSource<Any>,
    params: PagingSource.LoadParams<Int>
): PagingSource.LoadResult<Int, Any> {
    // register the invalidation observer only once
    if (pagingSource.f.compareAndSet(false, true)) {
        val invalidationTracker = pagingSource.c.e
        invalidationTracker.a(l_2.e_2(invalidationTracker, pagingSource.e))
    }
    val tempCount = pagingSource.d.get()
    // a negative item count means this is the initial load
    return if (tempCount < 0) {
        r_2.b(pagingSource.c, a_2(pagingSource, params, null))
    } else {
        val loadResult = LimitOffsetPagingSource.d(pagingSource, params, tempCount)
        // pick up changes made to the database while the page was loading
        val invalidationTracker = pagingSource.c.e
        invalidationTracker.e()
        invalidationTracker.k.run()

        if (pagingSource.a.e) {
            @Suppress("UNCHECKED_CAST")
            d_2.a as PagingSource.LoadResult.Invalid<Int, Any>
        } else {
            loadResult
        }
    }
}
