/*
 * Wraps a key manager class that is looked up by name at run time, so this code has no
 * compile-time dependency on it. The constructor loads the class, makes one instance and indexes
 * its declared methods by a text signature. setEncryptionKey and getEncryptionKey then fetch their
 * Method from that index and invoke it on the instance, so the constructor must finish before
 * either call. Reflection failures during a call are logged, not thrown.
 */
package com.sap.maf.tools.logon.core.util;

import android.content.Context;

import com.sap.maf.utilities.logger.MAFLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Reflection of class {@link com.sap.mobile.lib.persistence.EncryptionKeyManager}
 */
public class EncryptionManagerReflection {
	
	/**
	 * Class EncryptionKeyManager full name.
	 */
	private static final String EncryptionManagerClassName	=	"com.sap.mobile.lib.persistence.EncryptionKeyManager";
	
	/**
	 * LOG_TAG
	 */
	private static final String LOG_TAG =	"EncryptionKeyManagerReflectionHandler";
	/**
	 * Cause
	 */
	private static final String CAUSE = "cause: ";
	
	/**
	 * Method cache
	 */
	private volatile HashMap<String, Method> EncryptionManagerClassMethods;
	
	/**
	 * Encryption manager instance.
	 */
	private static Object EncryptionManager;

	/**
	 * Default constructor of the cache. Creates and instance of EncryptionKeyManager.
	 */
	public EncryptionManagerReflection() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		
			// Class.forName throws ClassNotFoundException when the class is absent, and
			// newInstance needs an accessible no-argument constructor; both failures reach the
			// caller. The instance is stored in a static field, so the latest construction's
			// object is the target of every wrapper's calls.
			Class<?> TemplateClass = Class.forName(EncryptionManagerClassName);
			EncryptionManager = TemplateClass.newInstance();
			if (TemplateClass != null) {
				initializeMethodCache(TemplateClass.getDeclaredMethods());
			}
		
	}
 
	/**
	 * Builds keys in the form name(type,type), using Class.getName for plain types and toString
	 * for generic ones. For example, setEncryptionKey(String, Context) becomes
	 * setEncryptionKey(java.lang.String,android.content.Context), which is the exact key the
	 * setter looks up. Only methods declared on the class itself are indexed, not inherited ones.
	 */
	private void initializeMethodCache(Method[] TemplateClassMethods) {

		EncryptionManagerClassMethods = new HashMap<String, Method>();
		for (Method method : TemplateClassMethods) {

			StringBuilder builder = new StringBuilder();

			builder.append(method.getName());
			builder.append('(');
			Type[] params = method.getGenericParameterTypes();
			for (int j = 0; j < params.length; j++) {
				String param = null;
				if (params[j] instanceof Class) {
					param = ((Class<?>) params[j]).getName();
				} else {
					param = params[j].toString();
				}
				if (method.isVarArgs() && j == params.length - 1)
					param = param.replaceFirst("\\[\\]$", "...");
				builder.append(param);
				if (j < params.length - 1)
					builder.append(',');
			}
			builder.append(')');

			String methodDesc = builder.toString();
			
			EncryptionManagerClassMethods.put(methodDesc, method);
		}

	}
	
	public void setEncryptionKey(String keyValue, Context context){
		try {
			// An error thrown inside the target method arrives wrapped in
			// InvocationTargetException, and the real exception is its getCause, so the cause is
			// logged as well as the message.
			EncryptionManagerClassMethods.get("setEncryptionKey(java.lang.String,android.content.Context)").invoke(EncryptionManager, keyValue, context);

		} catch (IllegalAccessException illegalAccessException) {
			MAFLogger.e(LOG_TAG, illegalAccessException.getLocalizedMessage());
			MAFLogger.e(LOG_TAG, CAUSE + illegalAccessException.getCause());
		} catch (IllegalArgumentException illegalArgumentException) {
			MAFLogger.e(LOG_TAG, illegalArgumentException.getLocalizedMessage());
			MAFLogger.e(LOG_TAG, CAUSE + illegalArgumentException.getCause());
		} catch (InvocationTargetException invocationTargetException) {
			MAFLogger.e(LOG_TAG, invocationTargetException.getLocalizedMessage());
			MAFLogger.e(LOG_TAG, CAUSE + invocationTargetException.getCause());
	
		}
	}
	
	public String getEncryptionKey(Context context){
			try {
				// The key must match the signature built in initializeMethodCache. On any caught
				// reflection failure the method falls through to return null, so callers cannot
				// tell a failure from a null key.
				return (String)EncryptionManagerClassMethods.get("getEncryptionKey(android.content.Context)").invoke(EncryptionManager, context);

			} catch (IllegalAccessException illegalAccessException) {
				MAFLogger.e(LOG_TAG, illegalAccessException.getLocalizedMessage());
				MAFLogger.e(LOG_TAG, CAUSE + illegalAccessException.getCause());
			} catch (IllegalArgumentException illegalArgumentException) {
				MAFLogger.e(LOG_TAG, illegalArgumentException.getLocalizedMessage());
				MAFLogger.e(LOG_TAG, CAUSE + illegalArgumentException.getCause());
			} catch (InvocationTargetException invocationTargetException) {
				MAFLogger.e(LOG_TAG, invocationTargetException.getLocalizedMessage());
				MAFLogger.e(LOG_TAG, CAUSE + invocationTargetException.getCause());
				} 
			return null;
			}

}
