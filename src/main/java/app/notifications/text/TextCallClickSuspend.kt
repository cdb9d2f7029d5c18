/*
 * Starts a call from a text notification. The method stops unless remote login returns code 200
 * and the call session starts. It then cleans the tapped number, looks up a stored contact for it
 * and publishes the resulting ContactInfo as a one-shot Event.
 */
package app.notifications.text

import event.Event
import app.log.Logger
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.PhoneNumberWithContact
import com.cysazo.ui.notifications.text.TextNotificationViewModel
import java.util.regex.Matcher
import java.util.regex.Pattern

suspend fun TextNotificationViewModel.onCallClick(phoneNumber: String) {
    if (handleResource(authRepository.isRemoteLoggedIn()).code != 200) return
    val started = callHandler.startSession(null)
    if (!started) return

    // Strip whitespace, dashes and parentheses from the number
    val pattern: Pattern = Pattern.compile("[\\s-)(]*")
    val matcher: Matcher = pattern.matcher(phoneNumber)
    // For example, "+7 (900) 111 22 33" becomes "+79001112233".
    val number = matcher.replaceAll("")

    val amoContact: PhoneNumberWithContact? =
        contactRepository.getContactByPhoneNumber(number).data

    // Dials the contact's sipId if present, otherwise the cleaned number. A non-empty amoName wins
    // over name. Numbers of four or fewer characters, such as "101", are flagged internal.
    val contactInfo: ContactInfo = ContactInfo(
        contactId = amoContact?.contact?.contactId,
        number = amoContact?.contact?.sipId ?: number,
        name = amoContact?.contact?.amoName?.takeIf { it.isNotEmpty() }
            ?: amoContact?.contact?.name
            ?: number,
        isInternal = number.length <= 4
    )

    Logger.log("TextNotificationViewModel-onCallClick() | contactInfo: $contactInfo")
    this.contactInfo.value = Event(contactInfo)
}
