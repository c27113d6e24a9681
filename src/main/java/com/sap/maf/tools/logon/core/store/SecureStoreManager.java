/*
 * Wraps a single PrivateDataVault so callers can create, unlock, lock, delete and read or write
 * string and byte entries by key. init must run first: it initialises the vault library, picks up
 * an existing vault for the id and prepares the optional encryption-key helper; if no vault exists
 * yet, createStore supplies one. Every read and write needs a vault that is present and unlocked,
 * and reports failures as DataVaultException with a numeric code. unlockStore also upgrades vaults
 * whose stored version tag differs from the current one. The passcode is checked through a hash of
 * it kept inside the vault.
 */
package com.sap.maf.tools.logon.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.UnsupportedEncodingException;

/**
 * The class SecureStoreManager supports the secure storage of Mobile Application Framework's credentials and data in a data vault.
 */
public class SecureStoreManager{
	
	private static final String LOG_TAG = "SECURE_STORE_MANAGER";
	/**
	 * Passed as the salt argument whenever the vault is created, unlocked or re-keyed with a real
	 * passcode, so those calls must all use it.
	 */
	private static final String MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT = "MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT";
	/**
	 * Key of the entry that holds the decimal hashCode of the current passcode;
	 * changeApplicationPassword compares against it.
	 */
	private static final String MAF_INTERNAL_LOGON_MANAGER_VAULT_PW = "MAF_INTERNAL_LOGON_MANAGER_VAULT_PW";
	private static final String EMPTY = "";

	/** The vault version. It can be used to track upgrades/changes of the vault data structure */
	private static final String VERSION ="1.2";
	/**
	 * Set on the first changeApplicationPassword call so the retry counter is zeroed only once per
	 * instance.
	 */
	private boolean changePasscodeInitialized = false;
	/**
	 * Incremented each time changeApplicationPassword rejects an old passcode on an unlocked
	 * vault.
	 */
	private int changePasscodeRetryCount;
	/**
	 * Stays null until init finds an existing vault or createStore makes one, and is cleared again
	 * by removeStore; most methods throw code 3 while it is null.
	 */
	private PrivateDataVault dataVault;
	private String vaultId;
	private Context ctx;
	private EncryptionManagerReflection cryptRef;

	// keys of older vault versions
    private static final String VAULT_VARIABLE_ID_ENDPOINTURL= "VAULT_VARIABLE_ID_ENDPOINTURL";
    private static final String VAULT_VARIABLE_ID_ENDPOINTUSER = "VAULT_VARIABLE_ID_ENDPOINTUSER";
    private static final String VAULT_VARIABLE_ID_ENDPOINTPASSWORD ="VAULT_VARIABLE_ID_ENDPOINTPASSWORD";
	
    // Initializes the secure store.
    public void init(Context ctx, String vaultId) throws DataVaultException {
	
    	
    	// The library must be initialised before vaultExists or getVault below can be called.
    	PrivateDataVault.init(ctx);

		MAFLogger.i(LOG_TAG, "DataVault initialization successfully finished");

		// If no vault exists for the id, dataVault stays null and the caller has to call
		// createStore before using the store.
		if (PrivateDataVault.vaultExists(vaultId)) {
			dataVault = PrivateDataVault.getVault(vaultId);
		}

		this.ctx = ctx;
		this.vaultId = vaultId;
		// If the helper cannot be built, cryptRef stays null and unlockStore skips restoring the
		// encryption key.
		try {
			cryptRef = new EncryptionManagerReflection();
		} catch (ClassNotFoundException e) {
			MAFLogger.i(LOG_TAG, "EncryptionKeyManager not found, offline caching disabled");
		} catch (InstantiationException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}
	}

	public void setLogonCoreListener(LogonCoreListener listener) {
	}
	
	/**
	 * Sets the password policy of the vault.
	 * @param policy
	 * @throws DataVaultException
	 */
	public void setSecureStorePasswordPolicy(DataVault.DVPasswordPolicy policy) throws DataVaultException{
		if (dataVault != null) {
			dataVault.setPasswordPolicy(policy);
		} 
	}
	
	/**
	 * Returns the password policy of the password vault.
	 * 
	 * @return Returns the policy for the vault
	 * @throws DataVaultException
	 */
	public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws DataVaultException{
		if (dataVault == null) {
			MAFLogger.e(LOG_TAG, "No vault is present!");
			throw new DataVaultException("No vault is present!", 3);
		}
		return dataVault.getPasswordPolicy();
	}
	
	/**
	 * Creates a secure store.
	 * @throws DataVaultException
	 */
	public void createStore(String pass, String vID) throws DataVaultException{
		// A null id is rejected with code 4 before any field changes.
		if (vID == null ) {
			MAFLogger.e(LOG_TAG, "Create store was called with null id!");
			throw new DataVaultException("Create store was called with null id!", 4);
		}
		vaultId = vID;
		if (pass != null){
			// The vault is unlocked right after creation so the passcode hash and version tag
			// below can be written.
			dataVault = PrivateDataVault.createVault(vID, pass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
			dataVault.unlock(pass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
			// Keeps only the hash as a string, e.g. the passcode "abc" is stored as "96354".
			dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, Integer.toString(pass.hashCode()));
		}else{
			// Null password and salt create the vault with the default password, so getPwdOn later
			// returns false.
			dataVault = PrivateDataVault.createVault(vID, null, null);
			dataVault.unlock(null, null);
		}
		// Writing the current version here means the first unlockStore finds a match and skips the
		// upgrade branch.
		dataVault.setString("VK_VERSION", VERSION);
	}

	/**
	 * Removes the secure store from the file system. 
	 * @throws DataVaultException
	 */
	public void removeStore() throws DataVaultException{
		// The fields are cleared only when a vault was actually deleted; otherwise a warning is
		// logged and nothing changes.
		if(vaultId != null){
			if(PrivateDataVault.vaultExists(vaultId)){
				PrivateDataVault.deleteVault(vaultId);
				MAFLogger.i(LOG_TAG, "removeStore: Vault is removed!");
				dataVault = null;
				vaultId = null;
			}else{
				MAFLogger.w(LOG_TAG, "removeStore: No vault, so nothing is removed!");
			}
		}else{
			MAFLogger.w(LOG_TAG, "removeStore: null vault id!");
		}
	}

    /**
     *  Opens the application vault.
     * 
     * @throws DataVaultException
     */
	public void unlockStore(String pass) throws DataVaultException{
		if(dataVault == null){
			MAFLogger.e(LOG_TAG, "Vault doesn't exist!");
			throw new DataVaultException("Vault doesn't exist!", 3);
		}
		// The unlock form must match how the vault was keyed: the salt and passcode for a custom
		// password, nulls for the default one.
		if(getPwdOn()){
			dataVault.unlock(pass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
		}else{
			dataVault.unlock(null, null);
		}
		// Check version of store in case we need to upgrade
		if (! VERSION.equals(dataVault.getString("VK_VERSION"))) {
			dataVault.setString("VK_VERSION",  VERSION);
			
			// Restore stuff saved with VAULT_VARIABLE_* into new VK_* entries
			String user = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTUSER);
			String pwd = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
			String url = dataVault.getString(VAULT_VARIABLE_ID_ENDPOINTURL);
			// The old entries are copied and deleted only when all three are present; otherwise
			// they remain where they are.
			if (user != null && pwd != null && url != null) {
				addDataToStore("VK_ENDPOINT_USER", user);
				addDataToStore("VK_ENDPOINT_PASSWORD", pwd);
				addDataToStore("VK_ENDPOINT_URL", url);
				// Remove old stuff
				dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTUSER);
				dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
				dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTURL);
			}
					
			// Copy preferences
			SharedPreferences sp = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", 0);
			addDataToStore("VK_HOST_NAME", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), ""));
			addDataToStore("VK_HOST_PORT", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), ""));
			addDataToStore("VK_ISHTTPS", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), "false"));
			addDataToStore("VK_RESOURCEPATH", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), ""));
			addDataToStore("VK_FARMID", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0"));
			addDataToStore("VK_SEC_CONFIG", sp.getString( LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), ""));
			// Records the timeout the vault had before setTimeout(0) below changes it.
			addDataToStore("VK_TIMEOUT", String.valueOf(dataVault.getLockTimeout()));  
		}
		// The lock timer is restarted and then the timeout set to 0 on every successful unlock.
		resetTimeout();
		setTimeout(0);
		//restore encryption key from data vault
		String encKey = getDataFromStore("VK_SMP_KEY");
		if (encKey != null && cryptRef != null) {
			cryptRef.setEncryptionKey(encKey, ctx);
		}
	}

	/**
	 * Locking is skipped when there is no vault or it is already locked, so repeated calls are
	 * harmless.
	 */
	public void lockStore() throws DataVaultException {
		if (dataVault != null && !dataVault.isLocked()) {
			dataVault.lock();
		}
	}
	
	/**
	 * Checks the file system rather than the field, so a vault deleted elsewhere is reported as
	 * unavailable.
	 */
	public boolean isStoreAvailable() {
		if (PrivateDataVault.vaultExists(vaultId)) {
			return true;
		}
		if (dataVault != null) {
			// With the vault gone on disk, removeStore takes its else branch and only logs a
			// warning.
			removeStore();
		}
		return false;
	}

	/**
	 * False both when no vault handle is held and when the vault is locked.
	 */
	public boolean isStoreOpen() throws DataVaultException {
		return ( dataVault != null && !dataVault.isLocked() );
	}
	
	/**
	 * Puts a credential into the secure store.
	 * 
	 * @param The key used to identify the credential
	 * @throws DataVaultException
	 */
	public void addDataToStore(String key, String val) throws DataVaultException{
		// Checks run in this order: no vault (code 3), locked (code 8), null key or value (code
		// 4).
		if (dataVault == null) {
			MAFLogger.e(LOG_TAG, "No vault is present!");
			throw new DataVaultException("No vault is present!", 3);
		}
		if(dataVault.isLocked()){
			MAFLogger.e(LOG_TAG, "Vault is locked!");
			throw new DataVaultException("Vault is locked!", 8);
		}
		if(key == null || val == null){
			MAFLogger.e(LOG_TAG, "Invalid key (null)!");
			throw new DataVaultException("Invalid key (null)!", 4);
		}
		// Values are stored as bytes; getDataFromStore decodes them back as UTF-8.
		dataVault.setValue(key, val.getBytes());
	}

	/**
	 * Retrieves a credential for a given key from the data vault
	 * 
	 * @param A key used to reference a credential in the data vault.
	 * @throws DataVaultException
	 */
	public String getDataFromStore(String key) throws DataVaultException{
		String stringVal = null;
		if (dataVault == null) {
			MAFLogger.e(LOG_TAG, "No vault is present!");
			throw new DataVaultException("No vault is present!", 3);
		}
		if(dataVault.isLocked()){
			MAFLogger.e(LOG_TAG, "Vault is locked!");
			throw new DataVaultException("Vault is locked!", 8);
		}
		try {
			// A missing key yields null instead of an exception.
			stringVal = dataVault.getValue(key) != null ? new String(dataVault.getValue(key), "UTF-8") : null;
		} catch (UnsupportedEncodingException e) {
			MAFLogger.e(LOG_TAG, "Unsupported format!", e);
			DataVaultException dvException = new DataVaultException("Unsupported format!", 2);
			dvException.initCause(e);
			throw dvException;
		}
		return stringVal;
	}

	/**
	 * Unlike the String overload, a null data array is not rejected here and is passed straight to
	 * setValue.
	 */
	public void addDataToStore(String key, byte[] data) throws DataVaultException {
		if (dataVault == null) {
			MAFLogger.e(LOG_TAG, "No vault is present!");
			throw new DataVaultException("No vault is present!", 3);
		}
		if(dataVault.isLocked()){
			MAFLogger.e(LOG_TAG, "Vault is locked!");
			throw new DataVaultException("Vault is locked!", 8);
		}
		if(key == null){
			MAFLogger.e(LOG_TAG, "Invalid key (null)!");
			throw new DataVaultException("Invalid key (null)!", 4);
		}
		dataVault.setValue(key, data);
	}

	public byte[] getByteDataFromStore(String key) throws DataVaultException{
		byte[] byteData = null;
		if (dataVault == null) {
			MAFLogger.e(LOG_TAG, "No vault is present!");
			throw new DataVaultException("No vault is present!", 3);
		}
		if(dataVault.isLocked()){
			MAFLogger.e(LOG_TAG, "Vault is locked!");
			throw new DataVaultException("Vault is locked!", 8);
		}
		// Returns the raw stored bytes, or null when the key is absent.
		byteData = dataVault.getValue(key) != null ? dataVault.getValue(key) : null;
		return byteData;
	}

	
	/**
	 * Changes the passcode of the vault from the old passcode to the new one.
	 * 
	 * @param old passcode
	 * @param new passcode
	 * @throws DataVaultException
	 */
	public void changeApplicationPassword(String oldpass, String newpass) throws DataVaultException{
		// Unlike the other methods, dataVault is not null-checked here, so a store must exist
		// before this is called.
		if(!changePasscodeInitialized){
			changePasscodeInitialized = true;
			changePasscodeRetryCount = 0;			
		}
		// With the vault locked, the library re-keys using the old credentials: a custom passcode
		// can be replaced or reset to the default, and a default vault can get a new passcode. A
		// null newpass on a default vault changes nothing.
		if(dataVault.isLocked()){
			if(newpass == null && getPwdOn()){
				dataVault.changePassword(oldpass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, null, null);
			}else if(newpass != null){
				if(getPwdOn()){
					dataVault.changePassword(oldpass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, newpass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
				}else{
					dataVault.changePassword(null, null, newpass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
				}
			}
		}else{
			// With the vault unlocked and a custom passcode set, the old passcode is checked
			// against the stored hash, and a null or mismatching value raises code 5.
			if(getPwdOn()){
				if (oldpass == null) {
					dataVault.getPasswordPolicy().getRetryLimit();
					changePasscodeRetryCount++;	
					throw new DataVaultException("Invalid passcode." , 5);	
				}
				// Check old passcode
				if (!dataVault.getString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW).equals(Integer.toString(oldpass.hashCode()))) {
					dataVault.getPasswordPolicy().getRetryLimit();
					changePasscodeRetryCount++;	
					throw new DataVaultException("Invalid passcode" , 5);	
				}
			}
			
			// On an unlocked vault only the new credentials are needed; null switches back to the
			// default password.
			if(newpass != null){
				dataVault.changePassword(newpass, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);				
			}else{
				dataVault.changePassword(null,null);		
			}
		}		
		// Keeps the stored hash in step with the new passcode so that the next change is checked
		// against it.
		if (newpass != null) {
			dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, Integer.toString(newpass.hashCode()));
		}
	}

	/**
	 * True when the vault uses a custom passcode; it dereferences dataVault, so it must not be
	 * called before a vault exists.
	 */
	public boolean getPwdOn(){		
		return !dataVault.isDefaultPasswordUsed() ? true : false;
	}

	/**
	 * Resets the lock timeout of the vault.
	 */
	public void resetTimeout() {
		// Without a vault this call and setTimeout do nothing rather than throw.
		if (dataVault != null) {
			dataVault.resetLockTimeout();
		}
	}
	
	/**
	 * Sets the lock timeout of the vault.
	 * @param timeout
	 */

	public void setTimeout(int mins) {
		// The value is passed unchanged to the vault's lock timeout setting.
		if (dataVault != null) {
			dataVault.setLockTimeout(mins);
		}
	}
	    
}
