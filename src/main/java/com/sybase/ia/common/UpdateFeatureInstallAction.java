/*
 * Applies the update decision in a silent install, where no panel or console prompt asks the user.
 * It builds an UpdateFeatureInstall, loads its properties, and checks the installed feature list
 * against the $DO_UPDATE_INSTALL$ value the silent run supplied. When features exist, a true value
 * selects them. When none exist, a true value aborts the installation with an error message.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom action to decide what in the InproductFeature should be installed
 */
public class UpdateFeatureInstallAction extends CustomCodeAction {

    private UpdateFeatureInstall updateFInstall = null;

    private IALog _ialog = null;


    public UpdateFeatureInstallAction()
    {
    }

    public  void install(InstallerProxy ip) throws InstallException
    {
        _ialog = new IALog((CustomError) ip.getService(CustomError.class));
        updateFInstall = new UpdateFeatureInstall( ip, _ialog );

        // GUI and console runs ask through UpdateFeatureInstallPanel or
        // UpdateFeatureInstallConsole, so this action does nothing there.
        if ( updateFInstall.getInstallMode() != UpdateFeatureInstall.SILENT)
        {
            _ialog.log(-2, "UpdateFeatureInstallAction: Skip for non silent install");
            return;
        }

        updateFInstall.initproperties();
        String featurelist = updateFInstall.getInstalledFeatureList();
        String update = ip.substitute("$DO_UPDATE_INSTALL$");

        if ( featurelist != null && featurelist.length() > 0)
        {
            // Any value other than true or false, in any case, is reported and the variable is
            // replaced by false. The local update string keeps its old value, so the test below
            // fails and no features are chosen.
            if (! ( update.equalsIgnoreCase("true") || update.equalsIgnoreCase("false")
                    ))
            {
                String msg = CommonResourceGetter.getString("property_not_valid_to_default",
                        "DO_UPDATE_INSTALL", "false");
                _ialog.log(-1, msg);
                IASys.err.println(msg);
                updateFInstall.setDoUpdate("false");
            }
            if ( update.equalsIgnoreCase("true"))
            {
                updateFInstall.setChosenFeaturelist(featurelist);
            }
        }
        else
        {
            // Requesting an update when no matching product or no features were found is fatal and
            // stops the install with status -1.
            if ( update.equalsIgnoreCase("true"))
            {
                 // the user wants to do the update install, but update install not available
                String msg = ip.substitute(CommonResourceGetter.getString("update_install_not_available"));
                IASys.err.println( msg );
                _ialog.log(97, msg );
                ip.abortInstallation(-1);
           }
        }

    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return CommonResourceGetter.getString("update_install_status");
    }

    public String getUninstallStatusMessage()
    {
        return CommonResourceGetter.getString("update_install_status");
    }

}
