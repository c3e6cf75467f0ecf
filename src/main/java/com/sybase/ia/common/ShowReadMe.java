/*
 * Locates and reads a README in the installer launch directory, as HTML or plain text, for the
 * console and panel readme screens. The paths are installer variable strings, resolved through the
 * given VariableAccess each time readFile runs.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.SybaseFileUtil;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

public class ShowReadMe
{
    
    /**
     * These are resolved only in readFile, so the launch directory and path separator come from
     * the installer at call time.
     */
    private String htmlFile = "$INSTALLER_LAUNCH_DIR$$/$README.html";
    private String txtFile = "$INSTALLER_LAUNCH_DIR$$/$README.txt";
    private VariableAccess variableAccess = null;
    private IALog iaLog = null;
    
    public final static int SILENT = 0; // ia mode
    public final static int GUI = 1; // ia mode
    public final static int CONSOLE = 2; // ia mode
    
    public final static int HTML = 0;
    public final static int TEXT = 1;
    
    private int installMode = SILENT;
    
    private String NEWLINE = System.getProperty ("line.separator");

    // Constructor.
    public ShowReadMe(VariableAccess variableAccess, IALog iaLog)
    {
        this.variableAccess = variableAccess;
        this.iaLog = iaLog;
        
        String uiMode = this.variableAccess.substitute ("$INSTALLER_UI$");
        // Any $INSTALLER_UI$ value other than these three leaves installMode at SILENT.
        if (uiMode.equalsIgnoreCase ("silent"))
            installMode = SILENT;
        else if (uiMode.equalsIgnoreCase ("swing"))
            installMode = GUI;
        else if (uiMode.equalsIgnoreCase ("console"))
            installMode = CONSOLE;
    }

    /**
     * Read README file.
     * 
     * @param fileType html or text.
     * @return String readme file content
     */
    public String readFile(int fileType)
    {
        try
        {
            String file = variableAccess.substitute (htmlFile);
            // Any fileType other than TEXT reads the HTML file.
            if (fileType == TEXT)
                file = variableAccess.substitute (txtFile);
            
            File f = new File (file);
            // A missing, non-regular or zero-length file yields an empty string, which callers
            // take to mean there is no README.
            if (!f.isFile () || f.length () == 0) {
                iaLog.log (-2, "ShowReadMe.readFile(): " + file + " does not exist or is empty.");
                return "";
            }
            
            String[] readme = SybaseFileUtil.readAsciiFile (file);
            
            StringBuffer sb = new StringBuffer ();
            for (int i = 0; i < readme.length; i++) {
                // Each line, the last one included, is followed by the platform line separator.
                sb.append (readme[i] + NEWLINE);
            }
            return sb.toString ();
        }
        catch (Exception e)
        {
            iaLog.log (97, "ShowReadMe.readFile(): " + e.toString ());
        }
        return "";
    }
}
