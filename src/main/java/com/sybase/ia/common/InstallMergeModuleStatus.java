package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Review merge module install status.
 * 
 * 1. $INSTALL_MM_STATUS_VAR_PROP_FILE$ = property file holding the INSTALL_SUCCESS status.
 * 2. $INSTALL_MM_STATUS_MM_NAME$ = IA merge module name.
 * 3. $INSTALL_MM_STATUS_INSTALL_LOG$ = installation log. 
 * 4. The status is stored in $MM_INSTALL_SUCCESS$ and the result is logged.
 * 
 */
public class InstallMergeModuleStatus extends CustomCodeAction
{
    
    /**
     * Never throws: every failure is logged, and $MM_INSTALL_SUCCESS$ is set to the status read
     * from the file, or to FATAL_ERROR when the file path is empty or the file is not present or
     * can't be read.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        IALog iaLog = new IALog ((CustomError) ip.getService (CustomError.class));
        try {
            
            String propFile = ip.substitute ("$INSTALL_MM_STATUS_VAR_PROP_FILE$");
            // Without the property file there is no status to review, so this is the only early
            // exit. It sets FATAL_ERROR.
            if (propFile.length () == 0) {
                iaLog.log (97,
                    "InstallMergeModuleStatus.install(): $UNINSTALL_VARIABLE_PROP_FILE$ is not defined.");
                ip.setVariable ("$MM_INSTALL_SUCCESS$", "FATAL_ERROR");
                return;
            }
            iaLog.log (-2, "InstallMergeModuleStatus.install(): $INSTALL_MM_STATUS_VAR_PROP_FILE$ = "
                + propFile);
            
            String mmName = ip.substitute ("$INSTALL_MM_STATUS_MM_NAME$");
            // A missing module name is only logged. The empty name still goes into the messages
            // below.
            if (mmName.length () == 0) {
                iaLog.log (97,
                    "InstallMergeModuleStatus.install(): $INSTALL_MM_STATUS_MM_NAME$ is not defined.");
            }
            iaLog.log (-2, "InstallMergeModuleStatus.install(): $INSTALL_MM_STATUS_MM_NAME$ = " + mmName);
            
            String installLog = ip.substitute ("$INSTALL_MM_STATUS_INSTALL_LOG$");
            // As with the name, a missing log path is only logged and shows up empty in the
            // messages.
            if (installLog.length () == 0) {
                iaLog.log (97,
                    "InstallMergeModuleStatus.install(): $INSTALL_MM_STATUS_INSTALL_LOG$ is not defined.");
            }
            iaLog.log (-2, "InstallMergeModuleStatus.install(): $INSTALL_MM_STATUS_INSTALL_LOG$ = "
                + installLog);
            
            File f = new File (propFile);
            // A path that is missing or is not a regular file, such as a directory, counts as a
            // fatal error.
            if (f.isFile ()) {
                Properties p = new Properties ();
                try (FileInputStream propInputStream = new FileInputStream (f)) {
                    p.load (propInputStream);
                }
                
                // Get install status.
                String status = p.getProperty ("INSTALL_SUCCESS", "FATAL_ERROR");
                iaLog.log (-2, "InstallMergeModuleStatus.install(): INSTALL_SUCCESS = " + status);
                // Any value is stored as read, even if it is neither SUCCESS nor WARNING. Any
                // other value, including the FATAL_ERROR default for a missing key, takes the
                // failure branch.
                ip.setVariable ("$MM_INSTALL_SUCCESS$", status);
                
                // Review installation status
                if (status.equalsIgnoreCase ("SUCCESS"))
                {
                    iaLog.log (-1, CommonResourceGetter.getString ("install_mm_success", mmName));
                }
                else if (status.equalsIgnoreCase ("WARNING"))
                {
                    iaLog.log (98, CommonResourceGetter.getString (
                        "install_mm_warn",
                        mmName,
                        installLog));
                }
                else
                { // error
                    iaLog.log (97, CommonResourceGetter.getString (
                        "install_mm_fail",
                        mmName,
                        installLog));
                }
            }
            else
            {
                iaLog.log (-2, "InstallMergeModuleStatus.install(): " + propFile + " does not exist.");
                ip.setVariable ("$MM_INSTALL_SUCCESS$", "FATAL_ERROR");
                iaLog.log (97, CommonResourceGetter.getString (
                    "install_mm_fail",
                    mmName,
                    installLog));
            }
        }
        catch (Exception e) {
            // A file that can't be opened or loaded counts as a fatal error too.
            iaLog.log (97, e.toString ());
            ip.setVariable ("$MM_INSTALL_SUCCESS$", "FATAL_ERROR");
        }
    }
    
    public void uninstall(UninstallerProxy ip) throws InstallException
    {
        // nothing to do.
    }
    
    public String getInstallStatusMessage()
    {
        return CommonResourceGetter.getString ("install_mm_status");
    }
    
    public String getUninstallStatusMessage()
    {
        return "";
    }

}
