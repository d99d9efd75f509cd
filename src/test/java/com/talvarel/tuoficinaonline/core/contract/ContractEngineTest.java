/*
 * Runs the Contract engine for one holder with four contracts after login in setUp. It covers
 * listing and filtering, picking the default, renaming and moving the default flag, and reading an
 * address and refusing a bad one. It also covers smart-product plans, where a week plan save
 * raises a counter and repeated special days are refused. Most calls act on the current contract,
 * so tests select one with getContract before calls such as changeContractAlias,
 * changeContractDefault or the plan methods.
 */
package com.talvarel.tuoficinaonline.core.contract;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Contract engine against the stand-in backend: list, selection, changes, address and smart-product plans. */
@RunWith(RobolectricTestRunner.class)
public class ContractEngineTest {

    private Contract contract;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        inject(Auth.class).access("12345678Z", "Clave123", false);
        contract = inject(Contract.class);
    }

    @Test
    public void contractsAreListedSelectedAndChanged() throws Exception {
        List<ContractData> all = contract.getContracts();
        assertEquals(4, all.size());
        // With false, loadAllContracts returns three of the four contracts. With the GAS type and
        // true, one contract remains.
        assertEquals(3, contract.loadAllContracts(false).size());
        assertEquals(1, contract.loadTypeContracts(ContractType.GAS, true).size());
        assertTrue(contract.loadVivitData().getActive());

        // Contract 100001 is the default, on rate TD20 with itemized curves; the selection made
        // here is what the alias change below acts on.
        ContractData home = contract.loadDefaultOrUniqueContract();
        assertEquals("100001", home.id);
        assertEquals(ContractData.ContractRateType.TD20, home.rateType);
        assertTrue(home.availableCurves.itemized);
        assertEquals("Calle Mayor 10, 3º B, 28013 Madrid", home.address);

        // The alias goes to 100001, the contract chosen above. Then 100002 becomes current and is
        // made the default, and the list is reloaded before searching and checking the flags.
        contract.changeContractAlias("Piso Madrid");
        contract.getContract("100002");
        contract.changeContractDefault();
        contract.getContracts();
        // The search matches the alias regardless of case and finds only the renamed contract.
        assertEquals(Arrays.asList("100001"), ids(contract.searchContracts("piso madrid", true)));
        assertTrue(contract.getContract("100002").isDefault);
        assertFalse(contract.getContract("100001").isDefault);
    }

    @Test
    public void addressIsReadAndAWrongPostalCodeIsRefused() throws Exception {
        contract.getContracts();
        ContractData home = contract.getContract("100001");
        AddressContractData address = contract.getContractAddress(home.id);
        assertEquals("Mayor", address.getStreet());
        assertEquals("28013", address.getPostalCode());
        // The address configuration lists more than 50 provinces.
        assertTrue(contract.getAddressConfig().getProvinces().size() > 50);

        AddressContractData moved = new AddressContractData(null, null, "1", null, "A", "Madrid", "7", "28", "Toledo", "CL", "08001");
        // The postal code does not fit the province given, and the reason reports exactly that.
        ContractException e = assertThrows(ContractException.class, () -> contract.updateContractAddress(home.id, moved));
        assertEquals(ContractException.REASON_INVALID_POSTAL_CODE_OR_PROVINCE, e.reason);
    }

    @Test
    public void smartProductPlansAreSavedAndRepeatedDaysRefused() throws Exception {
        contract.getContracts();
        contract.getContract("100003");
        // Contract 100003 uses the custom promoted hours plan, so the week and special day plans
        // below apply to it.
        assertEquals(SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS, contract.getContractSmartProductPlanType());

        WeekDaysPlanData week = contract.getTypicalWeekDaysPlan();
        // On Monday, hours 20 to 23 are promoted.
        assertEquals(Arrays.asList(20, 21, 22, 23), week.getWeekDaysData().getMonday());
        List<Integer> early = Arrays.asList(6, 7, 8, 9);
        WeekDaysData d = week.getWeekDaysData();
        // Only Monday is replaced with hours 6 to 9; the other six days are passed through
        // unchanged.
        WeekDaysPlanData saved = contract.saveTypicalWeekDaysPlan(
                new WeekDaysData(early, d.getTuesday(), d.getWednesday(), d.getThursday(), d.getFriday(), d.getSaturday(), d.getSunday()));
        assertEquals(early, saved.getWeekDaysData().getMonday());
        // Each save of the week plan raises its counter by one.
        assertEquals(week.getCounter() + 1, saved.getCounter());

        // A day 30 days from now, so it lies in the future.
        Date day = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        // Listing the same day twice is refused with REASON_EXISTING_DAYS_IN_DATA, while the same
        // day given once is saved as a single special day.
        ContractException e = assertThrows(ContractException.class, () -> contract.saveSpecialDaysPlan(
                Arrays.asList(new SpecialDayData(day, early), new SpecialDayData(day, early))));
        assertEquals(ContractException.REASON_EXISTING_DAYS_IN_DATA, e.reason);
        assertEquals(1, contract.saveSpecialDaysPlan(Arrays.asList(new SpecialDayData(day, early))).getSpecialDayDataList().size());
    }

    /**
     * Keeps the contract ids in list order, so the comparison also checks the search result's
     * order.
     */
    private static List<String> ids(List<ContractData> contracts) {
        String[] ids = new String[contracts.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = contracts.get(i).id;
        return Arrays.asList(ids);
    }
}
