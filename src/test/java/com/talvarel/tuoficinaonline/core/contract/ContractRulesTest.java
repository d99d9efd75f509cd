/*
 * Checks how Contract picks, searches and filters the signed-in user's contracts, as the backend
 * serves them under Robolectric. Each test signs a user in through Auth and then loads that user's
 * contracts with getContracts. Every later query reads whatever that last load left behind. The
 * three users cover three cases: one with a default contract, one with a single active contract,
 * and one with several active contracts but no default.
 */
package com.talvarel.tuoficinaonline.core.contract;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contract rules the home shell and the contract picker rest on, over the backend's contracts. */
@RunWith(RobolectricTestRunner.class)
public class ContractRulesTest {

    /**
     * One Contract serves the whole test, and each call to load replaces the contracts it answers
     * from.
     */
    private Contract contract;

    @Before
    public void setUp() {
        // TestApp.start runs before inject, so the injector hands out components of a freshly
        // started app.
        TestApp.start();
        contract = InjectorKt.inject(Contract.class);
    }

    @Test
    public void defaultOrUniqueContractIsChosenAloneOtherwiseNone() throws Exception {
        // The user's default contract.
        load("12345678Z", "Clave123");
        assertEquals("100001", contract.loadDefaultOrUniqueContract().id);
        // Once a contract has been picked on its own, the searchable list is not needed.
        assertFalse(contract.shouldShowContractSearchList());
        // The only active contract.
        load("XA1234567", "Pasaporte1");
        assertEquals("100005", contract.loadDefaultOrUniqueContract().id);
        // Many active contracts and no default: the user must choose (in the searchable list).
        load("50000002A", "Gestor123");
        // With no default and more than one active contract there is no single choice, so the
        // result is null and the search list is shown.
        assertNull(contract.loadDefaultOrUniqueContract());
        assertTrue(contract.shouldShowContractSearchList());
    }

    @Test
    public void searchMatchesNameAddressOrNumberWithTypesGrouped() throws Exception {
        load("12345678Z", "Clave123");
        // Matching ignores case, so "CASA" finds both contracts, in the same order
        // loadAllContracts gives them.
        assertEquals(Arrays.asList("Casa", "Casa gas"), names(contract.searchContracts("CASA", false)));
        // "valencia" appears in no name, so this contract is found by another field, and the test
        // name says that field is the address.
        assertEquals(Collections.singletonList("Apartamento playa"), names(contract.searchContracts("valencia", false)));
        // A number matches too, and here it finds exactly one contract.
        assertEquals(Collections.singletonList("Apartamento playa"), names(contract.searchContracts("1200000003", false)));
        assertEquals(Collections.emptyList(), names(contract.searchContracts("antiguo", false)));
        // An inactive contract is found only when the flag is true.
        assertEquals(Collections.singletonList("Local antiguo"), names(contract.searchContracts("antiguo", true)));
        // An empty query returns an empty list even with inactive contracts included, not every
        // contract.
        assertEquals(Collections.emptyList(), names(contract.searchContracts("", true)));
    }

    @Test
    public void inactiveContractsAreLeftOutUnlessAskedForAndComeLast() throws Exception {
        load("12345678Z", "Clave123");
        assertTrue(contract.hasInactiveContracts());
        assertEquals(Arrays.asList("Casa", "Casa gas", "Apartamento playa"), names(contract.loadAllContracts(false)));
        // With the flag set, the inactive contract is appended after the active ones.
        assertEquals(Arrays.asList("Casa", "Casa gas", "Apartamento playa", "Local antiguo"), names(contract.loadAllContracts(true)));
        // The type filter drops "Casa gas" and keeps the relative order of the rest.
        assertEquals(Arrays.asList("Casa", "Apartamento playa"), names(contract.loadTypeContracts(ContractType.LIGHT, false)));
        assertEquals(Arrays.asList("Casa", "Apartamento playa", "Local antiguo"), names(contract.loadTypeContracts(ContractType.LIGHT, true)));
        assertTrue(contract.hasInactiveContracts(ContractType.LIGHT));
        // Only the light contracts have an inactive one, so the per-type check is false for gas.
        assertFalse(contract.hasInactiveContracts(ContractType.GAS));
    }

    /**
     * Passes true as the third argument of access only for user ids starting with "XA".
     * getContracts must follow access so Contract reloads for the new session.
     */
    private void load(String user, String password) throws Exception {
        InjectorKt.inject(Auth.class).access(user, password, user.startsWith("XA"));
        contract.getContracts();
    }

    /**
     * Keeps the list order, so the assertions check ordering as well as membership.
     */
    private static List<String> names(List<ContractData> contracts) {
        List<String> names = new ArrayList<>();
        for (ContractData c : contracts) {
            names.add(c.name);
        }
        return names;
    }
}
