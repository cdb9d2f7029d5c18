package app.callhistory.ui

/** Keys of the call bundle: the extras CallActivity reads. */
object Constants {
    const val CONTACT_NAME = "name"
    const val CONTACT_NUMBER = "number"
    const val IS_CONTACT_INTERNAL = "isInternal"
    const val CONTACT_ID = "contactId"
    const val PROBABLY_CALL_WILL_FAIL = "probablyCallWillFail"
}
