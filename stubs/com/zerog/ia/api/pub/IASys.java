/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

import java.io.PrintStream;

public class IASys
{
    public static final PrintStream err = System.err;
}
