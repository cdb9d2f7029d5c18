/*
 * One listener per dialpad key. On each click it looks up the phone field and then appends a
 * character, erases one, or starts a call.
 */
package app.dialpad.ui

import android.view.View
import android.widget.EditText
import com.cysazo.R

/** Dialpad keys (index: 9..13 digits 1-5, 0..3 digits 6-9, 4 zero, 5 star, 6 hash, 7 erase, 8 call). */
class DialpadClickListener(private val fragment: DialpadFragment, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val edittextPhone = fragment.requireView().findViewById<EditText>(R.id.edittext_phone)
        when (index) {
            // Index 10 gives 10 - 8 = 2, and on the next line index 2 gives 2 + 6 = 8.
            9, 10, 11, 12, 13 -> edittextPhone.append((index - 8).toString())
            0, 1, 2, 3 -> edittextPhone.append((index + 6).toString())
            4 -> edittextPhone.append("0")
            5 -> edittextPhone.append("*")
            6 -> edittextPhone.append("#")
            // Erase does nothing on an empty field; otherwise it drops only the last character.
            7 -> edittextPhone.text.let { if (it.isNotEmpty()) it.delete(it.length - 1, it.length) }
            8 -> fragment.viewModel.onCallClick(edittextPhone.text.toString())
        }
    }
}
