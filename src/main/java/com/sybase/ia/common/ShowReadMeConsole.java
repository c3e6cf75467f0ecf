/*
 * Shows the plain-text README in console mode. setup reads it once and reports whether there is
 * anything to show, and executeConsoleAction prints the stored text and waits for Enter.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ShowReadMeConsole extends CustomCodeConsoleAction

{
    private IALog iaLog = null;
    private CustomError error = null;
    private String readmeText = "";
    
    public String getTitle()
    {
        return CommonResourceGetter.getString ("read_me");
    }
    
    public boolean setup()
    {
        error = (CustomError) consoleProxy.getService (CustomError.class);
        
        iaLog = new IALog (error);
        readmeText = new ShowReadMe (consoleProxy, iaLog).readFile (ShowReadMe.TEXT);
        
        // Returning false reports that no README text could be read.
        if (readmeText.length() == 0)
            return false;
        
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException
    {
        ConsoleUtils util = (ConsoleUtils) consoleProxy.getService (ConsoleUtils.class);
        // This uses the text stored by setup, so setup must run first.
        util.wprintlnWithBreaks (readmeText);
        util.wprintln (" ");
        util.enterToContinue ();
    }

}
