package com.dorvodor.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorvodor.apollo.registration.Registration;
import com.dorvodor.apollo.registration.SUPClientActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Drives the app as its user does: starts the activities it starts, runs its main looper, reads its dialogs. */
public class AppDriver {
	public static StandInServer server;
	public static Activity current;
	public static boolean verbose = Boolean.getBoolean("app.verbose");
	private static String lastToast;

	/** Starts the stand-in server once and points the registration settings at it. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(Integer.getInteger("standin.port", 0));
		}
		Registration.server_Text = "localhost";
		Registration.port_Text = String.valueOf(server.port());
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		current = Robolectric.buildActivity(type, intent).setup().get();
		if (verbose) {
			System.out.println("Screen: " + type.getSimpleName());
		}
		return type.cast(current);
	}

	/** Runs the app until the condition holds or the time is up, starting each activity it asks for. */
	public static boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				if (next.getComponent() != null) {
					try {
						launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
				} else if (verbose) {
					System.out.println("Intent: " + next);
				}
				continue;
			}
			String toast = ShadowToast.getTextOfLatestToast();
			if (verbose && toast != null && !toast.equals(lastToast)) {
				System.out.println("Toast: " + toast);
			}
			lastToast = toast;
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Registers the device from the launcher as a user does, waits for the first sync to end with Ok, and gives the launcher. */
	public static SUPClientActivity registerAndSync(String user, String password) throws Exception {
		startServer();
		SUPClientActivity launcher = launch(SUPClientActivity.class, null);
		until(() -> onScreen(Registration.class), 5000);
		type(R.id.edit_user_code, user);
		type(R.id.edit_user_password, password);
		click(R.id.register_button);
		if (!until(() -> dialogShows("Sync completed"), 120000)) {
			throw new AssertionError("The first sync did not end: " + dialogText());
		}
		return launcher;
	}

	public static void run(long millis) {
		until(() -> false, millis);
	}

	public static boolean onScreen(Class<? extends Activity> type) {
		return type.isInstance(current);
	}

	/** The message of the newest dialog still showing, or null. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		if (dialog instanceof android.app.AlertDialog) {
			CharSequence text = shadowOf((android.app.AlertDialog) dialog).getMessage();
			return text == null ? "" : text.toString();
		}
		View message = dialog.findViewById(android.R.id.message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : "";
	}

	public static boolean dialogShows(String text) {
		String shown = dialogText();
		return shown != null && shown.contains(text);
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the newest dialog. */
	public static void press(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		} else {
			((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views with the id below the root, in screen order. */
	public static <T extends View> List<T> all(View root, int id) {
		List<T> found = new ArrayList<>();
		collect(root, id, found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> void collect(View v, int id, List<T> found) {
		if (v.getId() == id) {
			found.add((T) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	public static void type(int id, String text) {
		((TextView) current.findViewById(id)).setText(text);
	}

	public static void click(int id) {
		current.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
