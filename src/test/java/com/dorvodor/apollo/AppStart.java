package com.dorvodor.apollo;

import com.dorvodor.apollo.registration.Registration;
import com.dorvodor.apollo.registration.SUPClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: the README's start command runs it. It starts the stand-in server,
 * opens the launcher activity, registers with -Duser and -Dpassword as a user types them, and prints
 * each screen, toast and dialog that the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver.verbose = true;
		AppDriver.startServer();
		AppDriver.launch(SUPClientActivity.class, null);
		AppDriver.until(() -> AppDriver.onScreen(Registration.class), 5000);
		AppDriver.type(R.id.edit_user_code, System.getProperty("user", "APOLLO1"));
		AppDriver.type(R.id.edit_user_password, System.getProperty("password", "Secret#1"));
		AppDriver.click(R.id.register_button);
		String last = null;
		long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
		while (System.currentTimeMillis() < end) {
			AppDriver.run(500);
			String text = AppDriver.dialogText();
			if (text != null && !text.equals(last)) {
				System.out.println("Dialog: " + text);
			}
			last = text;
		}
	}
}
