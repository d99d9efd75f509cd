/*
 * Declares the contract operations the app relies on: fetching contracts into a local store,
 * reading, filtering and searching that stored list, selecting a current contract, changing its
 * fields remotely, and reading or saving its weekday and special-day plans. Callers must fetch the
 * list with getContracts before any load, filter, search or tab method. They must also select a
 * contract with getContract or loadDefaultOrUniqueContract before any method that acts on the
 * current contract. In ContractEngine both otherwise fail with a ContractException. The address
 * and power updates take an explicit contract id instead of using the selection.
 */
package com.talvarel.tuoficinaonline.core.contract;

import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData;
import com.talvarel.tuoficinaonline.domain.model.VivitData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData;

import java.util.List;

public interface Contract {
    /**
     * Threshold for the search list: ContractEngine shows it only when more than this many
     * contracts are active, so with exactly 10 active contracts it stays hidden.
     */
    int MAX_SIZE_CONTRACT_NO_SEARCH = 10;

    List<ContractData> getContracts() throws ContractException;

    ContractData getContract(String id) throws ContractException;

    List<ContractData> loadContracts() throws ContractException;

    ContractData loadCurrentContract() throws ContractException;

    /**
     * Returns false rather than throwing when no contract list has been stored yet.
     */
    boolean isUniqueContract();

    /**
     * Active contracts come first in stored order, and inactive ones are appended only when
     * requested.
     */
    List<ContractData> loadAllContracts(Boolean includeInactive) throws ContractException;

    List<ContractData> loadTypeContracts(ContractType contractType,
                                         boolean includesInactive) throws ContractException;

    List<ContractData> loadLastSeenContracts(boolean includesInactive) throws ContractException;

    List<ContractData> searchContracts(String searchFilter,
                                       boolean includesInactive) throws ContractException;

    ContractData loadDefaultOrUniqueContract() throws ContractException;

    Boolean shouldShowContractSearchList() throws ContractException;

    List<ContractsPageTab> getContractTabs() throws ContractException;

    Boolean hasInactiveContracts() throws ContractException;

    Boolean hasInactiveContracts(ContractType type) throws ContractException;

    void changeContractAlias(String alias) throws ContractException;

    void changeBankAccount(String bankAccount) throws ContractException;

    void changeContractDefault() throws ContractException;

    void setEbilling(boolean active) throws ContractException;

    void updateContractAddress(String contractId, AddressContractData address) throws ContractException;

    void updateContractPowers(String contractId, Double firstPower,
                              Double secondPower, String contractedQuote) throws ContractException;

    /**
     * Clears the stored list, the current contract and the Vivit data, whereas
     * clearCurrentContract drops only the selection.
     */
    void remove();

    void clearCurrentContract();

    boolean isContractSelectedFlatRate();

    boolean isContractSelectedSmartProduct();

    boolean isContractSelected();

    AddressContractData getContractAddress(String contractId) throws ContractException;

    AddressConfig getAddressConfig() throws ContractException;

    WeekDaysPlanData getTypicalWeekDaysPlan() throws ContractException;

    SpecialDaysPlanData getSpecialDaysPlan() throws ContractException;

    SmartProductPlanType getContractSmartProductPlanType() throws ContractException;

    WeekDaysPlanData saveTypicalWeekDaysPlan(WeekDaysData weekDays) throws ContractException;

    SpecialDaysPlanData saveSpecialDaysPlan(List<SpecialDayData> specialDays) throws ContractException;

    /**
     * Never null in ContractEngine, which falls back to a VivitData built with false when nothing
     * was stored.
     */
    VivitData loadVivitData();
}
