/*
 * Drives the Accumulated engine end to end against the backend the tests run against, asserting on
 * the figures it derives from meter readings. Each test first calls select, which logs in through
 * Auth, loads the contract list and makes one contract current. Accumulated, obtained by
 * injection, then answers for that selection. The second test switches contract while keeping the
 * same Accumulated instance, and the results change, so the engine reads the current contract on
 * each call.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Accumulated engine against the stand-in backend: the period so far, days, hours, the forecast and reliability. */
@RunWith(RobolectricTestRunner.class)
public class AccumulatedEngineTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. It is used to step back from now to
     * yesterday.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from TestApp.start() rather than from a
        // login left by an earlier test.
        TestApp.start();
    }

    @Test
    public void periodDaysHoursAndForecastAreComputedFromTheReadings() throws Exception {
        select("12345678Z", "Clave123", false, "100001");
        Accumulated accumulated = inject(Accumulated.class);

        // Contract 100001 must report reliable data; the full-period asserts below rely on it.
        assertTrue(accumulated.getAccumulatedDataFiability().getFiability());
        AccumulatedData period = accumulated.getAccumulated(false);
        assertTrue(period.totalEur > 0);
        // There is one daily entry per counted day. The last entry's totalAccumulatedKwh must
        // equal the period total within 0.01 kWh, so the daily figures are running totals.
        assertEquals(period.countDays, period.dailyConsumption.size());
        assertEquals(period.totalKwh, period.dailyConsumption.get(period.countDays - 1).totalAccumulatedKwh, 0.01);
        assertEquals(30, period.estimatedDays);

        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        List<ConsumptionHourlyData> hours = accumulated.getHourlyConsumptions(yesterday);
        // A normal day gives 24 hourly entries; 23 or 25 are allowed for the days the clocks
        // change.
        assertTrue(hours.size() >= 23 && hours.size() <= 25);

        AccumulatedDatesData range = accumulated.getInitialAccumulatedDateInterval();
        assertTrue(range.firstDate.before(range.lastDate));

        NextInvoiceData next = accumulated.getNextInvoice();
        assertTrue(next.getAmmount() > 0);
        // The forecast invoice date must fall after yesterday, so the forecast looks forward from
        // now.
        assertTrue(next.getDate().after(yesterday));
    }

    @Test
    public void unreliableDataCoversTheDaysAfterTheLastInvoiceAndGasHasNoCurves() throws Exception {
        // The passport login with contract 100005 is the case where the backend reports the data
        // as unreliable.
        select("XA1234567", "Pasaporte1", true, "100005");
        Accumulated accumulated = inject(Accumulated.class);
        AccumulatedFiablity fiability = accumulated.getAccumulatedDataFiability();
        assertFalse(fiability.getFiability());
        AccumulatedData data = accumulated.getAccumulated(false);
        assertFalse(data.fiability);
        // With unreliable data, the period starts after the last invoice's end date instead of
        // covering a whole invoice period.
        assertTrue(data.dateInitLapse.after(fiability.getLastInvoiceEndDate()));

        select("12345678Z", "Clave123", false, "100002");
        // On contract 100002 the period comes back as null, while the interval and the next
        // invoice throw AccumulatedException.
        assertNull(accumulated.getAccumulated(false));
        assertThrows(AccumulatedException.class, accumulated::getInitialAccumulatedDateInterval);
        assertThrows(AccumulatedException.class, accumulated::getNextInvoice);
    }

    /**
     * Logs in, loads the list and then selects by id, in that order; every engine test repeats
     * this sequence before using a per-contract engine.
     */
    private static void select(String user, String password, boolean passport, String contractId) throws Exception {
        inject(Auth.class).access(user, password, passport);
        inject(Contract.class).getContracts();
        inject(Contract.class).getContract(contractId);
    }
}
