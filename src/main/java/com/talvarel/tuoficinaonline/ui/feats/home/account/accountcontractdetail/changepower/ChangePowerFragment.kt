/*
 * Lets the user ask for a change to the contracted powers of the current contract and reports the
 * outcome. The interactor loads the contract once the view exists, and the view is painted from
 * it. When the view reports the chosen powers and a comment, the update runs as a Kommand that
 * carries the contract id. Its completion or error callback hides the loading state and shows a
 * success or error result. A not-connected error code gets its own message.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler

class ChangePowerFragment: BaseFragment<ChangePowerView, ChangePowerInteractor>() {

    /**
     * Set in onViewCreated; paintPowersInfo and changePower both read it, so they must not run
     * before that assignment.
     */
    private lateinit var contract: ContractData

    companion object {

        fun newInstance(): ChangePowerFragment {
            return ChangePowerFragment()
        }
    }

    override fun getInteractor(): ChangePowerInteractor {
        return ChangePowerInteractor()
    }

    override fun getFragmentView(): ChangePowerView {
        return ChangePowerView(object : ChangePowerView.ChangePowerListener{
            override fun onChangePower(
                power1ValueSelected: Double?,
                power2ValueSelected: Double?,
                comment: String
            ) {
                changePower(power1ValueSelected, power2ValueSelected, comment)
            }
        })

    }

    override fun onViewCreated(){
        super.onViewCreated()
        // Must come before paintPowersInfo, which reads every field it paints from this contract.
        contract = interactor.getContract()
        paintToolbarTitle()
        paintPowersInfo()
    }

    private fun paintToolbarTitle(){
        val title = resources.getString(R.string.change_power_toolbar_title)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(title)
    }

    private fun paintPowersInfo(){
        with(fragmentView){
            paintActualPowersValue(contract.power1, contract.power2)
            paintRatePowerValue(contract.rate)
            setSelectionPowersValuesSpinner(contract.power1, contract.power2)
        }
    }

    private fun changePower(power1ValueSelected: Double?, power2ValueSelected: Double?, comment: String){
        // Both outcome handlers call hideLoading, so the loading state is cleared whether the
        // update succeeds or fails.
        fragmentView.showLoading()

        interactor.updateContractPower(
            contract.id,
            power1ValueSelected,
            power2ValueSelected,
            comment
        ).setOnCompleted {
            resultOk()
        }.setOnError {
            resultError(it)
        }.kommand()
    }

    private fun resultOk(){
        fragmentView.hideLoading()
        fragmentView.showResultOk()
    }

    private fun resultError(e: Throwable){
        fragmentView.hideLoading()
        // The interactor turns a ContractException with reason 1 into code CODE_NOT_CONNECTED,
        // which lands here; any other code, or a failure that never went through that mapping,
        // shows the generic error.
        when(CodeExceptionParser.codeParser(e)){
            ChangePowerInteractor.CODE_NOT_CONNECTED -> fragmentView.showResultErrorNotConnected()
            else -> fragmentView.showResultError()
        }
    }
}
