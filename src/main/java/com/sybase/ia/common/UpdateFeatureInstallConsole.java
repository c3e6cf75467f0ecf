/*
 * Console counterpart of the update-install question. setup decides whether the question is shown
 * at all. It creates the UpdateFeatureInstall on the first call, registers $DO_UPDATE_INSTALL$ for
 * the replay response file, and fetches the installed feature list. When that list is empty it
 * sets the variable to false and skips the action. executeConsoleAction then asks yes or no and,
 * on yes, copies the list fetched in setup into $CHOSEN_FEATURE_LIST$.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;

/**
 * Console panel for Update Feature Installtion
 */
public class UpdateFeatureInstallConsole extends CustomCodeConsoleAction
{

    private UpdateFeatureInstall updateFInstall = null;
    private IALog _ialog = null;

    // the product installed features list
    private String  instflist = "";

    /**
     * My constructor.
     */
    public UpdateFeatureInstallConsole()
    {
    }

    public boolean setup()
    {
        if ( _ialog == null)
            _ialog = new IALog((CustomError) consoleProxy.getService(CustomError.class));

        // Created only on the first call, so moving back and forth reuses the object and registers
        // the replay variable once per instance.
        if ( updateFInstall == null )
        {
            updateFInstall = new UpdateFeatureInstall( consoleProxy, _ialog);
            updateFInstall.initproperties();
            // register $DO_UPDATE_INSTALL$ for the replay properties
            ReplayVariableService rvs = (ReplayVariableService)
                  consoleProxy.getService(ReplayVariableService.class);
            rvs.register("$DO_UPDATE_INSTALL$", CommonResourceGetter.getString("silent_choose_update_install"));
        }

        // Refetched on every setup, because getInstalledFeatureList reads $USER_INSTALL_DIR$
        // afresh each time.
        instflist = updateFInstall.getInstalledFeatureList();

        if ( instflist == null || instflist.length() == 0)
        {
            _ialog.log(-2, "UpdateFeatureInstallConsole: Update Install Option is not available.");
            updateFInstall.setDoUpdate("false");
            return false;

        }
        return true;
    }


    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils consoleUtils = (ConsoleUtils)
        consoleProxy.getService(ConsoleUtils.class);

        String prompt = CommonResourceGetter.getString("prompt_update_install");
        boolean install  = consoleUtils.promptAndYesNoChoice( consoleProxy.substitute(prompt) );

        consoleUtils.wprintln(" ");
        // No clears nothing in $CHOSEN_FEATURE_LIST$; it only sets the update flag to false.
        if (install) {
            updateFInstall.setChosenFeaturelist(instflist);
            updateFInstall.setDoUpdate("true");
        } else {
            updateFInstall.setDoUpdate("false");
        }
    }

    public String getTitle()
    {
        return CommonResourceGetter.getString("update_install_title");
    }
}
