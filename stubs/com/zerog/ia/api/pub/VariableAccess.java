/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

public interface VariableAccess
{
    /** Replaces every $NAME$ by that variable's value ("" when unset) and $/$ by the file separator. */
    String substitute(String text);

    void setVariable(String name, String value);
}
