/*
 * Queues a download of the call recording at viewModel.url through the system DownloadManager and
 * saves it as an .mp3 in the public Downloads folder. The account's access key is sent as the
 * Authorization header. viewModel.url and callHistory must already be set, as infoGet does, or the
 * !! calls throw.
 */
package app.callhistory.coroutines

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel
import java.util.Locale

suspend fun downloadAudio(viewModel: CallHistoryInfoViewModel) {
    val accessKey = viewModel.authRepository.getLoginData()?.accessKey

    val downloadManager =
        viewModel.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    // Without login data, the header is still added, with an empty value.
    val request =
        DownloadManager.Request(Uri.parse(viewModel.url))
            .addRequestHeader("Authorization", accessKey ?: "")

    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    request.setTitle(CallHistoryInfoViewModel.fileDateFormatter.withLocale(Locale(viewModel.appData.language))
        .print(viewModel.callHistory!!.creationTimestamp))
    request.setDescription("Аудиозапись")

    request.setDestinationInExternalPublicDir(
        Environment.DIRECTORY_DOWNLOADS,
        CallHistoryInfoViewModel.fileDateFormatter.print(viewModel.callHistory!!.creationTimestamp) + ".mp3"
    )

    downloadManager.enqueue(request)
}
