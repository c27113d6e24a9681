package com.sap.maf.tools.logon.logonui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.view.MAFToast;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * This internal class is used to call the Logon UI and handles its events.
 * 
 */

public class LogonMediator implements LogonContextListener {

	/**
	 * Dialogs and views are driven through parentView; every blocking input method casts
	 * parentContext to Activity, so the context given to the constructor must be an Activity.
	 */
	private final String LOG_TAG = "LOGON_MEDIATOR";
	private LogonContext lgCtx; // The logon context obtained from the LogonManager

	/**
	 * Later calls with the same key replace the earlier value; all pairs are copied onto the logon
	 * context on each handleLogon.
	 */
	private Map<String, String> defaults = new HashMap<String, String>(); // Maps the keys and default values to input fields

	private LogonListener logonListener = null;

	private LogonView parentView = null;

	private Context parentContext = null;

	// Variable to notify thread waiting for data input
	private boolean userInputReceived = false;

	private static final String EMPTY = "";

	/**
	 * Constructor of the {@link LogonMediator} used as the parent class for
	 * the logon UI and the {@link LogonView}.
	 * 
	 * @param lsnr
	 *            An {@link LogonListener} which will be called if the calling
	 *            application can handle events.
	 * @param lv
	 *            The {@link LogonView} which displays the Logon UI.
	 * @param ctxt
	 *            The {@link Context} objects of the application.
	 */
	public LogonMediator(LogonListener lsnr, LogonView lv, Context ctxt) {
		parentContext = ctxt;
		parentView = lv;
		logonListener = lsnr;
	}

	/**
	 * Sets default values for entry field. For example: The <key>
	 * "User" should map to the <default> "Mister X". The defaults are
	 * applied to the logon context when the logon is handled.
	 * 
	 * 
	 * @param key
	 * @param defaultVal
	 */
	public void setDefaultValue(String key, String defaultVal) {
		defaults.put(key, defaultVal);
	}

	/**
	 * A null context is skipped, leaving the defaults unapplied.
	 */
	private void applyDefaults(LogonContext lgCtx) {
		if (lgCtx != null) {
			for (String key : defaults.keySet()) {
				lgCtx.setDefaultValue(key, defaults.get(key));
			}
		}
	}

	/**
	 * This is called to handle the Logon process.
	 */
	public void handleLogon() {
		lgCtx = LogonManager.getInstance().getLogonContext(parentContext);
		// Defaults go onto the context before the view resolves it, so the input screens can show
		// them.
		applyDefaults(lgCtx);
		// The user is already logged on use the available credentials for the logon
		if (lgCtx.isUserLoggedOn()) {
			// An existing session is reported as success with an empty message; view resolution
			// is skipped.
			logonListener.onLogonFinished(EMPTY, true, lgCtx);
			return;
		}
		parentView.resolveLogonContext(lgCtx, this, parentContext);
	}

	@Override
	public void onLogonFinished(LogonContext logonContext) {
		parentView.hideProgress();
		// A finish reached during logout counts as unsuccessful for the listener.
		if (logonContext.getLogonConnection().isAtLogout()) {
			logonListener.onLogonFinished(EMPTY, false, logonContext);
		} else {
			logonListener.onLogonFinished(EMPTY, true, logonContext);
		}
	}

	@Override
	public void onLogonCanceled(LogonContext logonContext) {
		if (logonContext.getLogonConnection().isAtLogout()) {
			// if we are at the logout process and at the server logout in logoncore has not been called -> do it here.
			try {
				// A failing server logout is only logged; the listener below is still told of the
				// cancel.
				LogonManager.getInstance().resolveLogout();
			} catch (LogonManager.LogonManagerException e) {
				MAFLogger.e(LOG_TAG, e.getMessage());
			}
		}
		logonListener.onLogonFinished(EMPTY, false, logonContext);
	}

	@Override
	public void onLogonContextUpdated(final LogonContext logonContext) {
		// Resolution runs on its own thread because the onIs...Input callbacks block in wait()
		// until onPasswordGiven; on the UI thread that would freeze the screens that must supply
		// the input.
		parentView.showProgress(parentContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogonManager.getInstance().resolveLogonContextAsync(logonContext, LogonMediator.this);
			}

		}).start();
	}

	@Override
	public void onLogonFailed(LogonContext logonContext, String errorCode, Throwable e) {
		parentView.hideProgress();
		// For example a message "timeout" whose cause reads "refused" gives "Logon failed. timeout
		// refused".
		String errMsg = "Logon failed. " + e.getMessage();
		if ("ERROR_INVALID_INPUT_DATA".equals(errorCode)) {
			errMsg += "Check input fields!";
		} else {
			errMsg += (e.getCause() != null) ? (" " + e.getCause().getMessage()) : "";
		}
		MAFLogger.i(LOG_TAG, "logonfailed with: " + errMsg);
		logonListener.onLogonFinished(errMsg, false, logonContext);
	}

	/**
	 * Runs on the resolution thread: posts the screen change to the UI thread, then blocks until
	 * onPasswordGiven. Always returns true.
	 */
	@Override
	public boolean onIsPasswordInput() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parentView.hideProgress();
				parentView.showPassCodeInput();
			}
		});
		synchronized (this) {
			userInputReceived = false;
			// The loop guards against spurious wakeups; an interrupt is logged and the wait goes
			// on, so only onPasswordGiven ends it.
			while (!userInputReceived) {
				try {
					wait();
				} catch (InterruptedException e) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	@Override
	public boolean onIsCredentialsInput() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parentView.hideProgress();
				parentView.showCredentialsInput();
			}
		});
		synchronized (this) {
			userInputReceived = false;
			while (!userInputReceived) {
				try {
					wait();
				} catch (InterruptedException e) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	@Override
	public void onAfariaCredentialsInput() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parentView.hideProgress();
				parentView.showAfariaCredentialsScreen();
			}
		});
		synchronized (this) {
			userInputReceived = false;
			while (!userInputReceived) {
				try {
					wait();
				} catch (InterruptedException e) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				}
			}
		}
	}

	@Override
	public boolean onIsDataAndCredentialsInput() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parentView.hideProgress();
				parentView.showLogonScreen();
			}
		});
		synchronized (this) {
			userInputReceived = false;
			while (!userInputReceived) {
				try {
					wait();
				} catch (InterruptedException e) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	@Override
	public void onPasswordGiven() {
		// notifyAll releases whichever of the four input methods is currently waiting on this
		// object.
		synchronized (this) {
			userInputReceived = true;
			notifyAll();
		}
	}

	@Override
	public void onPolicyViolation() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context so the toast does not depend on the activity's
				// window.
				MAFToast.makeText(parentContext.getApplicationContext(), "Password policy has been violated!", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onBackEndPasswordChanged(boolean isPwValidAtFEP) {
				logonListener.onBackendPasswordChanged(isPwValidAtFEP);
	}
	
	/*
	 * This is the callback method that notifies the UI about the necessity to change the SSO passcode
	 */
	@Override
	public void onSSOPinExpired() {
		((Activity) parentContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SSOPasscodeEntryDialog ssodialog = new SSOPasscodeEntryDialog(parentContext);
				ssodialog.show();
			}
		});
	}

	@Override
	public void onSecureStorePasswordChanged(boolean isPasswordChanged,	String errorMsg) {
		// The view is updated before the application's listener hears of the result.
		parentView.secureStorePasswordChanged(isPasswordChanged, errorMsg);
		logonListener.onSecureStorePasswordChanged(isPasswordChanged, errorMsg);
	}
}
