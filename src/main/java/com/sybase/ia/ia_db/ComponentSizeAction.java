/*
 * Adds the disk space needed by the chosen features to the installer variable
 * $DEVELOPER_DISK_SPACE_ADDITIONAL$. install reads that variable, removes the amount this instance
 * added on its previous run, and adds a newly computed amount. getRequiredDiskSpace combines the
 * feature-to-properties-file entries cached by readVariables with the features from
 * getChosenFeature. It then sums each selected file's comp value through loadCompSizeProp. The
 * cached entries and the last added amount stay in fields between calls.
 */
package com.sybase.ia.ia_db;

import com.sybase.ia.IALog;
import com.sybase.ia.SybaseFileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class ComponentSizeAction extends CustomCodeAction {
	IALog iaLog = null;

	/**
	 * Cached feature=file entries. Each entry is trimmed and contains at least one '='.
	 * readVariables fills this array once.
	 */
	String[] featureToCompSizePropFile = null;
	/**
	 * The amount this instance last added to the variable, so that a repeated install can take it
	 * back out first.
	 */
	BigInteger addDiskSpace = BigInteger.ZERO;
		
	public void install(InstallerProxy ip) throws InstallException {
		iaLog = new IALog((CustomError)ip.getService(CustomError.class));
		
		BigInteger nSizeTotal = BigInteger.ZERO;
		BigInteger nSizeCur = BigInteger.ZERO;
		// A missing or non-numeric value counts as zero.
		try {
			String strSizeTotal = ip.substitute("$DEVELOPER_DISK_SPACE_ADDITIONAL$");
			nSizeTotal = new BigInteger(strSizeTotal);
		} catch (Exception e) {
			nSizeTotal = BigInteger.ZERO;
		}
		
		// Get current additional disk space
		nSizeCur = nSizeTotal.subtract(addDiskSpace);
		// Example: if the variable is 100 and 200 was added before, the result is -100, so it is
		// reset to 0. If the variable is 500 and 200 was added before, 300 remains, and a new 300
		// gives 600.
		if ( nSizeCur.compareTo(BigInteger.ZERO) < 0 )
			nSizeCur = BigInteger.ZERO;
				
		addDiskSpace = getRequiredDiskSpace();
		iaLog.log(-2, "ComponentSizeAction.install(): addDiskSpace = " + addDiskSpace.toString());
		
		// Add back new additional disk space
		nSizeTotal = nSizeCur.add(addDiskSpace);				
		iaLog.log(-2, "ComponentSizeAction.install(): $DEVELOPER_DISK_SPACE_ADDITIONAL$ = " + nSizeTotal.toString());		
		ip.setVariable("$DEVELOPER_DISK_SPACE_ADDITIONAL$", nSizeTotal.toString());	
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException {		
	}

	public String getInstallStatusMessage() { return ""; }
	public String getUninstallStatusMessage() { return ""; }
	
	private BigInteger getRequiredDiskSpace() {		
		Properties props = new Properties();
		readVariables();

		// get the chosen feature list
		ArrayList chosenFeatureList = getChosenFeature();
		// Each entry is split at its first '='. readVariables keeps only entries that contain one.
		for( int i = 0; i <featureToCompSizePropFile.length; i++) {
			int pos = featureToCompSizePropFile[i].indexOf('=');
			String featureName = featureToCompSizePropFile[i].substring(0, pos);
			String compSizePropFile = featureToCompSizePropFile[i].substring(pos+1);
			
			// if the feature is chosen by user, add the feature's
			// properties file into props
			if(chosenFeatureList.contains(featureName))
			   props.setProperty(compSizePropFile, "");
		}
		
		// go through the list of props and load the required 
		// properties file
		BigInteger totalSize = BigInteger.ZERO;
		Enumeration propNameList = props.propertyNames();		
		while(propNameList.hasMoreElements()){
			String curPropFile = propNameList.nextElement().toString();
			totalSize = totalSize.add(loadCompSizeProp(curPropFile));
		}
		return totalSize;
	}
	
	private void readVariables() {
		// An empty result is not treated as cached, so the variables are read again on the next
		// call.
		if(featureToCompSizePropFile != null && featureToCompSizePropFile.length > 0)
			return;
		
		ArrayList propFileList = new ArrayList();
		int n = 1;
		iaLog.log(-2, "ComponentSizeAction.readVariables() : $SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_n$" );
		String featureToPropFile = "";
		for(;;) {			
			featureToPropFile = installerProxy.substitute("$SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_" + String.valueOf(n) + "$");
			// The numbering must be contiguous, because the first empty value ends the scan.
			if(featureToPropFile == null || featureToPropFile.length()<=0)
				break;

			if(featureToPropFile.indexOf('=')<0) {
				iaLog.log( 97, "ComponentSizeAction.readVariables(): " +
						"$SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_" + String.valueOf(n) + "$ has invalid value.");
				iaLog.log( 97, "ComponentSizeAction.readVariables(): Valid format for value is:");
				iaLog.log( 97, "ComponentSizeAction.readVariables(): " +
						"<feature short name>=<properties file contains the component size>");
			} else {
				iaLog.log(-2, "ComponentSizeAction.readVariables():\t" + featureToPropFile.trim());
				propFileList.add(featureToPropFile.trim());
			}
			// Entries without '=' are skipped, but n still advances, so later entries are still
			// read.
			n++;
		}

		// save it to class variable
		featureToCompSizePropFile = (String[])propFileList.toArray(new String[0]);
	}
	
	private BigInteger loadCompSizeProp(String propFile) {
		// The path may itself contain installer variables.
		propFile = installerProxy.substitute(propFile);		
		try {
			if( ! SybaseFileUtil.isFile(propFile))  {
				iaLog.log( 97, "ComponentSizeAction.loadCompSizeProp(): '" + propFile + "' does not exist.");
				return BigInteger.ZERO;			
			}
			Properties props = new Properties();
			try (FileInputStream stream = new FileInputStream(propFile)) {
				props.load(stream);
			}

			iaLog.log(-2, "ComponentSizeAction.loadCompSizeProp():" + propFile +"=" + props.getProperty("comp", "-1"));
			// A missing comp key counts as 0. An unreadable file or a non-numeric value is caught
			// below and also gives 0.
			return new BigInteger(props.getProperty("comp", "0"));		
		} catch (Exception e) {
			iaLog.log(-2, "ComponentSizeAction.loadCompSizeProp(): Can't load " + propFile);
			iaLog.log(97, e.toString());
			return BigInteger.ZERO;
		}
	}

	private ArrayList getChosenFeature() {
		ArrayList featureList = new ArrayList();
		String tmp = installerProxy.substitute("$CHOSEN_FEATURE_LIST$");
		// Tokens are trimmed. StringTokenizer skips empty tokens between adjacent commas.
		StringTokenizer st = new StringTokenizer(tmp, ",");
		iaLog.log(-2, "ComponentSizeAction.getChosenFeature(): chosen features:");
		while(st.hasMoreTokens()){
			tmp = st.nextToken().trim();			
			iaLog.log(-2, "ComponentSizeAction.getChosenFeature():\t" + tmp);
			featureList.add(tmp);
		}
				
		return featureList;
	}
}
