/*
 * Loads the current contract's address inside a tagged Kommand. A ContractException whose reason
 * is CODE_NOT_CONNECTED becomes a CodeException, and any other reason is rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

public class BaseTpvInteractor extends BaseInteractor {

    /**
     * The value 1 is both the ContractException reason that is matched and the code that is passed
     * on. In LastInvoiceInteractor, not-connected is 2.
     */
    private static final int CODE_NOT_CONNECTED = 1;

    public Kommand<String> loadAddress(){
        return kommander.makeKommand(new Action<String>() {

            @Override
            public String kommandAction() throws Throwable {
                try{
                    return inject(Contract.class).loadCurrentContract().address;
                }catch(ContractException exception){
                    switch(exception.reason){
                        default:
                            throw exception;
                        case CODE_NOT_CONNECTED:
                            // The exception is wrapped in a new Throwable, so the original
                            // ContractException is one level deeper in the cause chain than in the
                            // invoice interactors.
                            throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(exception));
                    }
                }
            }

        }).setTag(tag);
    }
}
