/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

/** Access to the installer's window; the project calls none of its members. */
public interface GUIAccess
{
}
