/*
 * Opens CallActivity for an incoming call, choosing the number and name to show from an optional
 * PhoneNumberWithContact and two fallback strings. The number is the phone number's number, else
 * the contact's SIP id, else the fallback number. The name is the contact's amo name, else the
 * contact's name, else the fallback name, with empty names counted as missing. The contact id is
 * passed when a contact is present. The activity starts from the worker's application context, and
 * the body runs without suspending.
 */
package app.call.webrtc;

import android.content.Context;

import kotlin.ResultKt;

import com.cysazo.data.call.IncomingCallWorker;
import com.cysazo.data.db.model.Contact;
import com.cysazo.data.db.model.PhoneNumber;
import com.cysazo.data.db.model.PhoneNumberWithContact;
import com.cysazo.ui.call.CallActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.data.call.IncomingCallWorker$showCallActivity$2", f = "IncomingCallWorker.kt", l = {}, m = "invokeSuspend")
public final class ShowCallActivityAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ PhoneNumberWithContact $contact;
    public final /* synthetic */ String $fallbackName;
    public final /* synthetic */ String $fallbackNumber;
    public final /* synthetic */ IncomingCallWorker this$0;

    public ShowCallActivityAction(IncomingCallWorker incomingCallWorker, PhoneNumberWithContact phoneNumberWithContact, String fallbackNumber, String fallbackName, Continuation<? super ShowCallActivityAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = incomingCallWorker;
        this.$contact = phoneNumberWithContact;
        this.$fallbackNumber = fallbackNumber;
        this.$fallbackName = fallbackName;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ShowCallActivityAction(this.this$0, this.$contact, this.$fallbackNumber, this.$fallbackName, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ShowCallActivityAction) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context context = this.this$0.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        // Number: phone number, then the contact's SIP id, then the fallback number
        PhoneNumberWithContact phoneNumberWithContact = this.$contact;
        PhoneNumber phoneNumber;
        String number;
        // Any null along contact, phone number and number falls through to the SIP id; an empty
        // number string is kept as is, since only null falls through here.
        if (phoneNumberWithContact == null || (phoneNumber = phoneNumberWithContact.getPhoneNumber()) == null || (number = phoneNumber.getNumber()) == null) {
            PhoneNumberWithContact phoneNumberWithContact2 = this.$contact;
            Contact contact;
            if (phoneNumberWithContact2 != null && (contact = phoneNumberWithContact2.getContact()) != null) {
                number = contact.getSipId();
            } else {
                number = null;
            }
            // The fallback number is used when both sources give null, including when $contact
            // itself is null.
            if (number == null) {
                number = this.$fallbackNumber;
            }
        }
        // Name: amo name, then the contact's name, then the fallback name
        PhoneNumberWithContact phoneNumberWithContact2 = this.$contact;
        Contact contact;
        String amoName;
        String name;
        // An empty amo name counts as missing: isEmpty turns it into null, so the chain moves on
        // to the contact's name.
        if (phoneNumberWithContact2 == null || (contact = phoneNumberWithContact2.getContact()) == null || (amoName = contact.getAmoName()) == null
                || (name = (amoName.isEmpty() ? null : amoName)) == null) {
            PhoneNumberWithContact phoneNumberWithContact3 = this.$contact;
            Contact contact2;
            String contactName;
            if (phoneNumberWithContact3 != null && (contact2 = phoneNumberWithContact3.getContact()) != null && (contactName = contact2.getName()) != null) {
                // Same rule for the contact's name: empty becomes null, and the fallback name
                // follows. Example: amo name "" and name "" give $fallbackName.
                name = (contactName.isEmpty() ? null : contactName);
            } else {
                name = null;
            }
            if (name == null) {
                name = this.$fallbackName;
            }
        }
        PhoneNumberWithContact phoneNumberWithContact3 = this.$contact;
        Contact contact3;
        String contactId;
        // contactId stays null when there is no contact, and is passed on as null.
        if (phoneNumberWithContact3 != null && (contact3 = phoneNumberWithContact3.getContact()) != null) {
            contactId = contact3.getContactId();
        } else {
            contactId = null;
        }
        // The last argument is true when $fallbackNumber has at most four characters: "1234" gives
        // true and "12345" gives false. It is measured on the fallback, not on the chosen number,
        // and $fallbackNumber must be non-null or length() throws. The fifth argument is always
        // true here.
        context.startActivity(CallActivity.IntentFactory.create(context, number, name, contactId, true, this.$fallbackNumber.length() <= 4));
        return Unit.INSTANCE;
    }
}
