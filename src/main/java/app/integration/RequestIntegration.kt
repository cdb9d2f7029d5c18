package app.integration

import com.cysazo.ui.base.BaseIntegrationViewModel

suspend fun BaseIntegrationViewModel.RequestIntegration(number:String) {
    this.number = number
    val repo = callRepository()
    val result = repo.getAmoStatus()

    handleResult(result, amoStatus, null)
}
