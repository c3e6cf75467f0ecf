/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

/** Variables written to the replay (response) file, with their descriptions. */
public interface ReplayVariableService
{
    void register(String variable, String description);
}
