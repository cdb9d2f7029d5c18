package app.integration

import com.cysazo.ui.base.BaseIntegrationViewModel

suspend fun BaseIntegrationViewModel.OnAmoContactCreateClick() {
    createContact(number)
}
