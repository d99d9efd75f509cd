/*
 * Public entry point for contract operations, which reports every network failure as a
 * ContractException. Each method takes a Request from ContractRequestProvider and, for reads, a
 * ContractProcessor parser, then passes them to NetClientHandlerRequester. Any NetClientException
 * is converted through ContractNetExceptionHandler.tryObtainNetContractException and rethrown.
 * Every call to the requester passes true as the cache flag and DEFAULT_NO_RETRY as the retry
 * argument.
 */
package com.talvarel.tuoficinaonline.core.contract.service;

import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.contract.ContractNetExceptionHandler;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractsData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.util.List;

public class ContractService {

    /**
     * This value goes in as the last argument of every requester call in this class. How it is
     * read is decided by NetClientHandlerRequester.
     */
    private static final int DEFAULT_NO_RETRY = 1;

    /**
     * This is the only collaborator that performs I/O. It is supplied through the constructor and
     * shared by all methods.
     */
    private final NetClientHandlerRequester netClientHandlerRequester;

    public ContractService(NetClientHandlerRequester netClientHandlerRequester) {
        this.netClientHandlerRequester = netClientHandlerRequester;
    }

    public ContractsData contracts() throws ContractException {
        // The list comes back already parsed into ContractsData by the processor returned from
        // ContractProcessor.getContracts().
        return contractRequestContentResponse(ContractRequestProvider.provideContracts(), ContractProcessor.getContracts(), true);
    }

    public ContractData contract(String contractNumber) throws ContractException {
        return contractRequestContentResponse(ContractRequestProvider.provideContract(contractNumber), ContractProcessor.getContract(), true);
    }

    /**
     * No response body is parsed, so success is signalled only by returning without an exception.
     */
    public void changeBankAccount(String contractNumber, String newBankAccount) throws ContractException {
        contractRequestNoContentResponse(ContractRequestProvider.provideCheckBankAccount(contractNumber, newBankAccount), true);
    }

    public void changeContractAlias(String contractNumber, String newAlias) throws ContractException {
        contractRequestNoContentResponse(ContractRequestProvider.provideChangeContractAlias(contractNumber, newAlias), true);
    }

    public void setContractDefault(String contractNumber) throws ContractException {
        contractRequestNoContentResponse(ContractRequestProvider.provideSetContractDefault(contractNumber), true);
    }

    public void setEbilling(String contractNumber, boolean activate) throws ContractException {
        contractRequestNoContentResponse(ContractRequestProvider.provideSetEbilling(contractNumber, activate), true);
    }

    /**
     * T is fixed by the processor passed in, so one helper serves the contract, contract-list and
     * plan reads. The only checked exception callers see is the converted ContractException.
     */
    private <T> T contractRequestContentResponse(Request request, ResponseProcessor<T> responseProcessor, boolean shouldCache) throws ContractException {
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, responseProcessor, shouldCache, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    /**
     * This variant is for endpoints whose response body is not read, such as the alias, default,
     * e-billing and bank-account changes.
     */
    private void contractRequestNoContentResponse(Request request, boolean shouldCache) throws ContractException {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, shouldCache, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    // ADDRESS

    public AddressContractData getAddressContract(String contractNumber) throws ContractException {
        // Address reads go through their own typed helper rather than the generic one, but the
        // request, parse and error-conversion steps are the same.
        return contractAddressRequestContentResponse(ContractRequestProvider.provideContractAddress(contractNumber), ContractProcessor.getAddress(), true);
    }

    private AddressContractData contractAddressRequestContentResponse(Request request, ResponseProcessor<AddressContractData> processor, boolean shouldCache) throws ContractException {
        try {
            // The literal true is passed here as the cache flag, whatever the helper's own
            // shouldCache argument is.
            return netClientHandlerRequester.netClientRequestContentResponse(request, processor, true, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    public AddressConfig getAddressConfig() throws ContractException {
        // Loads the street_type and province enums used to build an address, in one request.
        return contractAddressConfigRequestContentResponse(ContractRequestProvider.provideContractAddressConfig(), ContractProcessor.getContractAddressConfig(), true);
    }

    private AddressConfig contractAddressConfigRequestContentResponse(Request request, ResponseProcessor<AddressConfig> processor, boolean shouldCache) throws ContractException {
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, processor, true, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    /**
     * Sends the PATCH built from the converted address. Nothing is returned, so the caller must
     * read the address again to see the stored result.
     */
    public void updateContractAddress(String contractNumber, AddressContractData addressContractData) throws ContractException {
        Request request =  ContractRequestProvider.provideContractAddressUpdate(contractNumber, addressContractData);
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, true, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    /**
     * This is inlined rather than using contractRequestNoContentResponse, but it passes the same
     * true flag and retry value and converts errors the same way.
     */
    public void updateContractPower(String contractNumber, Double powerP1, Double powerP2, String comment) throws ContractException {
        Request request =  ContractRequestProvider.providePowerUpdate(contractNumber, powerP1, powerP2, comment);
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, true, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw ContractNetExceptionHandler.tryObtainNetContractException(e);
        }
    }

    public WeekDaysPlanData getTypicalWeekDaysPlan(String contractNumber) throws ContractException {
        // The request itself is built with shouldCache(false), while true is passed here as the
        // requester's cache flag.
        return contractRequestContentResponse(ContractRequestProvider.provideTypicalWeekDaysPlan(contractNumber), ContractProcessor.getTypicalWeekDaysPlan(), true);
    }

    public SpecialDaysPlanData getSpecialDaysPlan(String contractNumber) throws ContractException {
        return contractRequestContentResponse(ContractRequestProvider.provideSpecialDaysPlan(contractNumber), ContractProcessor.getSpecialDaysPlan(), true);
    }

    /**
     * Saving reuses the GET parser, ContractProcessor.getTypicalWeekDaysPlan(), because the PUT
     * response returns the updated plan and the method hands that back to the caller.
     */
    public WeekDaysPlanData saveTypicalWeek(String contractNumber, WeekDaysData weekDays) throws ContractException {
        return contractRequestContentResponse(ContractRequestProvider.provideSaveTypicalWeek(contractNumber, weekDays), ContractProcessor.getTypicalWeekDaysPlan(), true);
    }

    public SpecialDaysPlanData saveSpecialDays(String contractNumber, List<SpecialDayData> specialDays) throws ContractException {
        // Like saveTypicalWeek, this returns the plan parsed from the PUT response. A null
        // specialDays list fails while the request is being built, before anything is sent.
        return contractRequestContentResponse(ContractRequestProvider.provideSaveSpecialDays(contractNumber, specialDays), ContractProcessor.getSpecialDaysPlan(), true);
    }

}
