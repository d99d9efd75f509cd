/*
 * Push implementation that holds the Application it is given. Each instance also gets a Logger and
 * an ErrorLogger from InjectorKt.inject, keyed by class, when its fields are initialized.
 */
package com.talvarel.tuoficinaonline.ui.push;

import android.app.Application;

import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.deps.Push;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

@SuppressWarnings("WeakerAccess")
public class SalesforcePush implements Push {

    private static final String TAG = "SalesforcePush";
    /**
     * String keys for a customer attribute and for the notification's id, contract id, invoice id,
     * body, title and type fields.
     */
    private static final String KEY_CUSTOMER_ID_ATTRIBUTE = "UserId";
    private static final String KEY_NOTIFICATION_ID = "id";
    private static final String KEY_NOTIFICATION_CONTRACT_ID = "contractId";
    private static final String KEY_NOTIFICATION_INVOICE_ID = "invoiceId";
    private static final String KEY_NOTIFICATION_BODY = "body";
    private static final String KEY_NOTIFICATION_TITLE = "title";
    private static final String KEY_NOTIFICATION_TYPE = "type";

    private final Application application;
    /**
     * Field initializers run before the constructor body, so both loggers are resolved before
     * application is assigned.
     */
    private final Logger logger = InjectorKt.inject(Logger.class);
    private final ErrorLogger errorLogger = InjectorKt.inject(ErrorLogger.class);

    public SalesforcePush(Application application) {
        this.application = application;
    }

    @Override
    public void configure() {

    }

    @Override
    public void sendCustomerId(long customerId) {

    }
}
