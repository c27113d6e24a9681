// Stand-in for the SAP SMP client SDK's SMPClientListeners: the registration and captcha callbacks.
package com.sap.smp.rest;

public class SMPClientListeners {

	public interface ISMPUserRegistrationListener {
		enum State {
			SUCCESS, FAILURE
		}

		void onAsyncRegistrationResult(State state, ClientConnection connection, int errorCode, String errorMsg);
	}

	public interface ISMPCaptchaChallengeListener {
		/** Gets the challenge body; returns the captcha text, or null. */
		String validateCaptcha(String body);
	}
}
