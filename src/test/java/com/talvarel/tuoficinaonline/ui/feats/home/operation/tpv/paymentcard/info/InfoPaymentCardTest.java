/*
 * Covers the two explanation screens shown before a card is registered. With the saved card
 * removed, the next step opens InfoAddPaymentCardFragment. Its more-info link opens a non-empty
 * explanation, and closing that returns to the same screen. Its next step opens
 * RegisterPaymentCardFragment. With a card saved, the change-card link on the card step opens
 * InfoChangePaymentCardFragment. That screen shows the current card's alias and also leads to
 * registering.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.openPayment;
import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.RegisterPaymentCardFragment;

/** The explanations for adding a card (none saved) and replacing the saved one. */
@RunWith(RobolectricTestRunner.class)
public class InfoPaymentCardTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void withoutCardTheAddExplanationLeadsToMoreInfoAndToRegistering() throws Exception {
        Activity home = openPayment();
        // The card is removed after openPayment and before the next step, so the next step finds
        // no card and shows the add explanation instead of the card step.
        InjectorKt.inject(Transaction.class).removePaymentCard();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InfoAddPaymentCardFragment);
        home.findViewById(R.id.payment_card_fragment_more_info_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof MoreInfoPaymentCardFragment);
        assertFalse(((TextView) home.findViewById(R.id.more_info_payment_card_fragment_text_view)).getText().toString().isEmpty());
        // Closing more info must return to the add explanation, not skip ahead.
        home.findViewById(R.id.more_info_payment_card_fragment_close_container).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InfoAddPaymentCardFragment);
        home.findViewById(R.id.payment_card_fragment_button_next_step_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof RegisterPaymentCardFragment);
    }

    @Test
    public void changeExplanationShowsTheSavedCardAndLeadsToRegistering() throws Exception {
        Activity home = openPayment();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        // This link exists only on the card step, which needs the saved card left in place.
        home.findViewById(R.id.associate_card_information_fragment_description_change_card_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InfoChangePaymentCardFragment);
        assertTrue(TestApp.texts(home).contains("Mi tarjeta"));
        home.findViewById(R.id.payment_card_fragment_button_next_step_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof RegisterPaymentCardFragment);
    }
}
