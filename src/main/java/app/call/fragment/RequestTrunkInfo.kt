/*
 * Looks up trunk info for a number on Dispatchers.Default and posts a gateway label: the trunk
 * title, or the trunk number when the title is absent or empty.
 */
package app.call.fragment

import app.log.Logger
import com.cysazo.data.api.model.TrunkInfo
import com.cysazo.ui.call.CallInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import data.utils.Resource

suspend fun CallInfoViewModel.requestTrunkInfo(phoneNumber: String) {
    // Numbers containing "@" skip the lookup and leave the label unchanged.
    if (phoneNumber.contains("@")) {
        return
    }
    val trunkInfoResource: Resource<TrunkInfo> = withContext(Dispatchers.Default) { callRepository.getTrunkInfo(phoneNumber) }
    Logger.log(Thread.currentThread().name + " | CallInfoViewModel-requestTrunkInfo() | trunkInfoResource:" + trunkInfoResource)
    var title = trunkInfoResource.data?.trunkTitle
    if (title == null) title = ""
    // With no data at all, this yields null and null is posted.
    if (title.isEmpty()) title = trunkInfoResource.data?.trunkNumber
    gatewayLabel.postValue(title)
}
