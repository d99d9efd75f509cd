package com.talvarel.tuoficinaonline.core.user;

import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.RatedAppData;
import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData;
import com.talvarel.tuoficinaonline.domain.model.UserData;

public interface User {
	Boolean isUserLogged() throws UserException;

	void resendConfirmEmail(String customerEmail) throws UserException;

	/**
	 * In UserEngine this reads only the stored record, while getUser fetches the record from the
	 * server and stores it.
	 */
	UserData loadUser() throws UserException;

	UserData getUser() throws UserException;

	void saveUser(UserData userData) throws UserException;

	/**
	 * In UserEngine this keeps the stored credentials and clears both fingerprint flags.
	 */
	void saveUserNoFingerPrint();

	void removeUser() throws UserException;

	/**
	 * In UserEngine this starts with a server refresh of the user, so it throws when that call
	 * fails.
	 */
	void getInitialData() throws UserException;

	/**
	 * Get preference of user about using kWh unit on generated data.
	 */
	boolean loadShowKwh();

	/**
	 * Set preference of user about using kWh unit on generated data.
	 */
	void saveShowKwh(boolean value);

	boolean loadShowDashboardContextualHelp();

	void saveShowedDashboardContextualHelp();

	boolean loadShowConsumptionContextualHelp();

	void saveShowedConsumptionContextualHelp();

	boolean loadShowInvoiceContextualHelp();

	void saveShowedInvoiceContextualHelp();

	boolean loadShowAdviseSmartmeter();

	void saveShowAdviseSmartmeter();

	/* BEGIN Manage rated app */
	void saveFirstAccess();

	void saveAccessNumber();

	void saveRatedAppStatus(RatedAppData value);

	/**
	 * In UserEngine the answer depends on the recorded rating decision, how long ago it was made,
	 * and recent consumption visits.
	 */
	Boolean shouldShowRateApp();
	/* END Manage rated app */

	/* BEGIN Itemization */
	void saveItemizationUpdateProfileReminderTime();

	boolean shouldShowUpdateItemizationProfileReminderComplete() throws UserException;

	boolean shouldShowUpdateItemizationProfileReminderIncomplete() throws UserException;

	void saveDoNotShowItemization() throws UserException;

	boolean shouldShowItemization() throws UserException;

	void saveLastShowItemization() throws UserException;

	/* END Itemization */

	/* BEGIN Poll */
	void savePollAnswerTimestamp();

	boolean shouldShowPoll() throws UserException;
	/* END Poll */

	UnifiedRegistryData getUnifiedRegistry() throws UserException;

	void saveUnifiedRegistry(String accessKey, String email, String emailRepet) throws UserException;

	void sendAdvertisingId(String idAdvertising) throws UserException;

	void updateUser(String username, String email, String phone) throws UserException;

	void changePassword(String currentPassword, String newPassword) throws UserException;

	void logout() throws UserException;

	void saveLastAccessConsumption();

	void saveLateConsumptionLargeInfoAsRead();

	boolean shouldShowDashboardLateConsumptionLargeInfo();

	/* BEGIN New app ML */
	NewMlAppAdviceVisibility shouldShowNewAppMlDialog();

	void saveLastNewMlAppTime();

	void saveLastNewMlGuestAppTime();
	/* END New app ML */
}
