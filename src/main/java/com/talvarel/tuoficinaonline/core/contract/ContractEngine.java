/*
 * Implements Contract by combining remote calls through a ContractService, built on the given
 * requester, with a key-value store that caches the contract list, the Vivit data and the selected
 * contract. getContracts fills the cached list, and the load, filter, search and tab methods read
 * only that list. getContract or loadDefaultOrUniqueContract fetch one contract and store it as
 * the current one. Methods that change the current contract call the service first, then update
 * the stored copy and call appCache.remove(), so a failed remote call leaves local state as it
 * was. Plan methods take the current contract's id and pass it to the service.
 */
package com.talvarel.tuoficinaonline.core.contract;

import com.talvarel.tuoficinaonline.core.contract.service.ContractService;
import com.talvarel.tuoficinaonline.core.deps.AppCache;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserException;
import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ContractsData;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.domain.model.VivitData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.support.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContractEngine implements Contract {
    /**
     * Store keys: remove() clears all three, clearCurrentContract only the current-contract key.
     */
    private static final String CONTRACTS = "CONTRACTS";
    private static final String VIVIT = "VIVIT";
    private static final String CURRENT_CONTRACT = "CURRENT_CONTRACT";
    private static final String REGSITI_MARKET_TYPE = "COR";
    /**
     * Size of a list holding exactly one contract, used to detect the single-contract case.
     */
    private static final int CONTRACTS_SIZE_UNIQUE = 1;
    private static final int CONTRACTS_FIRST_ITEM = 0;
    private final ContractService service;
    private final AppCache appCache;
    private final KeyValueKeeper keyValueKeeper;
    private final Logger logger;

    public ContractEngine(NetClientHandlerRequester requester,
                          AppCache appCache,
                          KeyValueKeeper keyValueKeeper,
                          Logger logger) {
        this.service = new ContractService(requester);
        this.appCache = appCache;
        this.keyValueKeeper = keyValueKeeper;
        this.logger = logger;
    }

    @Override
    public List<ContractData> getContracts() throws ContractException {
        ContractsData contractsData = service.contracts();
        List<ContractData> contracts = contractsData.getContractsList();
        // Saved as an array so loadContracts can read it back as ContractData[]; the Vivit part of
        // the same response is stored beside it.
        keyValueKeeper.save(CONTRACTS, contracts.toArray());
        keyValueKeeper.save(VIVIT, contractsData.getVivit());

        return contracts;
    }

    @Override
    public ContractData getContract(String id) throws ContractException {
        ContractData contract = service.contract(id);
        // Guest contracts keep their name fields as returned; others get the logged-in user's
        // first name and surname, and a failure to load the user aborts before anything is stored.
        if (!contract.isGuest) {
            contract = composeCustomerName(contract);
        }
        // Stored as the current contract that every loadCurrentContract-based method reads; the id
        // is also attached to the logger under CONTRACT_ID.
        keyValueKeeper.save(CURRENT_CONTRACT, contract);
        logger.setKey("CONTRACT_ID", contract.id);
        return contract;
    }

    @Override
    public List<ContractData> loadContracts() throws ContractException {
        // Reads only the cached list and never calls the service, so it fails until getContracts
        // has run and again after remove().
        ContractData[] tmpContracts = keyValueKeeper.load(CONTRACTS, ContractData[].class);
        if (tmpContracts == null) {
            throw ContractException.of(new IllegalStateException("Not contracts loaded"));
        }
        // Arrays.asList gives a fixed-size view of the array, so callers that need to add or
        // remove entries must copy it first, as the filter methods here do.
        return Arrays.asList(tmpContracts);
    }

    @Override
    public ContractData loadCurrentContract() throws ContractException {
        ContractData currentContract = keyValueKeeper.load(CURRENT_CONTRACT, ContractData.class);
        if (currentContract == null) {
            throw ContractException.of(new IllegalStateException("Not selected contract"));
        }
        return currentContract;
    }

    @Override
    public boolean isUniqueContract() {
        try {
            // Counts all stored contracts, active or not; a missing list yields false instead of
            // an exception.
            List<ContractData> contracts = loadContracts();
            return contracts.size() == CONTRACTS_SIZE_UNIQUE;
        } catch (ContractException e) {
            return false;
        }
    }

    @Override
    public List<ContractData> loadAllContracts(Boolean includesInactive) throws ContractException {
        List<ContractData> contractsSimpleList = new ArrayList<>();
        List<ContractData> inactiveContracts = new ArrayList<>();

        // One pass keeps active contracts first in stored order; for example [A inactive, B
        // active, C active] gives [B, C], or [B, C, A] when inactive ones are included.
        List<ContractData> contracts = loadContracts();
        for (ContractData item : contracts) {
            if (item.active) {
                contractsSimpleList.add(item);
            } else {
                inactiveContracts.add(item);
            }
        }

        if (includesInactive) {
            contractsSimpleList.addAll(inactiveContracts);
        }

        return contractsSimpleList;
    }

    @Override
    public List<ContractData> loadTypeContracts(ContractType contractType,
                                                boolean includesInactive)
            throws ContractException {
        List<ContractData> contractsTypeList = new ArrayList<>();
        List<ContractData> contracts = loadContracts();
        for (ContractData item : contracts) {
            // The type must match, and the contract must be active unless inactive ones are
            // requested.
            if (item.type.equals(contractType) && (includesInactive || item.active)) {
                contractsTypeList.add(item);
            }
        }
        return contractsTypeList;
    }

    @Override
    public List<ContractData> loadLastSeenContracts(boolean includesInactive)
            throws ContractException {
        List<ContractData> lastSeenList = new ArrayList<>();

        List<ContractData> contracts = loadContracts();
        for (ContractData item : contracts) {
            // Entries whose lastSeen is zero are skipped.
            if (item.lastSeen != 0 && (includesInactive || item.active)) {
                lastSeenList.add(item);
            }
        }

        groupContracts(lastSeenList);
        return lastSeenList;
    }

    @Override
    public List<ContractData> searchContracts(String searchFilter,
                                              boolean includesInactive)
            throws ContractException {
        // The filter and each field are lowercased, so matching is a case-insensitive substring
        // test.
        String search = searchFilter.toLowerCase();
        List<ContractData> filterList = new ArrayList<>();

        // An empty filter returns an empty list without reading the stored contracts.
        if (StringUtils.isNullOrEmpty(search)) {
            return filterList;
        }

        List<ContractData> contracts = loadContracts();
        for (ContractData contract : contracts) {
            // A contract matches if it passes the active rule and its address, name or number
            // contains the filter.
            if ((contract.active || includesInactive)
                    && (contract.address.toLowerCase().contains(search)
                    || contract.name.toLowerCase().contains(search)
                    || contract.number.toLowerCase().contains(search))) {
                filterList.add(contract);
            }
        }

        groupContracts(filterList);
        return filterList;
    }

    @Override
    public ContractData loadDefaultOrUniqueContract() throws ContractException {
        int contractCount = 0;
        ContractData tmpContract = null;

        // Selection order: a single stored contract that is active, else the first active contract
        // flagged default, else the only active contract, else null with nothing stored. The
        // chosen contract is fetched again through getContract, which makes it current.
        List<ContractData> contracts = loadContracts();
        if (contracts.size() == CONTRACTS_SIZE_UNIQUE && contracts.get(CONTRACTS_FIRST_ITEM).active) {
            return getContract(contracts.get(CONTRACTS_FIRST_ITEM).id);
        }

        // tmpContract is set to each active contract just before the default check, so when that
        // check passes it holds this same contract. Example: [A active, B active default] returns
        // B; [A inactive, B active, C inactive] ends with a count of 1 and returns B; [A active, B
        // active] with no default returns null.
        for (ContractData contract : contracts) {
            if (contract.active) {
                tmpContract = contract;
            }
            if (contract.isDefault && contract.active) {
                return getContract(tmpContract.id);
            }
            if (contract.active) {
                contractCount++;
            }
        }

        if (tmpContract != null && contractCount == CONTRACTS_SIZE_UNIQUE) {
            return getContract(tmpContract.id);
        }

        return null;
    }

    @Override
    public Boolean shouldShowContractSearchList() throws ContractException {
        List<ContractData> contracts = loadContracts();
        // With ten or fewer stored contracts the list is hidden without counting anything.
        if (contracts.size() <= MAX_SIZE_CONTRACT_NO_SEARCH) {
            return false;
        } else {
            int activeCount = 0;
            for (ContractData item : contracts) {
                if (item.active) {
                    activeCount++;
                }
            }
            // Only active contracts count, so 12 stored with 9 active still gives false; true
            // needs at least 11 active.
            if (activeCount > MAX_SIZE_CONTRACT_NO_SEARCH) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ContractsPageTab> getContractTabs() throws ContractException {
        List<ContractsPageTab> tabList = new ArrayList<>();
        boolean lastSeenVisible = false;
        boolean lightVisible = false;
        boolean gasVisible = false;

        List<ContractData> contracts = loadContracts();
        // One scan records which tabs have content. Tabs are then added in the fixed order last
        // seen, light, gas, with search always appended last, so an empty list yields only SEARCH.
        for (ContractData c : contracts) {
            if (c.lastSeen != 0 && !lastSeenVisible) {
                lastSeenVisible = true;
            }

            if (c.type == ContractType.LIGHT && !lightVisible) {
                lightVisible = true;
            }

            if (c.type == ContractType.GAS && !gasVisible) {
                gasVisible = true;
            }
        }

        if (lastSeenVisible) {
            tabList.add(ContractsPageTab.LAST_SEEN);
        }

        if (lightVisible) {
            tabList.add(ContractsPageTab.LIGHT);
        }

        if (gasVisible) {
            tabList.add(ContractsPageTab.GAS);
        }

        tabList.add(ContractsPageTab.SEARCH);

        return tabList;
    }

    @Override
    public Boolean hasInactiveContracts() throws ContractException {
        List<ContractData> contracts = loadContracts();
        for (ContractData contract : contracts) {
            if (!contract.active) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Boolean hasInactiveContracts(ContractType contractType) throws ContractException {
        List<ContractData> contractList;
        // NONE selects the last-seen list with inactive contracts included, instead of filtering
        // by type.
        if (contractType == ContractType.NONE) {
            contractList = loadLastSeenContracts(true);
        } else {
            contractList = loadTypeContracts(contractType, true);
        }
        for (ContractData contract : contractList) {
            if (!contract.active) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void changeContractAlias(String alias) throws ContractException {
        if (StringUtils.isNullOrEmpty(alias)) {
            throw ContractException.of(new IllegalStateException("Alias can no be null or empty"));
        }
        // The remote change runs before the local update; if the service throws, the stored
        // contract and the app cache are untouched.
        service.changeContractAlias(loadCurrentContract().id, alias);

        // The contract is reloaded from the store, patched and saved back, so later reads of the
        // current contract see the new alias without another fetch.
        ContractData currentContract = loadCurrentContract();
        currentContract.name = alias;
        keyValueKeeper.save(CURRENT_CONTRACT, currentContract);
        // appCache.remove() follows each successful change to the current contract, here and in
        // the bank account, default and e-billing changes.
        appCache.remove();
    }

    @Override
    public void changeBankAccount(String bankAccount) throws ContractException {
        if (StringUtils.isNullOrEmpty(bankAccount)) {
            throw ContractException.of(new IllegalStateException("Bank account can no be null or empty"));
        }

        service.changeBankAccount(loadCurrentContract().id, bankAccount);

        ContractData currentContract = loadCurrentContract();
        currentContract.bankAccount = bankAccount;
        keyValueKeeper.save(CURRENT_CONTRACT, currentContract);
        appCache.remove();
    }

    @Override
    public void changeContractDefault() throws ContractException {
        service.setContractDefault(loadCurrentContract().id);

        ContractData currentContract = loadCurrentContract();
        // Only the flag on the selected contract is set locally; other stored contracts in the
        // list keep their previous isDefault values.
        currentContract.isDefault = true;
        keyValueKeeper.save(CURRENT_CONTRACT, currentContract);
        appCache.remove();
    }

    @Override
    public void setEbilling(boolean active) throws ContractException {
        // A modified copy is built first but saved only after the service call succeeds.
        ContractData internalContract =
                ContractData.Builder.from(loadCurrentContract()).ebilling(active).build();

        service.setEbilling(internalContract.id, active);
        keyValueKeeper.save(CURRENT_CONTRACT, internalContract);
        appCache.remove();
    }

    @Override
    public void updateContractAddress(String contractId,
                                      AddressContractData address) throws ContractException {
        // Works on the given id rather than the current contract and changes no stored data; the
        // power update below behaves the same way.
        service.updateContractAddress(contractId, address);
    }

    @Override
    public void updateContractPowers(String contractId, Double firstPower,
                                     Double secondPower, String contractedQuote)
            throws ContractException {
        service.updateContractPower(contractId, firstPower, secondPower, contractedQuote);
    }

    @Override
    public void remove() {
        keyValueKeeper.remove(VIVIT);
        keyValueKeeper.remove(CONTRACTS);
        keyValueKeeper.remove(CURRENT_CONTRACT);
    }

    @Override
    public void clearCurrentContract() {
        keyValueKeeper.remove(CURRENT_CONTRACT);
    }

    private ContractData composeCustomerName(ContractData contractData) throws ContractException {
        try {
            // The User component is resolved through the injector on each call, and its
            // UserException is rethrown wrapped in a ContractException.
            UserData userData = InjectorKt.inject(User.class).loadUser();
            return ContractData.Builder.from(contractData)
                    .clientFirstName(userData.name)
                    .clientLastName(userData.surname)
                    .build();
        } catch (UserException e) {
            throw ContractException.of(e);
        }
    }

    @Override
    public AddressContractData getContractAddress(String contractId) throws ContractException {
        return service.getAddressContract(contractId);
    }

    @Override
    public AddressConfig getAddressConfig() throws ContractException {
        return service.getAddressConfig();
    }

    @Override
    public boolean isContractSelectedFlatRate() {
        try {
            ContractData contractData = loadCurrentContract();
            // False when no contract is selected, when it has no availableCurves, or when
            // isFlatRate is off.
            return contractData.availableCurves != null && contractData.availableCurves.isFlatRate;
        } catch (ContractException e) {
            return false;
        }
    }

    @Override
    public boolean isContractSelectedSmartProduct() {
        try {
            ContractData contractData = loadCurrentContract();
            // Any non-null smartProduct counts; a missing selection or missing curves gives false.
            return contractData.availableCurves != null && contractData.availableCurves.smartProduct != null;
        } catch (ContractException e) {
            return false;
        }
    }

    @Override
    public boolean isContractSelected() {
        try {
            loadCurrentContract();
            return true;
        } catch (ContractException e) {
            return false;
        }
    }

    @Override
    public WeekDaysPlanData getTypicalWeekDaysPlan() throws ContractException {
        ContractData contractData = loadCurrentContract();
        // Requires a selected contract, whose id is the only input taken from local state; the
        // other plan methods below follow the same pattern.
        return service.getTypicalWeekDaysPlan(contractData.id);
    }

    @Override
    public SpecialDaysPlanData getSpecialDaysPlan() throws ContractException {
        ContractData contractData = loadCurrentContract();
        return service.getSpecialDaysPlan(contractData.id);
    }

    @Override
    public WeekDaysPlanData saveTypicalWeekDaysPlan(WeekDaysData weekDays)
            throws ContractException {
        ContractData contractData = loadCurrentContract();
        return service.saveTypicalWeek(contractData.id, weekDays);
    }

    @Override
    public SpecialDaysPlanData saveSpecialDaysPlan(List<SpecialDayData> specialDaysForWeek)
            throws ContractException {
        ContractData contractData = loadCurrentContract();
        return service.saveSpecialDays(contractData.id, specialDaysForWeek);
    }

    // Sorts by contract type in descending order
    private void groupContracts(List<ContractData> filterList) {
        // Collections.sort is stable, so contracts of the same type keep their previous relative
        // order.
        Collections.sort(filterList, (t1, t2) -> t2.type.compareTo(t1.type));
    }

    @Override
    public VivitData loadVivitData() {
        VivitData vivit = keyValueKeeper.load(VIVIT, VivitData.class);
        if (vivit == null) {
            // When no Vivit data is stored, a VivitData built with false is returned.
            vivit = new VivitData(false);
        }
        return vivit;
    }

    @Override
    public SmartProductPlanType getContractSmartProductPlanType() throws ContractException {
        ContractData contractData = loadCurrentContract();
        // Returns null both when curves are absent and when no smart product is set, but throws if
        // no contract is selected.
        if (contractData.availableCurves != null && contractData.availableCurves.smartProduct != null) {
            return contractData.availableCurves.smartProduct;
        }
        return null;
    }
}
