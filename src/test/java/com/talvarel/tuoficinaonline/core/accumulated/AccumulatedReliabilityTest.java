package com.talvarel.tuoficinaonline.core.accumulated;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** AccumulatedEngine's reliability rule (and its one-hour cache), on which the dashboard's forecast rests. */
@RunWith(RobolectricTestRunner.class)
public class AccumulatedReliabilityTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void reliableDataGivesThePeriodAndForecastUnreliableOnlyTheDaysSinceTheLastInvoice() throws Exception {
        TestApp.signIn("12345678Z", "Clave123");
        Accumulated accumulated = InjectorKt.inject(Accumulated.class);
        AccumulatedFiablity reliability = accumulated.getAccumulatedDataFiability();
        assertSame(reliability, accumulated.getAccumulatedDataFiability());
        AccumulatedData period = accumulated.getAccumulated(false);
        assertTrue(period.fiability);
        assertNotNull(accumulated.getNextInvoice());

        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        AccumulatedFiablity unreliable = accumulated.getAccumulatedDataFiability();
        assertFalse(unreliable.getFiability());
        AccumulatedData sinceInvoice = accumulated.getAccumulated(false);
        assertFalse(sinceInvoice.fiability);
        assertEquals(SupportKt.formatDate(DateUtils.addDays(unreliable.getLastInvoiceEndDate(), 1), "dd/MM/yyyy"),
                SupportKt.formatDate(sinceInvoice.dateInitLapse, "dd/MM/yyyy"));
        try {
            accumulated.getNextInvoice();
            fail("no forecast without invoicePrevision");
        } catch (AccumulatedException expected) {
            // the contract offers no forecast
        }
    }
}
