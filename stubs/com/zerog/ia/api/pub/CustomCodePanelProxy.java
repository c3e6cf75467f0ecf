/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

public interface CustomCodePanelProxy extends VariableAccess
{
    Object getService(Class<?> service);
}
