/*
 * Inflates the login, main, account and contacts layouts and checks that each view id resolves to
 * the expected view class. The check extension does the lookup and cast, and the test adds the
 * bottom menu's size and the order of the contact tabs.
 */
package com.cysazo.res

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cysazo.R
import com.cysazo.utils.PbxTextInputLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    /**
     * Material views check for a Material theme when inflated, so the inflater works through
     * AppTheme.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * Fails with the id's entry name and the class actually found, null when the id is missing,
     * then returns the view cast to T; reified T makes the is check possible at runtime.
     */
    private inline fun <reified T : View> View.check(id: Int): T {
        val view = findViewById<View>(id)
        assertTrue("${resources.getResourceEntryName(id)} is ${view?.javaClass}", view is T)
        return view as T
    }

    @Test
    fun mainLayoutsInflateWithTheViewsTheCodeLooksUp() {
        inflater.inflate(R.layout.activity_login, null).run {
            check<PbxTextInputLayout>(R.id.inputlayout_sip)
            check<PbxTextInputLayout>(R.id.inputlayout_password)
            check<MaterialButton>(R.id.button_login)
            // The sip input layout must also hold an edit text, not only be of the right class.
            assertNotNull(check<PbxTextInputLayout>(R.id.inputlayout_sip).editText)
        }
        inflater.inflate(R.layout.activity_main, null).run {
            val menu = check<BottomNavigationView>(R.id.bottom_navigation).menu
            // Exactly four menu items, of which dialpad and profile are found by id.
            assertEquals(4, menu.size())
            assertNotNull(menu.findItem(R.id.menu_dialpad))
            assertNotNull(menu.findItem(R.id.menu_profile))
        }
        inflater.inflate(R.layout.fragment_account, null).run {
            check<MaterialToolbar>(R.id.toolbar)
            check<SwitchMaterial>(R.id.switch_dnd)
            for (id in listOf(R.id.textview_profile, R.id.textview_logout, R.id.textview_support_chat, R.id.textview_report_error,
                    R.id.textview_support_call, R.id.textview_version, R.id.textview_notifications, R.id.textview_notif_counter,
                    R.id.textview_domain)) {
                check<MaterialTextView>(id)
            }
            check<android.widget.ScrollView>(R.id.scrollview)
        }
        // ContactListFragment tells its tabs apart by their contentDescription
        inflater.inflate(R.layout.fragment_contacts, null).run {
            val tabs = check<TabLayout>(R.id.tablayout)
            val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.contentDescription }
            // Order matters: the descriptions must read contacts, amo, colleagues in that order,
            // in the current locale's strings.
            assertEquals(listOf(R.string.contacts, R.string.amo, R.string.colleagues).map { resources.getString(it) }, names)
            check<SwipeRefreshLayout>(R.id.swiperefreshlayout_contacts)
            // The layout manager must come from the layout itself, since nothing else has touched
            // the inflated view.
            assertNotNull(check<RecyclerView>(R.id.recyclerview_contacts).layoutManager)
        }
    }
}
