/*
 * Checks the Appliance engine's profile and itemization flow after the same login and contract
 * selection the other engine tests use. The first test reads the profile and changes one ownership
 * through updateApplianceProfile. It then asks for last month's itemization and checks that the
 * element kWh add up to the total. The second test covers a contract whose profile is created with
 * every ownership UNKNOWN, and a contract that is refused with REASON_NOT_ITEMIZED.
 */
package com.talvarel.tuoficinaonline.core.appliance;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.ApplianceData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Appliance engine against the stand-in backend: the appliance profile, its update, the itemization and a new profile. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceEngineTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void profileIsUpdatedAndSplitsTheMonth() throws Exception {
        select("12345678Z", "Clave123", false, "100001");
        Appliance appliance = inject(Appliance.class);
        List<ApplianceData> profile = appliance.getApplianceProfile();
        // The profile holds nine appliance entries, one per type looked up below.
        assertEquals(9, profile.size());
        // The three checks cover all three ownership states: OWNED, UNOWNED and UNKNOWN.
        assertEquals(ApplianceData.Ownership.OWNED, find(profile, ApplianceData.Type.WASHINGMACHINE).getOwnership());
        assertEquals(ApplianceData.Ownership.UNOWNED, find(profile, ApplianceData.Type.FREEZER).getOwnership());
        assertEquals(ApplianceData.Ownership.UNKNOWN, find(profile, ApplianceData.Type.SPACEHEATINGPOWER).getOwnership());

        // Copies every entry and replaces only space heating with a new ApplianceData. The new
        // entry keeps id, name, type, description and order, and changes only the ownership to
        // OWNED.
        List<ApplianceData> update = new ArrayList<>();
        for (ApplianceData a : profile) {
            update.add(a.getType() == ApplianceData.Type.SPACEHEATINGPOWER
                    ? new ApplianceData(a.getId(), a.getName(), a.getType(), a.getDescription(), ApplianceData.Ownership.OWNED, a.getOrder()) : a);
        }
        // The change is checked on the list that updateApplianceProfile returns, not on the local
        // copy.
        assertEquals(ApplianceData.Ownership.OWNED,
                find(appliance.updateApplianceProfile(update, false), ApplianceData.Type.SPACEHEATINGPOWER).getOwnership());

        // Moves to the previous month. Setting day 1 and then the month's actual maximum (28 to
        // 31) gives that whole month, with the current time of day kept on both ends.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Date start = month.getTime();
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        ItemizationData split = appliance.getItemization(start, month.getTime());
        assertTrue(split.getTotalKwh() > 0);
        // A space heating share is expected after space heating was set to OWNED above.
        assertTrue(split.getElements().stream().anyMatch(e -> e.getType() == ItemizationElementData.Type.SPACE_HEATING));
        // The element kWh must add up to the itemization total within 0.1 kWh.
        assertEquals(split.getTotalKwh(), split.getElements().stream().mapToDouble(ItemizationElementData::getConsumptionKwh).sum(), 0.1);
    }

    @Test
    public void missingProfileIsCreatedAndGasIsNotItemized() throws Exception {
        // Contract 100005 has no stored profile. Reading it creates one with the same nine
        // entries, all UNKNOWN.
        select("XA1234567", "Pasaporte1", true, "100005");
        List<ApplianceData> created = inject(Appliance.class).getApplianceProfile();
        assertEquals(9, created.size());
        assertTrue(created.stream().allMatch(a -> a.getOwnership() == ApplianceData.Ownership.UNKNOWN));

        select("12345678Z", "Clave123", false, "100002");
        // Contract 100002 is refused with REASON_NOT_ITEMIZED instead of getting a profile.
        ApplianceException e = assertThrows(ApplianceException.class, () -> inject(Appliance.class).getApplianceProfile());
        assertEquals(ApplianceException.REASON_NOT_ITEMIZED, e.getReason());
    }

    /**
     * Throws AssertionError when the type is absent, so a missing appliance fails the test with
     * that error rather than a null pointer.
     */
    private static ApplianceData find(List<ApplianceData> list, ApplianceData.Type type) {
        return list.stream().filter(a -> a.getType() == type).findFirst().orElseThrow(AssertionError::new);
    }

    /**
     * Same sequence as every engine test: session first, then the contract list, then the
     * selection by id.
     */
    private static void select(String user, String password, boolean passport, String contractId) throws Exception {
        inject(Auth.class).access(user, password, passport);
        inject(Contract.class).getContracts();
        inject(Contract.class).getContract(contractId);
    }
}
