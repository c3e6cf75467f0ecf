/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
    /** Set by the host before it calls install or uninstall. */
    protected InstallerProxy installerProxy;

    protected UninstallerProxy uninstallerProxy;

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
