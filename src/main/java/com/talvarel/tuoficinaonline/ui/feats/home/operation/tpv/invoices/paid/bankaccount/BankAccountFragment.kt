/*
 * Screen for saving a bank account, which wires a BankAccountView to a BankAccountInteractor and
 * shows a back arrow in the toolbar. The view's save callback calls saveBankAccount, which runs
 * the interactor's Kommand. On completion the view shows the success screen. On error the parsed
 * code picks either the no-connection screen or the generic error screen.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.bankaccount

import android.view.WindowManager
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class BankAccountFragment : BaseFragment<BankAccountView, BankAccountInteractor>() {
    companion object {
        fun newInstance(): BankAccountFragment {
            return BankAccountFragment()
        }
    }

    override fun getInteractor(): BankAccountInteractor {
        return BankAccountInteractor()
    }

    override fun getFragmentView(): BankAccountView {
        return BankAccountView(object : BankAccountView.BankAccountListener {
            override fun onSaveBankAccount(bankAccount: String) {
                saveBankAccount(bankAccount)
            }
        })
    }

    override fun onViewCreated() {
        super.onViewCreated()

        paintToolbarTitle()
    }

    private fun paintToolbarTitle() {
        viewContextInject(ToolbarHandler::class.java).showBack(object : ToolbarCallback {
            override fun onBack() {
                navigateBack()
            }
        })
        val title = resources.getString(R.string.bank_account_fragment_toolbar_title_account)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(title)
    }

    /**
     * The view has already shown loading before calling back. On success showResultOk hides it,
     * and on error bankAccountError does.
     */
    private fun saveBankAccount(bankAccount: String) {
        interactor.setBankAccount(bankAccount)
            .setOnCompleted { fragmentView.showResultOk() }
            .setOnError { bankAccountError(it) }
            .kommand()
    }

    private fun bankAccountError(throwable: Throwable) {
        fragmentView.hideLoading()
        val errorCode = CodeExceptionParser.codeParser(throwable)
        // Only CODE_NOT_CONNECTED gets its own screen. Any other code, including
        // ContractExceptions the interactor rethrows unchanged, falls to the generic error.
        when (errorCode) {
            BankAccountInteractor.CODE_NOT_CONNECTED -> fragmentView.showResultErrorNotConnected()
            else -> fragmentView.showResultError()
        }
    }

    private fun navigateBack() {
        viewContextInject(ActivityNavigator::class.java).navigateBack()
    }

    override fun onResume() {
        super.onResume()
        // Pan mode shifts the window so the focused account field stays above the keyboard instead
        // of resizing the layout. activity!! throws if the fragment is not attached.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }
}
