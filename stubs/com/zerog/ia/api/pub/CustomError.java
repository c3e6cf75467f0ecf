/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

/** The installer's log. Levels: -2 detail, -1 message for the user, 97 error, 98 warning. */
public interface CustomError
{
    void appendMessage(int level, String message);
}
