/*
 * Signs in as a user whose sign-in lands on the contract picker, taps the picker's footer label
 * and builds the ContactActivity from the intent that tap started. It then checks that the contact
 * screen shows ContactFragment with its FAQ text but without the mail form's button.
 */
package com.talvarel.tuoficinaonline.ui.feats.contact;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.ContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contact from the contract picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactActivityTest {

    @Test
    public void contractPickerOpensTheContactHubWithoutTheMailForm() throws Exception {
        TestApp.start();
        Activity changer = TestApp.signIn("50000002A", "Gestor123");
        assertTrue(changer instanceof ContractChangerActivity);
        Screens.tap(changer, changer.getString(R.string.lbl_contracts_footer));
        // Robolectric only records started activities, so the recorded intent is read back and the
        // activity is built and set up by hand.
        Activity contact = TestApp.follow(Robolectric.buildActivity(ContactActivity.class,
                Screens.awaitStarted(ContactActivity.class)).setup().get());
        assertTrue(Screens.shown(contact, R.id.contact_activity_frame_layout) instanceof ContactFragment);
        assertTrue(TestApp.texts(contact).contains("¿Cómo puedo pagar una factura pendiente?"));
        // isShown is false when the view or any ancestor is not visible, so this passes whether
        // the button or its container is hidden.
        assertFalse(contact.findViewById(R.id.contact_fragment_email_button).isShown());
    }
}
