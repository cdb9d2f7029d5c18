/*
 * Asks the call repository for the call-record module info on Dispatchers.Default, logs the result
 * and stores on the view model whether call recording is enabled.
 */
package app.call.fragment

import app.log.Logger
import com.cysazo.data.api.model.CallRecordModuleInfo
import com.cysazo.ui.call.CallMainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import data.utils.Resource

suspend fun CallMainViewModel.callRecordInfoFetch() {
        val callRecordModuleInfoResource: Resource<CallRecordModuleInfo> = withContext(Dispatchers.Default) { callRepository.getCallRecordModuleInfo() }
        Logger.log(Thread.currentThread().name + " | CallMainViewModel-onCallInfo()-callRecordModuleInfoJob | callRecordModuleInfoResource:" + callRecordModuleInfoResource)
        val callRecordModuleInfo = callRecordModuleInfoResource.data
        // Missing data counts as disabled, so a failed fetch turns recording off.
        isCallRecordEnabled = callRecordModuleInfo != null && callRecordModuleInfo.isEnabled
    }
