/*
 * Holds the security settings for a call: user and password pairs for authentication, signing and
 * encryption, crypto Properties for signing, encryption and decryption, and the input and output
 * policy assertion arrays. The assertions are fixed at construction, while credentials and
 * Properties are set afterwards through setters. Each Properties setter adds a crypto provider
 * entry to the given object, and toString prints everything with passwords masked.
 */
package com.mirevo.webservice.security.api;

import java.util.Properties;

/**
 * This class is a container for Web Service Security related attributes.  
 */
public class WSSecurityContext {
	/** property for keystore type */
	public static final String KEYSTORE_TYPE = "org.apache.ws.security.crypto.merlin.keystore.type";
	/** property for keystore password */
	public static final String KEYSTORE_PWD = "org.apache.ws.security.crypto.merlin.keystore.password";
	/** property for keystore file */
	public static final String KEYSTORE_FLE = "org.apache.ws.security.crypto.merlin.file";
	
	/**
	 * Each user and password pair is set together by one setter; the getters return whatever was
	 * last set, null until then.
	 */
	private String authUser;
	private String authPassword;
	
	private String signUser; 
	private String signPassword;
	
	private String encryptUser;
	private String encryptPassword;
	
	private Properties signProp;
	private Properties encryptProp;
	private Properties decryptProp;
	
	/**
	 * Arrays are stored and returned by reference, so a change made through the constructor
	 * argument or a getter is seen by both.
	 */
	private WSSecurityPolicyAssertion[] inputAssertion;
	private WSSecurityPolicyAssertion[] outputAssertion;
	
	public WSSecurityContext(WSSecurityPolicyAssertion[] inputAssertions,
			WSSecurityPolicyAssertion[] outputAssertions) {
		this.inputAssertion = inputAssertions;
		this.outputAssertion = outputAssertions;
	}

	public WSSecurityPolicyAssertion[] getInputAssertion() {
		return inputAssertion;
	}

	public WSSecurityPolicyAssertion[] getOutputAssertion() {
		return outputAssertion;
	}

	public void setAuthUserPaword( String userName, String password) {
		this.authUser = userName;
		this.authPassword = password;
	}

	public String getAuthUser() {
		return this.authUser;
	}
	
	public String getAuthPaswd() {
		return this.authPassword;
	}

	public void setSignUserPaword( String userName, String password) {
		this.signUser = userName;
		this.signPassword = password;
	}

	public String getSignUser() {
		return this.signUser;
	}
	
	public String getSignPaswd() {
		return this.signPassword;
	}

	public void setEncyptUserPaword( String userName, String password) {
		this.encryptUser = userName;
		this.encryptPassword = password;
	}

	public String getEncyptUser() {
		return this.encryptUser;
	}
	
	public String getEncyptPaswd() {
		return this.encryptPassword;
	}

	/**
	 * Keeps the caller's Properties object itself and adds the provider key to it, so the caller's
	 * object changes too; a null argument throws NullPointerException in applyProvider.
	 */
	public void setSignProp(Properties signProp) {
		this.signProp = signProp;
		this.applyProvider( this.signProp );
	}

	public Properties getSignProp() {
		return this.signProp;
	}

	public void setEncyptProp(Properties encyptProp) {
		this.encryptProp = encyptProp;
		this.applyProvider( this.encryptProp );
	}

	public Properties getEncyptProp() {
		return this.encryptProp;
	}

	public void setDecryptProp(Properties decryptProp) {
		this.decryptProp = decryptProp;
		this.applyProvider( this.decryptProp );
	}

	public Properties getDecryptPro() {
		return this.decryptProp;
	}

	/**
	 * Puts the provider entry, replacing any value already under that key; all three Properties
	 * setters route through here.
	 */
	private void applyProvider( Properties prop ){
		prop.put( "org.apache.ws.security.crypto.provider", "org.apache.ws.security.components.crypto.Merlin" );
	}
	
	public String toString(){
		StringBuffer sbBuf = new StringBuffer();
		String tab = "  ";
		String split = "\n";
		// Output opens and closes with a class-name marker; users and Properties are printed as
		// they are, while each password shows only null or ****.
		sbBuf.append( "Class Name:" + this.getClass().getName() + " start!" + split );
		sbBuf.append( tab );		
		sbBuf.append( "Auth User:" + authUser + split );	
		sbBuf.append( "Auth Password:" + ( authPassword == null ? "null" : "****" ) + split );	
		sbBuf.append( "Sign User:" + signUser + split );	
		sbBuf.append( "Sign Password:" + ( signPassword == null ? "null" : "****" ) + split );	
		sbBuf.append( "Encrypt User:" + encryptUser + split );	
		sbBuf.append( "Encrypt Password:" + ( encryptPassword == null ? "null" : "****" ) + split );
		sbBuf.append( "SignCryptPro:" + signProp + split );	
		sbBuf.append( "EncCryptPro:" + encryptProp + split );	
		sbBuf.append( "DecryCryptPro:" + decryptProp + split );	

		sbBuf.append( "InputAssertion:" + split );
		// Each assertion follows a tab and its own toString text; a null array prints null
		// instead.
		if( inputAssertion != null ){
			for ( WSSecurityPolicyAssertion input : inputAssertion ) {
				sbBuf.append( tab );		
				sbBuf.append( input );
			}
		}else{
			sbBuf.append( "null" + split );
		}
		
		sbBuf.append( "OutputAssertion:" + split );
		if( outputAssertion != null ){
			for ( WSSecurityPolicyAssertion output : outputAssertion ) {
				sbBuf.append( tab );		
				sbBuf.append( output );
			}
		}else{
			sbBuf.append( "null" + split );
		}
		sbBuf.append( "Class Name:" + this.getClass().getName() + " end!" + split );
		
		return sbBuf.toString();
	}
}
