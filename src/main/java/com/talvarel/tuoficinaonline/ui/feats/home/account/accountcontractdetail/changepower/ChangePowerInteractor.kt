/*
 * Gives the change-power screen access to the current contract and wraps the power update in a
 * tagged Kommand. Contract failures are rethrown as CodeExceptions so the fragment can branch on a
 * numeric code.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class ChangePowerInteractor : BaseInteractor() {

    fun getContract(): ContractData {
        return inject(Contract::class.java).loadCurrentContract()
    }

    internal fun updateContractPower(
        contractId: String,
        power1: Double?,
        power2: Double?,
        comment: String
    ): Kommand<Unit>{
        return kommander.makeKommand(object: Action<Unit>{
            override fun kommandAction() {
                try{
                    inject(Contract::class.java)
                        .updateContractPowers(contractId, power1, power2, comment)
                }catch (e: ContractException){
                    // reason 1 means there is no connection
                    throw when(e.reason){
                        // For example, reason 1 becomes code 1, which is CODE_NOT_CONNECTED. Every
                        // other reason keeps the exception's statusErrorCode, and the original
                        // exception is passed along as well.
                        1 -> CodeException.from(
                            CODE_NOT_CONNECTED,
                            e
                        )
                        else -> CodeException.from(e.statusErrorCode, e)
                    }
                }
            }
        }).setTag(tag)
    }

    companion object{
        /**
         * ChangePowerFragment.resultError compares the parsed code against this value to choose
         * the no-connection message.
         */
        const val CODE_NOT_CONNECTED = 1
    }
}
