/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

import java.io.DataInput;
import java.io.IOException;

public interface UninstallerProxy extends VariableAccess
{
    Object getService(Class<?> service);

    /** The data that the action wrote at install. */
    DataInput getLogInput() throws IOException;
}
