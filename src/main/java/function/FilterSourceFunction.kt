package function

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.ui.call_history.AllCallsSource
import com.cysazo.ui.call_history.CallHistoryViewModel
import com.cysazo.ui.call_history.MissedCallsSource

/**
 * The switchMap function of a filtered list: for each filter value it gives the paged list of that filter.
 * Case 11: the call history, all calls or the missed ones.
 */
class FilterSourceFunction(
    private val viewModel: CallHistoryViewModel,
    private val case: Int
) : (CallHistoryViewModel.CallFilter) -> LiveData<PagingData<CallHistoryWithContact>> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(filter: CallHistoryViewModel.CallFilter): LiveData<PagingData<CallHistoryWithContact>> {
        val source = when (filter) {
            CallHistoryViewModel.CallFilter.ALL -> AllCallsSource(viewModel)
            CallHistoryViewModel.CallFilter.MISSED -> MissedCallsSource(viewModel)
        } as () -> PagingSource<Int, CallHistoryWithContact>
        return Pager(viewModel.pagingConfig, null, source).flow
            .cachedIn(viewModel.viewModelScope)
            .asLiveData()
    }
}
