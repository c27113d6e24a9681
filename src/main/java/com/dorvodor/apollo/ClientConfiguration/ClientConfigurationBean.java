/*
 * Plain data holder for one client configuration record: user and server login details, connection
 * and device settings, sync options, request counts and enable switches. Every field is a String
 * that starts as the empty string. Each field has a getter and setter that read or replace it with
 * no checks or conversion, so fields named as counts, ports or switches are still text and any
 * parsing is up to the caller. ClientConfiguration.insertRecord casts its argument to this type.
 */
package com.dorvodor.apollo.ClientConfiguration;

public class ClientConfigurationBean {
    /**
     * Fields start as "" rather than null, so a getter returns null only after its setter has been
     * given null.
     */
    private String userName = "";
    private String loginPassword = "";
    private String serverHost = "";
    private String serverPort = "";
    private String serverClient = "";
    private String connectionType = "";
    private String connectionString = "";
    private String deviceName = "";
    /**
     * The accessors keep the field's spelling, so callers must use getPhyicalID and setPhyicalID
     * as written.
     */
    private String phyicalID = "";
    private String deviceType = "";
    private String deviceID = "";
    private String autoSync = "";
    private String duration = "";
    private String applicationVersion = "";
    private String logLevel = "";
    /**
     * Counts are kept as text: a count of 3 is stored as "3", and a caller using Integer.parseInt
     * on the untouched default "" gets a NumberFormatException.
     */
    private String messageCount = "";
    private String registrationStatus = "";
    /**
     * This field is read and written through getSyncPwdSavedStatus and setSyncPwdSavedStatus
     * rather than accessors named after it.
     */
    private String isSyncPwdSaved = "";
    private String hideButtons = "";
    private String lockStatus = "";
    private String conUID = "";
    private String wapGatewayIP = "";
    private String wapGatewayPort = "";
    private String wapGatewayAPN = "";
    private String serverPassword = "";
    private String poreleasecount = "";
    private String prreleasecount = "";
    /**
     * The count accessors use the spelling leaerequestcount while the matching switch uses
     * leaverequestEnable; both must be used exactly as written.
     */
    private String leaerequestcount = "";
    private String travelrequestcount = "";
    /**
     * poreleaseEnable and porelEnable are separate fields with separate accessors, so setting one
     * leaves the other unchanged.
     */
    private String poreleaseEnable = "";
    private String travelrequestEnable = "";
    private String leaverequestEnable = "";
    private String inboxEnable = "";
    private String porelEnable = "";
    private String initialSyncStatus = "";

    /**
     * Returning the field directly lets no caller alter the bean, since Java Strings are
     * immutable.
     */
    public String getPorelEnable() {
        return porelEnable;
    }

    /**
     * Setters accept any value, including null or "", and the last value written replaces the
     * previous one.
     */
    public void setPorelEnable(String porelEnable) {
        this.porelEnable = porelEnable;
    }

    public String getInboxEnable() {
        return inboxEnable;
    }

    public void setInboxEnable(String inboxEnable) {
        this.inboxEnable = inboxEnable;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getConUID() {
        return conUID;
    }

    public void setConUID(String conUID) {
        this.conUID = conUID;
    }

    public String getWapGatewayIP() {
        return wapGatewayIP;
    }

    public void setWapGatewayIP(String wapGatewayIP) {
        this.wapGatewayIP = wapGatewayIP;
    }

    /**
     * Ports are stored as text, for example "8080", not as numbers, so no range check happens
     * here.
     */
    public String getWapGatewayPort() {
        return wapGatewayPort;
    }

    public void setWapGatewayPort(String wapGatewayPort) {
        this.wapGatewayPort = wapGatewayPort;
    }

    public String getWapGatewayAPN() {
        return wapGatewayAPN;
    }

    public void setWapGatewayAPN(String wapGatewayAPN) {
        this.wapGatewayAPN = wapGatewayAPN;
    }

    public String getHideButtons() {
        return hideButtons;
    }

    public void setHideButtons(String hideButtons) {
        this.hideButtons = hideButtons;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(String autoSync) {
        this.autoSync = autoSync;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getPhyicalID() {
        return phyicalID;
    }

    public void setPhyicalID(String phyicalID) {
        this.phyicalID = phyicalID;
    }

    public String getServerClient() {
        return serverClient;
    }

    public void setServerClient(String serverClient) {
        this.serverClient = serverClient;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Named for the saved-password status rather than for its field isSyncPwdSaved.
     */
    public String getSyncPwdSavedStatus() {
        return isSyncPwdSaved;
    }

    public void setSyncPwdSavedStatus(String isSyncPwdSaved) {
        this.isSyncPwdSaved = isSyncPwdSaved;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getPoreleasecount() {
        return poreleasecount;
    }

    public void setPoreleasecount(String poreleasecount) {
        this.poreleasecount = poreleasecount;
    }

    public String getLeaerequestcount() {
        return leaerequestcount;
    }

    public void setLeaerequestcount(String leaerequestcount) {
        this.leaerequestcount = leaerequestcount;
    }

    public String getTravelrequestcount() {
        return travelrequestcount;
    }

    public void setTravelrequestcount(String travelrequestcount) {
        this.travelrequestcount = travelrequestcount;
    }

    public String getPrreleasecount() {
        return prreleasecount;
    }

    public void setPrreleasecount(String prreleasecount) {
        this.prreleasecount = prreleasecount;
    }

    public String getPoreleaseEnable() {
        return poreleaseEnable;
    }

    public void setPoreleaseEnable(String poreleaseEnable) {
        this.poreleaseEnable = poreleaseEnable;
    }

    public String getTravelrequestEnable() {
        return travelrequestEnable;
    }

    public void setTravelrequestEnable(String travelrequestEnable) {
        this.travelrequestEnable = travelrequestEnable;
    }

    public String getLeaverequestEnable() {
        return leaverequestEnable;
    }

    public void setLeaverequestEnable(String leaverequestEnable) {
        this.leaverequestEnable = leaverequestEnable;
    }

    /**
     * Unlike the other pairs, the setter comes before the getter here; the behaviour is the same
     * plain assignment.
     */
    public void setInitialSyncStatus(String initialSyncStatus) {
        this.initialSyncStatus = initialSyncStatus;
    }

    public String getInitialSyncStatus() {
        return initialSyncStatus;
    }
}
