/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

/** Stops the installation. */
public class FatalInstallException extends InstallException
{
    public FatalInstallException(String message)
    {
        super(message);
    }
}
