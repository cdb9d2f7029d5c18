/*
 * Checks AppData's defaults, a null push token and language "en", and that a token set on one
 * instance is read back by another built on the same context.
 */
package com.cysazo.data.preferences

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataTest {
    @Test
    fun keepsThePushTokenAndDefaultsTheLanguageToEnglish() {
        val context = RuntimeEnvironment.getApplication()
        val appData = AppData(context)
        assertNull(appData.firebaseToken)
        assertEquals("en", appData.selectedLanguage)

        appData.firebaseToken = "token-1"
        assertEquals("token-1", AppData(context).firebaseToken)
    }
}
