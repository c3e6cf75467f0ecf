package com.sybase.ia;

import com.zerog.ia.api.pub.CustomError;

/**
 * Writes messages to the installer's log through its CustomError service. Levels in use: -2
 * detail, -1 message for the user, 97 error, 98 warning.
 */
public class IALog
{
    private CustomError error = null;

    public IALog(CustomError error)
    {
        this.error = error;
    }

    public void log(int level, String message)
    {
        error.appendMessage (level, message);
    }
}
