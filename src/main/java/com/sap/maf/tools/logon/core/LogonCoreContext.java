package com.sap.maf.tools.logon.core;

import com.sap.maf.utilities.logger.MAFLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * {@code LogonCoreContext} is an internal class that stores information
 * about the currently running LogonCore state.
 *
 */
public class LogonCoreContext {
    /**
     * Tag used by log messages
     */
    private static final String LOG_TAG = "LOGONCORECONTEXT";

    /**
     * Returned by getResourcePath and getFarmId instead of the field when the context is
     * registered and persisted and the store holds no value.
     */
    private static final String EMPTY_STR = "";

    /**
     * Connection ID that is used to connect to sybase mobile server
     */
    private char[] connId;

    /**
     * backend server should be fronted by https or http
     */
    private boolean isHttps;

    /**
     * App connection end point URL
     */
    private char[] appEndPointUrl;

    /**
     * App end point security configuration
     */
    private String securtityConfig;

    /**
     * User ID that is used to authenticate against the backend server.
     */
    private char[] backendUser;

    /**
     * Password that is used to authenticate against the backend server.
     */
    private char[] backendPassword;

    /**
     * Plugin state codes
     */
    private LogonState lState = new LogonState();

    /**
     * DV type selected by user.
     */
    private LogonCore.DVType dvType;

    /**
     * Sybase Mobile Server host name.
     */
    private String host;

    /**
     * Sybase Mobile Server port
     */
    private Integer port;

    /**
     * Sybase Mobile Server additional resource path
     */
    private String resourcePath;

    /**
     * Sybase Mobile Farm ID (optional)
     */
    private String farmId;

    /**
     * Sybase Mobile Server configuration
     */
    private Map<String, String> confPropMap;

    /**
     * Domain to which the current assigned application belongs
     */
    private String domain;

    /**
     * Vault timeout
     */
    private int vaultTimeout;

    /**
     * Supervisor username
     */
    private String supUserName;
    private String supPassword;

    /**
     * The selected channel: Direct or Agent
     */
    private LogonCore.Channel channel;

    /**
     * The creation policy for new users
     */
    private LogonCore.UserCreationPolicy userCreationPolicy;

    /**
     * Certificate for SSO used in request header
     */
    private char[] certificate;

    /**
     * token for SSO
     */
    private String ssoToken;

    /**
     * PIN for SSO
     */
    private char[] mcimPin;

    /**
     * Whether the vault timeout is writable
     */
    private boolean isVaultTimeoutWritable;

    /**
     * Stores the last DV Exception details
     */
    private String lastDVException;

    /**
     * Is persisted?
     */
    private boolean isPersisted;

    /**
     * Afaria user stored in temp space
     */
    private char[] afariaUser;

    /**
     * Afaria password stored in temp space
     */
    private char[] afariaPassword;

    /**
     * Retrieves the connection ID. The in-memory {@code char[]} is used if set,
     * otherwise the value is read from the secure store when it is available.
     *
     * @return String
     * @throws LogonCoreException When accessing the secure store fails.
     */
    public String getConnId() throws LogonCoreException {
        // The in-memory copy wins, and the store is read only when the field is null. A value set
        // here before the store became available keeps being returned after later setters write to
        // the store. This lasts until clearSensitiveData() drops it.
        if(connId != null) {
            return String.valueOf(connId);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
            // A store without this key gives null, the same as having no store.
            if (LogonCore.getInstance().getObjectFromStore("VK_CONNECTION_ID") != null) {
                return LogonCore.getInstance().getObjectFromStore("VK_CONNECTION_ID");
            }
        }
        return null;
    }

    /**
     * Sets the connection ID. If the secure store is available, the value is
     * stored there instead of the {@code char[]} field.
     *
     * @param connId the connection ID to set
     * @throws LogonCoreException When accessing the secure store fails.
     */
    public void setConnId(String connId) throws LogonCoreException {
        // When the store is available, the value goes only to the store and the char[] field is
        // left unchanged. Without the store, connId must be non-null.
        if(LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_CONNECTION_ID", connId);
        } else {
            this.connId = connId.toCharArray();
        }
    }

    /**
     * @return the appId
     */
    public String getAppId() {
        return lState.getAppId();
    }

    /**
     * @param appId the appId to set
     */
    public void setAppId(String appId) {
        this.lState.setAppId(appId);
    }

    /**
     * @return the appEndPointUrl
     */
    public String getAppEndPointUrl() throws LogonCoreException {
        // Same field-then-store order as getConnId.
        if(appEndPointUrl != null) {
            return String.valueOf(appEndPointUrl);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
            if (LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_URL") != null) {
                return LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_URL");
            }
        }
        return null;
    }

    /**
     * @param appEndPointUrl the appEndPointUrl to set
     */
    public void setAppEndPointUrl(String appEndPointUrl) throws LogonCoreException {
        // Written only to the store when it is available. Otherwise appEndPointUrl must be
        // non-null.
        if(LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_URL",
                    appEndPointUrl);
        } else {
            this.appEndPointUrl = appEndPointUrl.toCharArray();
        }
    }

    /**
     * @return the isRegistered
     */
    public boolean isRegistered() {
        return lState.isRegistered();
    }

    /**
     * @param isRegistered the isRegistered to set
     */
    public void setRegistered(boolean isRegistered) {
        lState.setRegistered(isRegistered);
    }

    /**
     * @return the isSecureStoreOpen
     */
    public boolean isSecureStoreOpen() {
        return lState.isSecureStoreOpen();
    }

    /**
     * @param isSecureStoreOpen the isSecureStoreOpen to set
     */
    public void setSecureStoreOpen(boolean isSecureStoreOpen) {
        lState.setSecureStoreOpen(isSecureStoreOpen);
    }

    /**
     * @return the host from the store if it is open and holds one, otherwise
     *         the host set on this context
     */
    public String getHost() {
        // Host, port, resource path, farm ID, security config and the HTTPS flag use the opposite
        // order to the credential getters: a store value wins over the field. They also check the
        // store with isStoreOpen() rather than isStoreAvailable().
        String retVal = null;
        // A failed store read is printed and treated as "no stored value", so the field is
        // returned instead of an exception.
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                // prefer the value kept in the store
                retVal = LogonCore.getInstance().getObjectFromStore("VK_HOST_NAME");
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        if (retVal != null) {
            return retVal;
        } else {
            return host;
        }
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        // Only the field is set. While the store is open and holds a host, getHost() does not
        // return this value.
        this.host = host;
    }

    /**
     * @return the port
     */
    public Integer getPort() {
        Integer retVal = null;
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                // prefer the value kept in the store
                String port = LogonCore.getInstance().getObjectFromStore("VK_HOST_PORT");
                if (port != null) {
                    // The port is kept in the store as text, e.g. "8080" becomes 8080.
                    retVal = Integer.valueOf(port);
                }
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        if (retVal != null) {
            return retVal;
        } else {
            return port;
        }
    }

    /**
     * @param port the port to set
     */
    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * @return the resourcePath
     */
    public String getResourcePath() {
        String retVal = null;
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                // prefer the value kept in the store
                retVal = LogonCore.getInstance().getObjectFromStore("VK_RESOURCEPATH");
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        if (retVal != null) {
            return retVal;
        } else {
            // When the store has no value, a registered and persisted context reports an empty
            // path rather than the field. The field is used only before registration or without
            // persistence.
            if (isRegistered() && (isPersisted())) {
                return EMPTY_STR;
            }
            return resourcePath;
        }
    }

    /**
     * @param resourcePath the resourcePath to set
     */
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * @return the isHttps
     */
    public boolean isHttps() {
        // The field is only the default. A stored value overrides it, even when the stored value
        // is "false".
        boolean retVal = isHttps;
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                String isHttpsVal =
                        LogonCore.getInstance().getObjectFromStore("VK_ISHTTPS");
                if(isHttpsVal!=null){
                    // Boolean.valueOf is true only for "true", ignoring case. For example, "yes"
                    // gives false.
                    retVal = Boolean.valueOf(isHttpsVal);
                }
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * @param isHttps the isHttps to set
     */
    public void setHttps(boolean isHttps) {
        this.isHttps = isHttps;
    }

    /**
     * @return the farmId
     */
    public String getFarmId() {
        String retVal = null;
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                // prefer the value kept in the store
                retVal = LogonCore.getInstance().getObjectFromStore("VK_FARMID");
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        if (retVal != null) {
            return retVal;
        } else {
            // Same empty-string rule as getResourcePath.
            if((isRegistered()) && (isPersisted())) {
                return EMPTY_STR;
            }
            return farmId;
        }
    }

    /**
     * @param farmId the farmId to set
     */
    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    /**
     * @return the securtityConfig
     */
    public String getSecurtityConfig() {
        String retVal = null;
        try {
            if (LogonCore.getInstance().isStoreOpen()) {
                // prefer the value kept in the store
                retVal = LogonCore.getInstance().getObjectFromStore("VK_SEC_CONFIG");
            }
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        if (retVal != null) {
            return retVal;
        } else {
            return securtityConfig;
        }
    }

    /**
     * @param securtityConfig the securtityConfig to set
     */
    public void setSecurtityConfig(String securtityConfig) {
        this.securtityConfig = securtityConfig;
    }

    /**
     * @return the dV type
     */
    public LogonCore.DVType getDVType() {
        return dvType;
    }

    /**
     * Changes the current DV type
     *
     * @param dvType the dV type to set
     */
    public void setDVType(LogonCore.DVType dvType) {
        this.dvType = dvType;
        // Every change is written through LogonCore immediately, after the field already holds the
        // new type.
        LogonCore.getInstance().persistDV();
    }

    /**
     * @return the backendUser
     */
    public String getBackendUser() throws LogonCoreException {
        if(backendUser != null) {
            return String.valueOf(backendUser);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
            if (LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_USER") != null) {
                return LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_USER");
            }
        }
        return null;
    }

    /**
     * @param backendUser the backendUser to set
     */
    public void setBackendUser(String backendUser) throws LogonCoreException {
        // A null user is passed to the store when it is available. Without the store, a null user
        // leaves any earlier in-memory value in place.
        if (LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_USER",
                    backendUser);
        } else if (backendUser != null) {
            this.backendUser = backendUser.toCharArray();
        }
    }

    /**
     * @return the backendPassword
     */
    public String getBackendPassword() throws LogonCoreException {
        if(backendPassword != null) {
            return String.valueOf(backendPassword);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
            if (LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_PASSWORD") != null) {
                return LogonCore.getInstance().getObjectFromStore("VK_ENDPOINT_PASSWORD");
            }
        }
        return null;
    }

    /**
     * @param backendPassword the backendPassword to set
     */
    public void setBackendPassword(String backendPassword) throws LogonCoreException {
        // Same null handling as setBackendUser.
        if (LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_PASSWORD",
                    backendPassword);
        } else if (backendPassword != null) {
            this.backendPassword = backendPassword.toCharArray();
        }
    }

    /**
     * Clear the backend password.
     */
    private void clearBackendPassword() {
        // The array is overwritten with spaces before the reference is dropped, so the characters
        // do not stay in memory until garbage collection.
        if (backendPassword != null) {
            // Clear the backend password
            Arrays.fill(backendPassword, ' ');
            backendPassword = null;
        }
    }

    /**
     * Clear the backend end point URL
     */
    private void clearBackendURL() {
        if (appEndPointUrl != null) {
            // Clear the backend end point URL
            Arrays.fill(appEndPointUrl, ' ');
            appEndPointUrl = null;
        }
    }

    /**
     * Clear the backend user
     */
    private void clearBackendUser() {
        if (backendUser != null) {
            // Clear the backend user
            Arrays.fill(backendUser, ' ');
            backendUser = null;
        }
    }

    /**
     * Clear the connection ID
     */
    private void clearConnectionId() {
        if (connId != null) {
            // Clear the connection ID
            Arrays.fill(connId, ' ');
            connId = null;
        }
    }

    /**
     * Clean the sensitive in memory data stored during the last connection.
     */
    public void clearSensitiveData() {
        // Only the in-memory char[] fields are blanked. Values already written to the store are
        // not touched. Each clear is independent, so their order does not matter.
        clearBackendPassword();
        clearBackendURL();
        clearBackendUser();
        clearAfariaUser();
        clearAfariaPassword();
        clearConnectionId();
        clearCertificate();
        clearSSOPin();
    }

    /**
     * Clear the Afaria password.
     */
    private void clearAfariaPassword() {
        if (afariaPassword != null) {
            Arrays.fill(afariaPassword, ' ');
            afariaPassword = null;
        }
    }

    /**
     * Clear the Afaria username.
     */
    private void clearAfariaUser() {
        if (afariaUser != null) {
            Arrays.fill(afariaUser, ' ');
            afariaUser = null;
        }
    }

    /**
     * Clear the SSO Pin stored
     */
    private void clearSSOPin() {
        if(mcimPin != null) {
            Arrays.fill(mcimPin, ' ');
            mcimPin = null;
        }
    }

    /**
     * @return the supervisor username
     */
    public String getSupUserName() {
        return supUserName;
    }

    /**
     * Sets the supervisor username
     *
     * @param supUserName the name to set
     */
    public void setSupUserName(String supUserName) {
        this.supUserName = supUserName;
    }

    /**
     * @return the supervisor password
     */
    public String getSupPassword() {
        return supPassword;
    }

    /**
     * Sets the supervisor password
     *
     * @param supPassword the password to set
     */
    public void setSupPassword(String supPassword) {
        this.supPassword = supPassword;
    }

    /**
     * @return the selected channel
     */
    public LogonCore.Channel getChannel() {
        return channel;
    }

    /**
     * Sets the selected channel: Direct or Agent
     *
     * @param channel the channel type to set
     */
    public void setChannel(LogonCore.Channel channel) {
        this.channel = channel;
    }

    /**
     * @return the isAfaria
     */
    public boolean isAfaria() {
        return lState.isAfaria();
    }

    /**
     * @param isAfaria the isAfaria to set
     */
    public void setAfaria(boolean isAfaria) {
        lState.setAfaria(isAfaria);
    }

    /**
     * @return the isMCIM
     */
    public boolean isMCIM() {
        return lState.isMCIM();
    }

    /**
     * @param isMCIM the isMCIM to set
     */
    public void setMCIM(boolean isMCIM) {
        lState.setMCIM(isMCIM);
    }

    /**
     * @return the afariaState
     */
    public LogonCore.AfariaStatus getAfariaState() {
        return lState.getAfariaState();
    }

    /**
     * @param setAfariaState the afariaState to set
     */
    public void setAfariaState(LogonCore.AfariaStatus setAfariaState) {
        this.lState.setAfariaState(setAfariaState);
    }

    /**
     * @return the mcimState
     */
    public LogonCore.MCIMStatus getMCIMState() {
        return lState.getMcimState();
    }

    /**
     * @param mcimState the mcimState to set
     */
    public void setMCIMState(LogonCore.MCIMStatus mcimState) {
        this.lState.setMcimState(mcimState);
    }

    /**
     * @return the userCreationPolicy
     */
    public LogonCore.UserCreationPolicy getUserCreationPolicy() {
        return userCreationPolicy;
    }

    /**
     * @param userCreationPolicy the userCreationPolicy to set
     */
    public void setUserCreationPolicy(LogonCore.UserCreationPolicy userCreationPolicy) {
        this.userCreationPolicy = userCreationPolicy;
    }

    /**
     * @return the lState
     */
    public LogonState getLogonState() {
        // Returns the live instance, so changes made through it show in this context.
        return lState;
    }

    /**
     * @param lState the lState to set
     */
    public void setLogonState(LogonState lState) {
        // Replacing the state switches the app ID, registration, store-open, Afaria and MCIM
        // values all at once.
        this.lState = lState;
    }

    /**
     * @param confPropMap the confPropMap to set
     */
    public void setConfPropMap(HashMap<String, String> confPropMap) {
        // Kept by reference, so later edits to the passed map show through getConfPropMap().
        this.confPropMap = confPropMap;
    }

    /**
     * @return the confPropMap
     */
    public Map<String, String> getConfPropMap() {
        return confPropMap;
    }

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @param domain the domain to set
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return the certificate
     */
    public String getCertificate() throws LogonCoreException{
        // Same field-then-store order as getConnId.
        if(certificate != null) {
            return String.valueOf(certificate);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
        if (LogonCore.getInstance().getObjectFromStore("VK_CERTIFICATE") != null) {
            return LogonCore.getInstance().getObjectFromStore("VK_CERTIFICATE");
        }
    }
        return null;
    }

    /**
     * @param certificate the certificate to set
     */
    public void setCertificate(String certificate) throws LogonCoreException {
        // Without the store, certificate must be non-null.
        if (LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_CERTIFICATE",certificate);
        } else {
            this.certificate = certificate.toCharArray();
        }
    }

    /**
     * Destroys the certificate
     */
    private void clearCertificate() {
        if(certificate != null) {
            Arrays.fill(certificate, ' ');
        }
        certificate = null;
    }

    /**
     * @return the ssoToken
     */
    public String getSsoToken() {
        return ssoToken;
    }

    /**
     * @param ssoToken the ssoToken to set
     */
    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * @return the mcimPin
     */
    public String getSSOPin() throws LogonCoreException {
        // The store key must stay spelled the same here and in setSSOPin, or a stored PIN is never
        // found.
        if(mcimPin != null) {
            return String.valueOf(mcimPin);
        } else if (LogonCore.getInstance().isStoreAvailable()) {
            if (LogonCore.getInstance().getObjectFromStore("VK_MCIM_PASSOCDE") != null) {
                return LogonCore.getInstance().getObjectFromStore("VK_MCIM_PASSOCDE");
            }
        }
        return null;
    }

    /**
     * @param mcimPin the mcimPin to set
     */
    public void setSSOPin(String mcimPin) throws LogonCoreException {
        // Without the store, mcimPin must be non-null.
        if (LogonCore.getInstance().isStoreAvailable()) {
            LogonCore.getInstance().addObjectToStore("VK_MCIM_PASSOCDE", mcimPin);
        } else {
            this.mcimPin = mcimPin.toCharArray();
        }
    }

    /**
     * @return the vaultTimeout
     */
    public int getVaultTimeout() {
        return vaultTimeout;
    }

    /**
     * @param vaultTimeout the vaultTimeout to set
     */
    public void setVaultTimeout(int vaultTimeout) {
        // The field is set first, so the new timeout holds in memory even when the store write
        // fails.
        this.vaultTimeout = vaultTimeout;
        try {
            // The write is attempted without checking isStoreAvailable(). A locked vault produces
            // a log line, not an exception.
            LogonCore.getInstance().addObjectToStore("VK_TIMEOUT",
                    String.valueOf(vaultTimeout));
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, "Datavault is locked, timeout was not saved");
        }
    }

    /**
     *
     * @return whether the datavault timeout is writable
     */
    public boolean isVaultTimeoutWritable() {
        // Read from LogonCore's current policy on every call.
        return LogonCore.getInstance().isPolicyWritable();
    }

    /**
     * Gets the last data vault exception details
     *
     * @return the last exception details
     */
    public String getLastException() {
        return this.lastDVException;
    }

    /**
     * Sets the last data vault exception details
     *
     * @param exc the exception details to store
     */
    public void setLastException(String exc) {
        this.lastDVException = exc;
    }

    /**
     * Sets the isPersisted flag
     *
     * @param isPersisted whether the datavault is persisted
     */
    public void setPersisted(boolean isPersisted) {
        // Together with isRegistered(), this decides whether getResourcePath and getFarmId fall
        // back to empty strings.
        this.isPersisted = isPersisted;
    }

    /**
     *
     * @return {@code true} if the datavault is currently persisted
     */
    public boolean isPersisted() {
        return this.isPersisted;
    }

    public char[] getAfariaUser() throws LogonCoreException {
        // An in-memory value is returned as the same array the setter received, not a copy. A
        // store value is returned as a new array on each call.
        char[] user = afariaUser;
        if(user == null) {
            if(LogonCore.getInstance().isStoreAvailable()) {
                if(LogonCore.getInstance().getObjectFromStore("VK_AFARIA_USER") != null) {
                    user = LogonCore.getInstance().getObjectFromStore("VK_AFARIA_USER").toCharArray();
                }
            }
        }
        return user;
    }

    public void setAfariaUser(char[] afariaUser) throws LogonCoreException {
        // A null argument always goes to the field, which clears the in-memory value even when the
        // store is available. A non-null array is kept as passed, not copied, so
        // clearSensitiveData() blanks the caller's array as well.
        if(LogonCore.getInstance().isStoreAvailable() && afariaUser != null) {
            LogonCore.getInstance().addObjectToStore("VK_AFARIA_USER", String.valueOf(afariaUser));
        } else {
            this.afariaUser = afariaUser;
        }
    }

    public char[] getAfariaPassword() throws LogonCoreException {
        // Same rules as getAfariaUser.
        char[] password = afariaPassword;
        if(password == null) {
            if(LogonCore.getInstance().isStoreAvailable()) {
                if(LogonCore.getInstance().getObjectFromStore("VK_AFARIA_PASSWORD") != null) {
                    password = LogonCore.getInstance().getObjectFromStore("VK_AFARIA_PASSWORD").toCharArray();
                }
            }
        }
        return password;
    }

    public void setAfariaPassword(char[] afariaPassword) throws LogonCoreException {
        // Same rules as setAfariaUser.
        if(LogonCore.getInstance().isStoreAvailable() && afariaPassword != null) {
            LogonCore.getInstance().addObjectToStore("VK_AFARIA_PASSWORD", String.valueOf(afariaPassword));
        } else {
            this.afariaPassword = afariaPassword;
        }
    }
}
