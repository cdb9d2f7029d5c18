// Stand-in for androidx.paging:paging-runtime's PagingDataAdapter: paging-runtime is not served here.
// It keeps only the members the app's adapters call and hands the work on to paging-common 3.3's
// PagingDataPresenter, which collects the PagingData, holds the loaded pages and the load states; each
// page event becomes the matching RecyclerView notification (a refresh is diffed with the item callback).
package androidx.paging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    private val presenter = object : PagingDataPresenter<T>(Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            when (event) {
                is PagingDataEvent.Refresh -> dispatchRefresh(event.previousList, event.newList)
                is PagingDataEvent.Prepend ->
                    dispatchRegion(0, event.oldPlaceholdersBefore, event.newPlaceholdersBefore + event.inserted.size)
                is PagingDataEvent.Append ->
                    dispatchRegion(event.startIndex, event.oldPlaceholdersAfter, event.inserted.size + event.newPlaceholdersAfter)
                is PagingDataEvent.DropPrepend ->
                    dispatchRegion(0, event.dropCount + event.oldPlaceholdersBefore, event.newPlaceholdersBefore)
                is PagingDataEvent.DropAppend ->
                    dispatchRegion(event.startIndex, event.dropCount + event.oldPlaceholdersAfter, event.newPlaceholdersAfter)
            }
        }
    }

    /** The [oldSize] rows from [start] became [newSize] rows. */
    private fun dispatchRegion(start: Int, oldSize: Int, newSize: Int) {
        notifyItemRangeChanged(start, minOf(oldSize, newSize))
        if (newSize > oldSize) notifyItemRangeInserted(start + oldSize, newSize - oldSize)
        if (oldSize > newSize) notifyItemRangeRemoved(start + newSize, oldSize - newSize)
    }

    private fun dispatchRefresh(previous: PlaceholderPaddedList<T>, next: PlaceholderPaddedList<T>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = previous.size
            override fun getNewListSize() = next.size
            private fun pair(old: Int, new: Int, same: (T, T) -> Boolean): Boolean {
                val a = itemOf(previous, old)
                val b = itemOf(next, new)
                return if (a == null || b == null) a == null && b == null else same(a, b)
            }
            override fun areItemsTheSame(old: Int, new: Int) = pair(old, new, diffCallback::areItemsTheSame)
            override fun areContentsTheSame(old: Int, new: Int) = pair(old, new, diffCallback::areContentsTheSame)
        }, false).dispatchUpdatesTo(this)
    }

    private fun itemOf(list: PlaceholderPaddedList<T>, position: Int): T? {
        val index = position - list.placeholdersBefore
        return if (index in 0 until list.dataCount) list.getItem(index) else null
    }

    /** Presents the pages of [pagingData]; suspends while it is collected (a newer call cancels it). */
    suspend fun submitData(pagingData: PagingData<T>) = presenter.collectFrom(pagingData)

    /** Presents the pages of [pagingData] while [lifecycle] lives. */
    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        lifecycle.coroutineScope.launch { presenter.collectFrom(pagingData) }
    }

    /** The item at [position] (null for a placeholder); tells the pager which items are in view. */
    protected fun getItem(position: Int): T? = presenter[position]

    override fun getItemCount(): Int = presenter.size

    fun refresh() = presenter.refresh()

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.addLoadStateListener(listener)
}
