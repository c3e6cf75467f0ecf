package com.sybase.ia.common;

import com.sybase.ia.ExecProcess;
import com.sybase.ia.IALog;
import com.sybase.ia.SybaseFileUtil;
import com.sybase.ia.ia_db.SyInstallRegistry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Grants USERDOMAIN\USERNAME full control of $USER_INSTALL_DIR$ with cacls. This runs only on
 * Windows, only for os.version starting with "6", and only when the directory holds no product
 * yet. If an exception is thrown, it tries icacls /reset on the same directory.
 */
public class UpdateACLAction extends CustomCodeAction {

    private String sybase = "";
    private String command = "cacls";   // Command to change Access Control List (ACL)
    private String commandBack = "icacls";   // Command to change Access Control List (ACL) and rollback
    private String[] attrList = { "", "/t", "/e", "/c", "/p", ""}; // File name must be in quote.
    private String[] attrListBack = { "", "/reset", "/c", "/l", "/q"}; // File name must be in quote.
    private String VPDFILE = "vpd.properties";
    public static final String UID = "id";
    private static final String FILE_SEP = File.separator;
    private SyInstallRegistry siReg = null;
    private IALog iaLog = null;
    /**
     * Evaluated once, when the action object is constructed.
     */
    boolean isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
    boolean isDebug = false;

    @Override public void install(InstallerProxy ip) throws InstallException
    {
        iaLog = new IALog((CustomError) ip.getService(CustomError.class));
        sybase = ip.substitute("$USER_INSTALL_DIR$");
        siReg = new SyInstallRegistry(sybase);
        String stderrRedirect = ip.substitute("$lax.stderr.redirect$");
        String debugEnv = ip.substitute("$lax.nl.env.LAX_DEBUG$");
        // Debug output from the child process is on if stderr is redirected to anything or
        // LAX_DEBUG is "true" in any case.
        if ((stderrRedirect != null && stderrRedirect.length() > 0)
           || (debugEnv != null && debugEnv.equalsIgnoreCase("true")))
        {
           isDebug = true;
        }

        if (!isWindows) {
            iaLog.log(-2, "UpdateACLAction: UpdateACLAction only supports Windows");
            return;
        }

        try
        {
            // We only work on Vista OS, skip for older Windows OS.
            String osvers = System.getProperty("os.version");
            // A plain prefix test: "6.0" and "6.1" pass, while "5.1" and "10.0" are skipped.
            if ( ! osvers.startsWith("6") )
            {
                iaLog.log(-2, "UpdateACLAction: UpdateACLAction only supports Vista");
                return;
            }

            iaLog.log(-2, "UpdateACLAction: " + sybase);
            // An existing directory is acted on only if hasProductInSybase finds nothing. This
            // keeps a move or an update of an existing install from having its ACL rewritten.
            if (SybaseFileUtil.isDirectory(sybase))
            {
                // $SYBASE exists, if it's first product, then "install" folder is not exising
                // We need to insure this folder is for new install, neither for move installation
                // nor a update after installed the first product.
                if (hasProductInSybase())
                {
                    iaLog.log(-2, "UpdateACLAction: UpdateACLAction only supports *new* install");
                    return;
                }
            }
            else
            {
               // $SYBASE doesn't exist yet, the first product will be installed there
               // create $SYBASE, so we don't need to wait to InfraInstall happens first
                iaLog.log(-2, "UpdateACLAction: " + sybase + " does not exist... Created it.");
                SybaseFileUtil.createDirectory(sybase);
                // The result of createDirectory is not used, so success is judged by checking
                // again.
                if ( ! SybaseFileUtil.isDirectory(sybase) )
                {
                   // Can't create $SYBASE for some reason
                   iaLog.log(98, "UpdateACLAction: "
                             + sybase + " couldn't be created...  Skip ACL update.");
                   return;
                }
            }

            // Slot 0 is the target path, quoted because install paths may contain spaces. It is
            // filled here, after the early returns. An exception thrown before this line leaves
            // attrListBack[0] empty for the rollback.
            attrList[0] = SybaseFileUtil.quotePath(sybase);
            attrListBack[0] = SybaseFileUtil.quotePath(sybase);
            String domain = ip.substitute("$lax.nl.env.USERDOMAIN$");
            String user = ip.substitute("$lax.nl.env.USERNAME$");
            // Use double quote to protect the command line argument with space
            attrList[5] = SybaseFileUtil.quotePath( domain + "\\" + user + ":f");

            iaLog.log(-2, "UpdateACLAction: " + command);
            // Builds: cacls "<dir>" /t /e /c /p "<domain>\<user>:f". The /t switch recurses into
            // subfolders, /e edits rather than replaces the ACL, and /c continues past errors.
            for (int i = 0; i < attrList.length; i++)
            {
                command += " " + attrList[i];
                iaLog.log(-2, "UpdateACLAction: " + attrList[i]);
            }

            ExecProcess eproc = new ExecProcess(iaLog, null);
            eproc.setDebug(isDebug);
            eproc.setCommand( command, null, null);
            int ret = eproc.execAndWait();

            iaLog.log(-2, "UpdateACLAction: exit status = " + ret);
            // A nonzero exit is only logged. Rollback runs only when an exception reaches the
            // catch below.
            if (ret != 0)
            {
                iaLog.log(-2, "UpdateACLAction: Can't grant full permission for USERDOMAIN\\USERNAME of " + attrList[0]);
                return;
             }
             iaLog.log(-2, "UpdateACLAction: ACL update is successful");

        } catch (Exception e) {
            iaLog.log(-2, "UpdateACLAction: " + e);

            // Builds: icacls "<dir>" /reset /c /l /q, which resets the directory's ACL to
            // inherited defaults, quietly and without stopping on errors.
            try
            {
                // Try to rollback ACL update
                iaLog.log(-2, "UpdateACLAction: " + commandBack);
                for (int i = 0; i < attrListBack.length; i++)
                {
                    commandBack += " " + attrListBack[i];
                    iaLog.log(-2, "UpdateACLAction: " + attrListBack[i]);
                }

                ExecProcess eproc = new ExecProcess(iaLog, null);
                eproc.setDebug(isDebug);
                eproc.setCommand( commandBack, null, null);
                int ret = eproc.execAndWait();

                iaLog.log(-2, "UpdateACLAction: exit status = " + ret);
                if (ret != 0)
                {
                    iaLog.log(-2, "UpdateACLAction: Can't roll back ACL");
                    return;
                }
                iaLog.log(-2, "UpdateACLAction: ACL rooll back is successful");
            } catch (Exception e2) {
            iaLog.log(-2, "UpdateACLAction: " + e2);
            }
        }
    }

    /**
     * Ensure $SYBASE has no other products installed already
     *
     * We used vpd.properties & si_reg.xml to determine
     * if $SYBASE has other products installed already
     * @returns true or false
     */
    private boolean hasProductInSybase()
    {
        try
        {
            // Have we had a vpd file yet?
            File vpd = new File(sybase + FILE_SEP + VPDFILE);
            // An empty or absent vpd.properties does not count as an installed product.
            if (vpd.isFile() && vpd.length() > 0)
            {
                iaLog.log(-2, "UpdateACLAction: $SYBASE still has products - vpd.properties is not empty.");
                return true;
            }

            // Any product entry in si_reg.xml under this directory counts, whatever its ID.
            Node[] pd = siReg.getProductNodeList();
            if ((pd != null) && (pd.length > 0))
            {
                iaLog.log(-2, "UpdateACLAction: $SYBASE still has products - si_reg.xml has other product tag.");
                for (int i = 0; i < pd.length; i++)
                {
                    String pID = siReg.getNodeProperty(pd[i], UID);
                    iaLog.log(-2, "UpdateACLAction: Remain product ID: " + pID);
                }
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            iaLog.log(97, "UpdateACLAction: " + e.toString() );
            // When the check itself fails, the answer errs toward "has products", so no ACL grant
            // is made.
            return true; // return true, skip ACL grant
        }
    }

    /**
     * Nothing is undone at uninstall; the granted permissions remain.
     */
    @Override public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    @Override public String getInstallStatusMessage()
    {
        return "";
    }

    @Override public String getUninstallStatusMessage()
    {
        return "";
    }

}
