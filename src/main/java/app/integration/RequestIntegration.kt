package app.integration

import com.cysazo.ui.base.BaseIntegrationViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun BaseIntegrationViewModel.RequestIntegration(number:String) {
    this.number = number
    val repo = callRepository
    val result = repo.getAmoStatus()

    handleResource(result, amoStatus, null)
}

/** The launch block that looks the number up in amoCRM: the status, then its contact and lead. */
class RequestIntegration(private val viewModel: BaseIntegrationViewModel, private val number: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.RequestIntegration(number)
}
