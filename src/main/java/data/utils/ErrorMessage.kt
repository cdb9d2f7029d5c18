package data.utils

// The error value posted to error LiveData: the message to show and the response code.
class ErrorMessage(val message: String, val code: Int) {
    val err: String get() = message
}
