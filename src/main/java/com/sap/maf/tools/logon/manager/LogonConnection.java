/*
 * Holds the settings of one logon connection: channel, DV type, user creation policy, the mcim,
 * afaria and https flags, and a marker for the screen it was taken at (logout, passcode or vault).
 * It is built from values or parsed from an underscore-joined string that toString and
 * getStringValue produce in the form channel_dvType_[MCIM_][AFARIA_]policy_[screen_]. The static
 * factories return instances already marked for one screen. Demo mode and https are kept only in
 * memory and never appear in that string.
 */
package com.sap.maf.tools.logon.manager;

import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;

public class LogonConnection 
{
	public static final String LOGOUT = "LOGOUT";
	public static final String PASSCODE = "PASSCODE";
	public static final String VAULT = "VAULT";
	
	/**
	 * Set from the facade's demo mode start; it is not written by toString or read by the string
	 * constructor, so it does not survive a round trip through the string.
	 */
	private boolean isDemoMode;
	
	public boolean isDemoMode() {
		return isDemoMode;
	}

	public void setDemoMode(boolean isDemoMode) {
		this.isDemoMode = isDemoMode;
	}

	private Channel channel;
	private boolean atLogout;
	private boolean atPasscodeInput;
	private DVType dvType;
	private boolean afaria;
	private boolean mcim;
	private UserCreationPolicy userCreationPolicy;
	private boolean atVaultScreen;
	private boolean https;

	
	/**
	 * The three screen markers and demo mode keep their default of false here.
	 */
	public LogonConnection (Channel channel, DVType dvType, UserCreationPolicy userCreation, boolean mcim, boolean afaria, boolean https)
	{
		this.channel = channel;
		this.dvType = dvType;
		this.mcim = mcim;
		this.afaria = afaria;
		this.userCreationPolicy = userCreation;
		this.https = https;
	}


	/**
	 * Only the vault marker is set; channel, DV type and policy stay null and every other flag
	 * stays false.
	 */
	public LogonConnection(boolean atVaultScreen)
	{
		this.atVaultScreen = atVaultScreen;
	}
	
	/**
	 * Delegates to the channel constructor, so the defaults are the REST channel, alwayson,
	 * automatic user creation and all flags false.
	 */
	public LogonConnection()
	{
		this(Channel.REST);
	}
	
	/**
	 * A null channel falls back to REST rather than being stored.
	 */
	public LogonConnection(Channel channel)
	{
		super();
		this.atLogout = false;
		this.atPasscodeInput = false;
		this.atVaultScreen = false;
		this.mcim = false;
		this.afaria = false;
		this.userCreationPolicy = UserCreationPolicy.automatic;
		if (channel != null)
			this.channel = channel;
		else
			this.channel = Channel.REST;
		this.dvType = DVType.alwayson;

	}


	/**
	 * Tokenizes <b>String</b> to set privates channel, dvType, mcim, afaria, userCreationPolicy
	 * 
	 * @param connectionSectionSeq
	 */
	public LogonConnection(String connectionSectionSeq)
	{
		// Flags are found by substring search anywhere in the string, so their order does not
		// matter; for example "REST_defaulton_MCIM_AUT_LOGOUT_" gives atLogout and mcim true,
		// afaria false, automatic policy, REST channel and defaulton.
		if (connectionSectionSeq.contains("LOGOUT"))
		{
			this.atLogout = true;
		} else 
		{
			this.atLogout = false;
		}
	
		if (connectionSectionSeq.contains("PASSCODE"))
		{
			this.atPasscodeInput = true;
		} else 
		{
			this.atPasscodeInput = false;
		}
	
		if (connectionSectionSeq.contains("VAULT"))
		{
			this.atVaultScreen = true;
		} else 
		{
			this.atVaultScreen = false;
		}
		
		if (connectionSectionSeq.contains("MCIM"))
		{
			this.mcim = true;
		} else 
		{
			this.mcim = false;
		}

		if (connectionSectionSeq.contains("AFARIA"))
		{
			this.afaria = true;
		} else 
		{
			this.afaria = false;
		}
		
		// AUT is tested before MAN and MAN before CERT, and the first match wins; if none of the
		// three occurs, the policy is left null.
		if (connectionSectionSeq.contains("AUT"))
		{
			this.userCreationPolicy = UserCreationPolicy.automatic;
		} 
		else if (connectionSectionSeq.contains("MAN"))
		{
			this.userCreationPolicy = UserCreationPolicy.manual;
		} else if (connectionSectionSeq.contains("CERT"))
		{
			this.userCreationPolicy = UserCreationPolicy.certificate;
		}
		
		// The first two underscore-separated tokens pick the channel and the DV type, compared
		// case-insensitively; an unknown token leaves that field null, and the string needs at
		// least one underscore or parts[1] throws.
		String parts[] = connectionSectionSeq.split("_");
		
		if (parts[0].equalsIgnoreCase("IMO"))
		{
			this.channel =  Channel.IMO;
		} else if (parts[0].equalsIgnoreCase("REST"))
		{
			this.channel =  Channel.REST;
		} else if (parts[0].equalsIgnoreCase("GATEWAY"))
		{
			this.channel =  Channel.GATEWAY;
		}
		
		if (parts[1].equalsIgnoreCase("defaultoff"))
		{
			this.dvType =  DVType.defaultoff;
		} else if (parts[1].equalsIgnoreCase("defaulton"))
		{
			this.dvType =  DVType.defaulton;
		} else if (parts[1].equalsIgnoreCase("alwaysoff"))
		{
			this.dvType =  DVType.alwaysoff;
		} else if (parts[1].equalsIgnoreCase("alwayson"))
		{
			this.dvType =  DVType.alwayson;
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.delete(0, sb.length());
		
		sb.append(this.channel.toString()+ "_");
		
		sb.append(this.dvType.toString()+ "_");
		
		if (this.mcim)
		{
			sb.append("MCIM_");
		}
		if (this.afaria)
		{
			sb.append("AFARIA_");
		}
		if (this.userCreationPolicy.equals(UserCreationPolicy.automatic))
		{
			sb.append("AUT_");
		} else if (this.userCreationPolicy.equals(UserCreationPolicy.manual))
		{
			sb.append("MAN_");
		} else if (this.userCreationPolicy.equals(UserCreationPolicy.certificate))
		{
			sb.append("CERT_");
		}
		

		// At most one screen marker is written, with logout before passcode and passcode before
		// vault, so an instance with several markers set is read back with only the first of them.
		if (this.atLogout)
		{
			sb.append("LOGOUT_");
		} else if (this.atPasscodeInput)
		{
			sb.append("PASSCODE_");
		} else if (this.atVaultScreen)
		{
			sb.append("VAULT_");
		}


		
		return sb.toString();    
	}
	
	/**
	 * Builds exactly the same string as toString, step for step.
	 */
	public String getStringValue()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.delete(0, sb.length());
		
		sb.append(this.channel.toString()+ "_");
		
		sb.append(this.dvType.toString()+ "_");
		
		if (this.mcim)
		{
			sb.append("MCIM_");
		}
		if (this.afaria)
		{
			sb.append("AFARIA_");
		}
		if (this.userCreationPolicy.equals(UserCreationPolicy.automatic))
		{
			sb.append("AUT_");
		} else if (this.userCreationPolicy.equals(UserCreationPolicy.manual))
		{
			sb.append("MAN_");
		} else if (this.userCreationPolicy.equals(UserCreationPolicy.certificate))
		{
			sb.append("CERT_");
		}
		

		if (this.atLogout)
		{
			sb.append("LOGOUT_");
		} else if (this.atPasscodeInput)
		{
			sb.append("PASSCODE_");
		} else if (this.atVaultScreen)
		{
			sb.append("VAULT_");
		}


		
		return sb.toString();    
	}

	/**
	 * Starts from the REST defaults of the no-argument constructor and then marks the logout
	 * screen.
	 */
	public static LogonConnection getInstanceOnLogout()
	{
		LogonConnection logon = new LogonConnection();
		logon.atLogout = true;
		
		return logon;
	}

	public static LogonConnection getInstanceOnPasscode()
	{
		LogonConnection logon = new LogonConnection();
		logon.atPasscodeInput = true;
		
		return logon;
	}
	
	/**
	 * A null channel here becomes REST through the channel constructor.
	 */
	public static LogonConnection getInstanceOnVault(Channel channel)
	{
		LogonConnection logon = new LogonConnection(channel);
		logon.atVaultScreen = true;
		
		return logon;
	}

	public boolean isAtLogout() {
		return atLogout;
	}

	public void setAtLogout(boolean atLogout) {
		this.atLogout = atLogout;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public boolean isAtPasscodeInput() {
		return atPasscodeInput;
	}

	public void setAtPasscodeInput(boolean atPasscodeInput) {
		this.atPasscodeInput = atPasscodeInput;
	}

	public DVType getDvType() {
		return dvType;
	}

	public void setDvType(DVType dvType) {
		this.dvType = dvType;
	}

	public boolean isAfaria() {
		return afaria;
	}

	public void setAfaria(boolean afaria) {
		this.afaria = afaria;
	}

	public boolean isMcim() {
		return mcim;
	}

	public void setMcim(boolean mcim) {
		this.mcim = mcim;
	}

	public UserCreationPolicy getUserCreationPolicy() {
		return userCreationPolicy;
	}

	public void setUserCreationPolicy(UserCreationPolicy userCreation) {
		this.userCreationPolicy = userCreation;
	}


	public boolean isAtVaultScreen() {
		return atVaultScreen;
	}


	public void setAtVaultScreen(boolean atVaultScreen) {
		this.atVaultScreen = atVaultScreen;
	}

	/**
	 * Replaces the five settings only; the screen markers, https and demo mode keep their current
	 * values.
	 */
	public void set(Channel channel, DVType dvType, boolean mcim, boolean afaria, UserCreationPolicy userCreation)
	{
		this.channel = channel;
		this.dvType = dvType;
		this.mcim = mcim;
		this.afaria = afaria;
		this.userCreationPolicy = userCreation;
	}


	public boolean isHttps() {
		return https;
	}
	
	public void setHttps(boolean https) {
		this.https = https;
	}
	
}
