/*
 * Implements User by combining a network service, a key-value store and the contract component.
 * The user record lives under one fixed key. Preferences and prompt bookkeeping live in a
 * UserConfigData stored under a key built from the stored user's id, so each user keeps separate
 * settings, and before any user is stored they fall under the bare prefix. Each config setter
 * loads that object, changes one field and writes it back, and each shouldShow* query compares
 * stored millisecond timestamps with the clock against the fixed periods below.
 */
package com.talvarel.tuoficinaonline.core.user;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.deps.AppCache;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.deps.Push;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.RatedAppData;
import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData;
import com.talvarel.tuoficinaonline.domain.model.UserConfigData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.domain.model.VivitData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.support.StringUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.List;

public class UserEngine implements User {

	private static final String USER = "USER";
	private static final String USER_CONFIG = "USER_CONFIG";
	/**
	 * Alias of the key-store entry deleted by tryRemoveSecretKey when a fingerprint-enabled user
	 * is removed.
	 */
	private static final String KEY_NAME = "repsol_oficina_key";
	/**
	 * saveLastAccessConsumption trims its timestamp list to this many entries.
	 */
	private static final int SIZE_LAST_ACCESS_CONSUMPTION = 3;
	/**
	 * shouldShowPoll compares the access counter with this using "greater than", so a poll needs
	 * at least four recorded accesses.
	 */
	private static final int SIZE_LAST_ACCESS_SHOW_POLL = 3;
	private static final String ANDROID_KEYSTORE_TYPE = "AndroidKeyStore";

	// 90 days
	private static final Long ADVICE_SMARTMETER_RETRY_MILLISECONDS = 7776000000L;
	// 10 days
	private static final Long RATE_LATER_RETRY_MILLISECONDS = 864000000L;
	// 90 days
	private static final Long NO_RATE_RETRY_MILLISECONDS = 7776000000L;
	// 5 days
	private static final Long FIRST_ACCESS_MILLISECONDS = 432000000L;
	// 30 days
	private static final Long DAYS_TO_SHOW_RATE_MILLISECONDS = 2592000000L;
	// 30 days
	private static final Long DAYS_TO_SHOW_POLL_MILLISECONDS = 2592000000L;
	// 1 week
	private static final Long DAYS_TO_SHOW_ITEMIZATION_MILLISECONDS = 604800000L;

	// 90 days
	private static final Long ADVICE_ITEMIZATION_UPDATE_COMPLETE_PROFILE_REMINDER = 7776000000L;
	// 30 days
	private static final Long ADVICE_ITEMIZATION_UPDATE_INCOMPLETE_PROFILE_REMINDER = 2592000000L;
	// 7 days
	private static final Long DAYS_TO_SHOW_ML_NEW_APP = 604800000L;
	// 7 days
	private static final Long DAYS_TO_SHOW_ML_NEW_APP_GUEST = 604800000L;

	/**
	 * Built here from the network handler rather than injected, and every server call in this
	 * class goes through it.
	 */
	private final UserService service;
	private final AppCache appCache;
	private final KeyValueKeeper keyValueKeeper;
	private final Contract contract;
	private final Token token;
	private final Logger logger;

	private static final String SHOW_ADVICE_SMARTMETER = "SHOW_ADVICE_SMARTMETER";

	public UserEngine(NetClientHandlerRequester netClientHandler,
	                  AppCache appCache,
	                  KeyValueKeeper keyValueKeeper,
	                  Contract contract,
	                  final Token token) {
		service = new UserService(netClientHandler);
		this.appCache = appCache;
		this.keyValueKeeper = keyValueKeeper;
		this.contract = contract;
		this.token = token;
		this.logger = InjectorKt.inject(Logger.class);
	}

	@Override
	public UserData loadUser() throws UserException {
		// Passing null as the fallback makes a missing record detectable, and isUserLogged and
		// getUserConfigKey rely on the resulting exception.
		UserData userData = keyValueKeeper.load(USER, null, UserData.class);
		if (userData == null) {
			throw UserException.of(new IllegalStateException("No user found"));
		}
		return userData;
	}

	@Override
	public void saveUser(UserData userData) throws UserException {
		UserData result = userData;
		UserData savedUser = keyValueKeeper.load(USER, null, UserData.class);
		// When a record is already stored, the new data replaces every field except credentials
		// and isEnabledFingerPrint, which are kept from the stored copy so a refresh does not drop
		// them.
		if (savedUser != null) {
			result = new UserData(
					userData.id, userData.customerId, userData.username, userData.email, userData.name,
					userData.surname, savedUser.credentials, savedUser.isEnabledFingerPrint,
					userData.showRegistryFingerprint, userData.companyName,
					userData.showPendingEmailConfirmation, userData.mobileNumber, userData.phoneNumber);
		}

		// Reached only when nothing was stored and null was passed in.
		if (result == null) {
			throw UserException.of(new IllegalStateException("User cant be null"));
		}
		keyValueKeeper.save(USER, result);
	}

	@Override
	public void saveUserNoFingerPrint() {
		UserData userData = keyValueKeeper.load(USER, null, UserData.class);
		// This expects a stored user; the two false arguments are isEnabledFingerPrint and
		// showRegistryFingerprint.
		UserData newUser = new UserData(userData.id, userData.customerId, userData.username,
				userData.email, userData.name, userData.surname, userData.credentials, false, false,
				userData.companyName, userData.showPendingEmailConfirmation,
				userData.mobileNumber, userData.phoneNumber);
		keyValueKeeper.save(USER, newUser);
	}

	@Override
	public Boolean isUserLogged() throws UserException {
		// Logged in means a stored record with a non-empty username, and with no record this
		// throws instead of returning false.
		return !(StringUtils.isNullOrEmpty(loadUser().username));
	}

	@Override
	public void getInitialData() throws UserException {
		// The refresh comes first so the user is stored, which lets the config key used by
		// saveFirstAccess resolve to this user's id; a contract failure is rethrown after tracking
		// and push have already been set.
		UserData userData = getUser();
		saveFirstAccess();
		InjectorKt.inject(Tracker.class).setUserTracking(userData);
		InjectorKt.inject(Push.class).sendCustomerId(userData.customerId);
		try {
			contract.getContracts();
		} catch (ContractException exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public UserData getUser() throws UserException {
		UserData savedUser = keyValueKeeper.load(USER, null, UserData.class);
		UserData userResponse;

		// The fingerprint flags and credentials go to the service from the stored user, or true,
		// false and null when nothing is stored.
		if (savedUser != null) {
			userResponse = service.getUser(savedUser.showRegistryFingerprint, savedUser.isEnabledFingerPrint, savedUser.credentials);
		} else {
			userResponse = service.getUser(true, false, null);
		}

		// Storing before returning keeps the stored copy current; saveUser then restores the
		// previously stored credentials and fingerprint setting.
		saveUser(userResponse);
		logUserData(userResponse);
		return userResponse;
	}

	private void logUserData(UserData userData) {
		logger.setUserIdentifier(userData.customerId);
		logger.setKey("KEY_CUSTOMER_ID", String.valueOf(userData.customerId));
	}

	@Override
	public void resendConfirmEmail(String customerEmail) throws UserException {
		// An empty address is rejected before any network call, with an unchecked
		// IllegalStateException rather than UserException.
		if (StringUtils.isNullOrEmpty(customerEmail)) {
			throw new IllegalStateException("email cant be null or empty");
		}
		service.resendConfirmEmail(customerEmail);
	}

	@Override
	public boolean loadShowKwh() {
		UserConfigData configUser = loadConfigUser();
		return configUser.showKwh;
	}

	@Override
	public void saveShowKwh(boolean value) {
		UserConfigData configUser = loadConfigUser();
		configUser.showKwh = value;
		saveConfigUser(configUser);
	}

	@Override
	public boolean loadShowDashboardContextualHelp() {
		return loadConfigUser().showDashboardContextualHelp;
	}

	/**
	 * The contextual-help flags only ever move to false in this class, so once a help screen is
	 * marked as shown it stays hidden.
	 */
	@Override
	public void saveShowedDashboardContextualHelp() {
		UserConfigData configUser = loadConfigUser();
		configUser.showDashboardContextualHelp = false;
		saveConfigUser(configUser);
	}

	@Override
	public boolean loadShowConsumptionContextualHelp() {
		return loadConfigUser().showConsumptionContextualHelp;
	}

	@Override
	public void saveShowedConsumptionContextualHelp() {
		UserConfigData configUser = loadConfigUser();
		configUser.showConsumptionContextualHelp = false;
		saveConfigUser(configUser);
	}

	@Override
	public boolean loadShowInvoiceContextualHelp() {
		return loadConfigUser().showInvoiceContextualHelp;
	}

	@Override
	public void saveShowedInvoiceContextualHelp() {
		UserConfigData configUser = loadConfigUser();
		configUser.showInvoiceContextualHelp = false;
		saveConfigUser(configUser);
	}

	@Override
	public boolean loadShowAdviseSmartmeter() {
		String key = getShowAdviceSmartmeterKey();
		// The stored value is the earliest time the advice may show again; the default 0 means it
		// shows immediately.
		Long loadedRetryDate = keyValueKeeper.load(key, 0L, Long.class);
		ContractType type;
		try {
			type = contract.loadCurrentContract().type;
		} catch (ContractException e) {
			// A failing contract load counts as NONE, which hides the advice.
			type = ContractType.NONE;
		}
		return type == ContractType.LIGHT && (System.currentTimeMillis() > loadedRetryDate);
	}

	@Override
	public void saveShowAdviseSmartmeter() {
		// Example: saved at time T, loadShowAdviseSmartmeter returns false until T plus 90 days,
		// and only for this contract's key.
		long retryDate = System.currentTimeMillis() + ADVICE_SMARTMETER_RETRY_MILLISECONDS;
		String contractId = getShowAdviceSmartmeterKey();
		keyValueKeeper.save(contractId, retryDate);
	}

	@Override
	public void saveFirstAccess() {
		UserConfigData configUser = loadConfigUser();
		// Written once, so later calls leave the timestamp that validateFirstAccess measures from
		// untouched.
		if (configUser.firstAccess == null) {
			configUser.firstAccess = System.currentTimeMillis();
			saveConfigUser(configUser);
		}
	}

	@Override
	public void saveAccessNumber() {
		UserConfigData configUser = loadConfigUser();
		// The counter only grows, and shouldShowPoll reads it.
		configUser.accessNumber++;
		saveConfigUser(configUser);
	}

	@Override
	public void saveRatedAppStatus(RatedAppData value) {
		UserConfigData configUser = loadConfigUser();
		configUser.ratedAppData = value;
		// Resets the retry window that shouldShowRateApp measures from, whatever decision is
		// recorded.
		configUser.ratedAppDataTimeStamp = System.currentTimeMillis();
		saveConfigUser(configUser);
	}

	@Override
	public void savePollAnswerTimestamp() {
		UserConfigData configUser = loadConfigUser();
		configUser.pollAnswerTimestamp = System.currentTimeMillis();
		saveConfigUser(configUser);
	}

	@Override
	public void saveLastAccessConsumption() {
		UserConfigData configUser = loadConfigUser();
		final List<Long> lastAccessConsumption = configUser.lastAccessConsumptionTimestamp;
		lastAccessConsumption.add(System.currentTimeMillis());
		// Example: with [a, b, c] stored, adding d gives four entries, so a is dropped and [b, c,
		// d] remains, the three latest visits.
		if (lastAccessConsumption.size() > SIZE_LAST_ACCESS_CONSUMPTION) {
			lastAccessConsumption.remove(0);
		}
		saveConfigUser(configUser);
	}

	@Override
	public void saveLateConsumptionLargeInfoAsRead() {
		final UserConfigData configUser = loadConfigUser();
		configUser.showLargeLateExplanation = false;
		saveConfigUser(configUser);
	}

	@Override
	public Boolean shouldShowRateApp() {
		final UserConfigData configUser = loadConfigUser();

		switch (configUser.ratedAppData) {
			case RATED:
				return false;
			case RATE_LATER:
				// Example: RATE_LATER saved at T stays hidden while T plus 10 days is at or after
				// now, and shows from then on.
				return !(configUser.ratedAppDataTimeStamp + RATE_LATER_RETRY_MILLISECONDS >=
						System.currentTimeMillis());
			case NO_RATE:
				// A declined rating waits 90 days and then also needs three consumption visits
				// inside the last 30 days.
				final boolean isNoRateExpired = configUser.ratedAppDataTimeStamp + NO_RATE_RETRY_MILLISECONDS <
						System.currentTimeMillis();
				final boolean isLastConsumptionAccessValidate =
						validateLastAccessConsumption(configUser.lastAccessConsumptionTimestamp);
				return isNoRateExpired && isLastConsumptionAccessValidate;
			// With no decision recorded, the first access must be over 5 days old and the same
			// consumption-visit rule must hold.
			default:
				final boolean isFirstAccessValidate = validateFirstAccess(configUser.firstAccess);
				final boolean isLastAccessConsumptionValidated = validateLastAccessConsumption(configUser.lastAccessConsumptionTimestamp);
				return isFirstAccessValidate && isLastAccessConsumptionValidated;
		}
	}

	@Override
	public boolean shouldShowPoll() throws UserException {
		final UserConfigData configUser = loadConfigUser();
		final Long lastPollAnswerTimestamp = configUser.pollAnswerTimestamp;
		final int userAccessNumber = configUser.accessNumber;
		// The customer id is read before the checks, so a missing user throws even when the local
		// conditions fail; && calls the server only once both local checks pass.
		final String customerId = String.valueOf(loadUser().customerId);

		return (lastPollAnswerTimestamp == null ||
				System.currentTimeMillis() - lastPollAnswerTimestamp > DAYS_TO_SHOW_POLL_MILLISECONDS) &&
				userAccessNumber > SIZE_LAST_ACCESS_SHOW_POLL && service.isUserValidToShowPoll(customerId);
	}

	@Override
	public boolean shouldShowItemization() throws UserException {
		try {
			final UserConfigData userConfig = loadConfigUser();

			// The user must not have opted out, the current contract must offer itemized curves,
			// and the last showing must be absent or over a week old.
			if (userConfig.showItemization) {
				final ContractData currentContract = contract.loadCurrentContract();
				if (currentContract.availableCurves.itemized) {
					final Long lastShowItemization = userConfig.lastShowItemization;
					return lastShowItemization == null ||
							System.currentTimeMillis() - lastShowItemization > DAYS_TO_SHOW_ITEMIZATION_MILLISECONDS;
				}
			}
			return false;
		} catch (ContractException exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public void saveItemizationUpdateProfileReminderTime() {
		final UserConfigData userConfig = loadConfigUser();
		userConfig.lastItemizationProfileReminderTime = new Date().getTime();
		saveConfigUser(userConfig);
	}

	@Override
	public boolean shouldShowUpdateItemizationProfileReminderComplete() throws UserException {
		final UserConfigData userConfig = loadConfigUser();
		final Long now = new Date().getTime();

		if (userConfig.lastItemizationProfileReminderTime == null) {
			return true;
		} else {
			// Both reminder queries read the same timestamp, so one save restarts both windows: 90
			// days for a complete profile and 30 days for an incomplete one.
			return userConfig.lastItemizationProfileReminderTime + ADVICE_ITEMIZATION_UPDATE_COMPLETE_PROFILE_REMINDER < now;
		}
	}

	@Override
	public boolean shouldShowUpdateItemizationProfileReminderIncomplete() throws UserException {
		final UserConfigData userConfig = loadConfigUser();
		final Long now = new Date().getTime();

		if (userConfig.lastItemizationProfileReminderTime == null) {
			return true;
		} else {
			return userConfig.lastItemizationProfileReminderTime + ADVICE_ITEMIZATION_UPDATE_INCOMPLETE_PROFILE_REMINDER < now;
		}
	}

	@Override
	public boolean shouldShowDashboardLateConsumptionLargeInfo() {
		final UserConfigData configUser = loadConfigUser();
		return configUser.showLargeLateExplanation;
	}

	@Override
	public UnifiedRegistryData getUnifiedRegistry() throws UserException {
		try {
			// Any failure, including unchecked ones, reaches callers as UserException with no
			// reason code.
			return service.getUnifiedRegistry();
		} catch (Exception exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public void saveUnifiedRegistry(String accessKey, String email, String emailRepet) throws UserException {
		service.saveUnifiedRegistry(accessKey, email, emailRepet);
	}

	@Override
	public void saveDoNotShowItemization() throws UserException {
		try {
			final UserConfigData userConfig = loadConfigUser();
			userConfig.showItemization = false;
			saveConfigUser(userConfig);
		} catch (Exception exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public void saveLastShowItemization() throws UserException {
		try {
			final UserConfigData userConfig = loadConfigUser();
			userConfig.lastShowItemization = System.currentTimeMillis();
			saveConfigUser(userConfig);
		} catch (Exception exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public void sendAdvertisingId(String idAdvertising) throws UserException {
		try {
			// Uses getUser, which makes a network call, to obtain the customer id, and wraps any
			// failure as UserException.
			final UserData userData = getUser();
			service.sendAdvertisingId(userData.customerId, idAdvertising);
		} catch (Exception exception) {
			throw UserException.of(exception);
		}
	}

	@Override
	public void updateUser(String username, String email, String phone) throws UserException {
		service.updateUser(loadUser().id, username, email, phone);
		// Cached data is dropped after the profile changes on the server.
		appCache.remove();
	}

	@Override
	public void removeUser() throws UserException {
		// Runs before the record is removed because it reads the stored fingerprint flag.
		tryRemoveSecretKey();
		keyValueKeeper.remove(USER);
		appCache.remove();
	}

	@Override
	public void changePassword(String currentPassword, String newPassword) throws UserException {
		service.changePassword(currentPassword, newPassword);
	}

	@Override
	public void logout() throws UserException {
		// Only contract and authentication data are cleared; the stored user record stays in
		// place.
		contract.remove();
		token.removeAuthData();
	}

	@Override
	public NewMlAppAdviceVisibility shouldShowNewAppMlDialog() {
		try {
			final UserConfigData configUser = loadConfigUser();
			final ContractData currentContract = contract.loadCurrentContract();
			final VivitData vivitData = contract.loadVivitData();
			// A missing timestamp becomes 0, so the retry period counts as elapsed on first use.
			final Long lastShowNewMlApp = configUser.lastShowNewMlApp != null ?
					configUser.lastShowNewMlApp : 0L;
			final Long lastShowNewMlGuestApp = configUser.lastShowNewMlGuestApp != null ?
					configUser.lastShowNewMlGuestApp : 0L;
			final Long now = System.currentTimeMillis();
			final boolean shouldShowAdvise;

			// Shown only while Vivit is inactive and the retry period has elapsed
			if (currentContract.isGuest) {
				shouldShowAdvise = !vivitData.getActive()
						&& now - lastShowNewMlGuestApp > DAYS_TO_SHOW_ML_NEW_APP_GUEST;
			} else {
				shouldShowAdvise = !vivitData.getActive()
						&& now - lastShowNewMlApp > DAYS_TO_SHOW_ML_NEW_APP;
			}

			// The second and third values are reported whatever the timing result.
			return new NewMlAppAdviceVisibility(shouldShowAdvise, !vivitData.getActive(), currentContract.isGuest);
		} catch (final ContractException exception) {
			// A contract failure hides the dialog and reports every flag as false.
			return new NewMlAppAdviceVisibility(false, false, false);
		}
	}

	@Override
	public void saveLastNewMlAppTime() {
		final UserConfigData configUser = loadConfigUser();
		// The null check keeps this from throwing when the store hands back no config.
		if (configUser != null) {
			configUser.lastShowNewMlApp = System.currentTimeMillis();
			saveConfigUser(configUser);
		}
	}

	@Override
	public void saveLastNewMlGuestAppTime() {
		final UserConfigData configUser = loadConfigUser();
		if (configUser != null) {
			configUser.lastShowNewMlGuestApp = System.currentTimeMillis();
			saveConfigUser(configUser);
		}
	}

	private void tryRemoveSecretKey() throws UserException {
		UserData savedUser = keyValueKeeper.load(USER, null, UserData.class);

		if (savedUser != null && savedUser.isEnabledFingerPrint) {
			try {
				KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_TYPE);
				// A KeyStore must be loaded before use, and null means no input stream or password
				// for the platform store.
				keyStore.load(null);
				keyStore.deleteEntry(KEY_NAME);
			} catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException exception) {
				throw UserException.of(exception);
			}
		}
	}

	private boolean validateLastAccessConsumption(List<Long> lastAccessConsumptionList) {
		// Needs at least three visits, each within the last 30 days; a single older visit fails
		// the check.
		if (lastAccessConsumptionList.size() < 3) {
			return false;
		} else {
			for (Long timestamp : lastAccessConsumptionList) {
				if (timestamp < System.currentTimeMillis() - DAYS_TO_SHOW_RATE_MILLISECONDS) {
					return false;
				}
			}
			return true;
		}
	}

	private boolean validateFirstAccess(Long firstAccessTimestamp) {
		// True only when a first access was recorded more than 5 days ago.
		return firstAccessTimestamp != null &&
				firstAccessTimestamp + FIRST_ACCESS_MILLISECONDS < System.currentTimeMillis();
	}

	private UserConfigData loadConfigUser() {
		// Falls back to a fresh UserConfigData, whose defaults supply the values for a user with
		// nothing saved yet.
		return keyValueKeeper.load(getUserConfigKey(), new UserConfigData(), UserConfigData.class);
	}

	private void saveConfigUser(final UserConfigData configUser) {
		keyValueKeeper.save(getUserConfigKey(), configUser);
	}

	private String getUserConfigKey() {
		try {
			// Calls loadUser on every config read or write, so settings saved before a user is
			// stored go to the bare key and are not seen under the user's own key.
			return USER_CONFIG.concat(this.loadUser().id);
		} catch (UserException e) {
			return USER_CONFIG;
		}
	}

	private String getShowAdviceSmartmeterKey() {
		try {
			// Each contract gets its own advice retry date, and a failing contract load uses the
			// bare key.
			return SHOW_ADVICE_SMARTMETER.concat(contract.loadCurrentContract().id);
		} catch (ContractException e) {
			return SHOW_ADVICE_SMARTMETER;
		}
	}
}
