/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction
{
    /** Set by the host before it calls setup. */
    protected CustomCodeConsoleProxy consoleProxy;

    /** False skips the step. */
    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
