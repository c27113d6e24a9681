/*
 * Loads a class by its fully qualified name at runtime, creates one instance of it, and indexes
 * the class's declared methods under a signature string. Each public method looks up a fixed
 * signature in that index and invokes it on the stored instance. Failures during invocation are
 * logged and not rethrown, so getIMOChannelInstance returns null after such a failure. Because the
 * instance is held in a static field, every object of this class calls into the instance created
 * by the most recent construction.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.utilities.logger.MAFLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

public class IMOChannelReflection {

	/**
	 * Keys have the form name(type1,type2), with no spaces, for example "startClient()" or
	 * "httpsProcedure(com.sap.maf.tools.logon.core.LogonCoreListener)".
	 */
	private volatile HashMap<String, Method> IMOClassMethods;

	/**
	 * Static, so it is shared by all objects of this class and replaced each time one is
	 * constructed.
	 */
	private static Object IMOChannel;

	private static final String TAG = "IMOReflectionHandler";

	private final static String IMOChannelClassName = "com.sap.maf.tools.logon.imo.IMOChannel";

	/**
	 * Loads and instantiates the IMO channel class and caches its methods.
	 *
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public IMOChannelReflection()
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {

		// Failures in loading or instantiating the class propagate to the caller; instantiation
		// needs an accessible no-argument constructor.
		Class<?> c = Class.forName(IMOChannelClassName);
		IMOChannel = c.newInstance();

		if (c != null) {

			// getDeclaredMethods covers every method declared by the class itself, including
			// private ones, but not inherited methods.
			initializeMethodCache(c.getDeclaredMethods());

		}

	}

	/**
	 * Caches the methods by their signature, e.g. name(type1,type2).
	 *
	 * @param mList methods to cache
	 */
	private void initializeMethodCache(final Method[] mList) {

		IMOClassMethods = new HashMap<String, Method>();

		for (Method m : mList) {

			StringBuilder builder = new StringBuilder();
			builder.append(m.getName());
			builder.append("(");
			Type[] pTypeArr = m.getGenericParameterTypes();
			for (int j = 0; j < pTypeArr.length; j++) {

				String pName;

				// A plain class contributes its getName value, such as "java.lang.String"; a
				// generic type contributes its toString form.
				if (pTypeArr[j] instanceof Class<?>) {

					pName = ((Class<?>) pTypeArr[j]).getName();

				} else {

					pName = pTypeArr[j].toString();
				}

				// For a varargs method, a trailing "[]" on the last parameter name is rewritten to
				// "...".
				if (m.isVarArgs() && (j == (pTypeArr.length - 1))) {

					pName = pName.replaceFirst("\\[\\]$", "...");

				}

				builder.append(pName);

				if (j < (pTypeArr.length - 1)) {
					builder.append(",");
				}
			}
			builder.append(")");
			// Overloads with different parameter types get distinct keys; a repeated key would
			// replace the earlier entry.
			IMOClassMethods.put(builder.toString(), m);
		}

	}

	/**
	 * @param ctx
	 * @param lc
	 * @param appId
	 * @param listener
	 * @param rm
	 * @return the IMO channel, or null if the invocation failed
	 */
	public LogonChannel getIMOChannelInstance(Context ctx, LogonCoreContext lc,
			String appId, LogonCoreListener listener, RegistrationManager rm) {

		LogonChannel lChannel = null;

		// The lookup succeeds only if this string matches the cached key character for character,
		// including the comma separators without spaces.
		String mString = "getInstance(android.content.Context,com.sap.maf.tools.logon.core.LogonCoreContext,"
				+ "java.lang.String,com.sap.maf.tools.logon.core.LogonCoreListener,com.sap.maf.tools.logon.core.reg.RegistrationManager)";

		try {

			// The five arguments are passed in declaration order, and the result is cast to
			// LogonChannel.
			lChannel = (LogonChannel) (IMOClassMethods.get(mString).invoke(
					IMOChannel, ctx, lc, appId, listener, rm));

		} catch (IllegalArgumentException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		}

		return lChannel;
	}

	public void deleteIMOUser() {

		String mString = "deleteIMOUser()";

		try {

			IMOClassMethods.get(mString).invoke(IMOChannel);

		} catch (IllegalArgumentException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * @param iLctx
	 */
	public void httpsProcedure(LogonCoreListener iLctx) {

		String mString = "httpsProcedure(com.sap.maf.tools.logon.core.LogonCoreListener)";

		try {

			IMOClassMethods.get(mString).invoke(IMOChannel, iLctx);

		} catch (IllegalArgumentException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		}

	}

	/**
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * 
	 */
	public void startClient() throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		String mString = "startClient()";

		try {

			IMOClassMethods.get(mString).invoke(IMOChannel);

		} catch (IllegalArgumentException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			MAFLogger.e(TAG, e.getLocalizedMessage());
		}

	}

}
