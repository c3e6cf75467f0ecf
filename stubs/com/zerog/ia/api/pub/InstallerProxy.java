/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.IOException;

public interface InstallerProxy extends VariableAccess
{
    Object getService(Class<?> service);

    /** Data the action keeps for its uninstall. */
    DataOutput getLogOutput() throws IOException;

    void abortInstallation(int code);
}
