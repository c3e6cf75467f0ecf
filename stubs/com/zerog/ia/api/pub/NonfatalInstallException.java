/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

/** Reported; the installation goes on. */
public class NonfatalInstallException extends InstallException
{
    public NonfatalInstallException(String message)
    {
        super(message);
    }
}
