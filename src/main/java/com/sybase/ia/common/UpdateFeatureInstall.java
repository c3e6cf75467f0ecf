/*
 * Works out whether the product being installed already exists at the chosen install directory
 * and, if so, which features it holds, then writes the installer variables that drive an update
 * install. The constructor reads the UI mode. initproperties must run next, because
 * getInstalledFeatureList builds the uninstaller registry path from the directory it loads. The
 * lookup finds the product in the uninstaller registry, reads its version from the SyInstall
 * registry, and returns the feature short names joined by commas. It returns an empty string when
 * no update is possible. The two setters write $CHOSEN_FEATURE_LIST$ and $DO_UPDATE_INSTALL$.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.SybaseFileUtil;
import com.sybase.ia.Util;
import com.sybase.ia.ia_db.SyInstallRegistry;
import com.sybase.ia.ia_db.SybIARegistry;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Common class to handle Update mode in IA Installer.
 */
public class UpdateFeatureInstall
{

    // Installer modes
    public static final int SILENT = 0;
    public static final int GUI = 1;
    public static final int CONSOLE = 2;

    private static final String _file_separator = File.separator;
    private VariableAccess variableAccess = null;

    /** Which mode are we installing in? */
    private int installMode = SILENT;
    /**
     * Both stay null until initproperties runs.
     */
    private String minversion = null;
    private String uninstdir = null;

    private IALog _ialog = null;

    public UpdateFeatureInstall( VariableAccess proxy, IALog log)
    {
        variableAccess = proxy;
        _ialog = log;

        String uiMode = variableAccess.substitute("$INSTALLER_UI$");
        // Matching ignores case; any other value leaves installMode at its SILENT default.
        if (uiMode.equalsIgnoreCase("silent"))
        {
            installMode = SILENT;
        }
        else if (uiMode.equalsIgnoreCase("swing"))
        {
            // Java GUI mode
            installMode = GUI;
        }
        else if (uiMode.equalsIgnoreCase("console"))
        {
            // Java console mode
            installMode = CONSOLE;
        }

    }

    public void initproperties()
    {
        minversion = variableAccess.substitute("$MIN_VERSION_TO_UPDATE$");
        uninstdir = variableAccess.substitute("$UNINSTALL_LAUNCHER_DIR$");

    }

    // search the uninstall registry to get installed feature list
    public String getInstalledFeatureList()
    {
       String featurelist = "";
       String product_name = variableAccess.substitute("$PRODUCT_NAME$");
       String product_id = variableAccess.substitute("$PRODUCT_ID$");
       variableAccess.substitute("$PRODUCT_VERSION_NUMBER$");
       String location = variableAccess.substitute("$USER_INSTALL_DIR$");

       // Look for this product at this location in the uninstaller registry
       // $UNINSTALL_LAUNCHER_DIR$/.com.zerog.registry.xml
       String uninstregfile = uninstdir + _file_separator + ".com.zerog.registry.xml";
       _ialog.log(-2, "UpdateFeatureInstall: Checking " + uninstregfile);
       Node productNode = null;
       SybIARegistry uninsRegistry = null;
       try
       {
           // When the registry file is absent, productNode stays null and the method returns an
           // empty list; a failure while reading it is only logged and has the same result.
           if (SybaseFileUtil.isFile(uninstregfile))
           {
               uninsRegistry = new SybIARegistry(uninstregfile);
               // A node matches only when id, name and location all agree with the current
               // install, so the same product in another directory does not count.
               productNode = uninsRegistry.getProductNode( new String[][] {
                       { "id", product_id },
                       { "name", product_name} ,
                       { "location", location } });
           }
       }
       catch (Exception e)
       {
           _ialog.log(-2, "UpdateFeatureInstall: " + e.toString());
       }

       if ( productNode != null)
       {
           // find the product
           _ialog.log(-2, "UpdateFeatureInstall: Found installed product: " + product_name);

           // The version comes from the SyInstall registry under the install directory, not from
           // the uninstaller registry.
           SyInstallRegistry siReg = new SyInstallRegistry(variableAccess.substitute("$USER_INSTALL_DIR$"));
           Node siRegProductNode = siReg.getProductNode( product_id );
           String msg = "";

           if ( siRegProductNode == null )
           {
               msg = "Cannot find " + product_name + "from SyInstall registry.";
               _ialog.log(-2, "UpdateFeatureInstall: " + msg);

               // Returns empty without setting $IS_UPDATE_INSTALL$, unlike the too-old-version
               // case below.
               return "";
           }

           // now check the version
           String oldversion = siReg.getNodeProperty(siRegProductNode, "version");
           _ialog.log(-2, "UpdateFeatureInstall: The installed product version is: " + oldversion);

           // the installed version must not be lower than the minimum version to update
           if ( minversion != null && minversion.length() > 0 )
           {
              // Following the rule above, a negative result means the installed version is older
              // than the minimum; the flag becomes FALSE and no features are offered. With no
              // minimum configured, both the check and the flag are skipped.
              if ( Util.compareVersion(oldversion, minversion) < 0)
              {
                  msg = "The installed product version(" + oldversion +
                  ") is lower than the minimum version(" + minversion + ") to do update.";
                  _ialog.log(-2, "UpdateFeatureInstall: " + msg);
                  variableAccess.setVariable("$IS_UPDATE_INSTALL$", "FALSE");
                 return "";
              }
              variableAccess.setVariable("$IS_UPDATE_INSTALL$", "TRUE");
           }

           // get the old features
           Node[] childs = uninsRegistry.getRecursiveChildNodeList(productNode, "feature");
           if ( childs != null)
           {
             if (childs.length > 0)
             {
                 StringBuffer nslist = new StringBuffer();

                  // Short names are joined with commas and no trailing separator, so features a, b
                  // and c give "a,b,c"; a null or empty node list leaves the result empty.
                  for (int i = 0; i < childs.length; i++)
                  {
                      nslist.append(uninsRegistry.getNodeProperty(childs[i], "short_name"));
                      if ( i != childs.length -1 )
                         nslist.append(",");
                  }
                  _ialog.log(-2, "UpdateFeatureInstall: Found features already installed: " + nslist.toString());

                  featurelist = nslist.toString();
              }
           }
       }
       return featurelist;
    }

    public void setChosenFeaturelist(String featurelist)
    {
       _ialog.log(-2, "UpdateFeatureInstall: Set $CHOSEN_FEATURE_LIST$ to " + featurelist);
       // Expects the comma-separated form that getInstalledFeatureList returns.
       variableAccess.setVariable("$CHOSEN_FEATURE_LIST$", featurelist);
    }

    public void setDoUpdate(String update)
    {
       _ialog.log(-2, "UpdateFeatureInstall: Set $DO_UPDATE_INSTALL$ to " + update);
       // Callers pass "true" or "false"; the value is stored as given, without checking.
       variableAccess.setVariable("$DO_UPDATE_INSTALL$", update);
    }

    public int getInstallMode()
    {
       return installMode;
    }

    public String getMinProdVersion()
    {
      return minversion;
    }

    public String getUninstDir()
    {
      return uninstdir;
    }
}
