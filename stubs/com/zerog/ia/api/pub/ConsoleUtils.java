/*
 * Stand-in for the installer host's console service: prints to standard output and reads the
 * answers from standard input.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

public class ConsoleUtils
{
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public void wprintln(String text)
    {
        System.out.println(text);
    }

    public void wprintlnWithBreaks(String text)
    {
        System.out.println(text);
    }

    public void enterToContinue()
    {
        System.out.print("PRESS <ENTER> TO CONTINUE: ");
        System.out.flush();
        readLine();
    }

    /** Asks until the answer starts with y or n; the end of the input answers no. */
    public boolean promptAndYesNoChoice(String prompt)
    {
        while (true)
        {
            System.out.print(prompt + " (Y/N): ");
            System.out.flush();
            String answer = readLine();
            if (answer == null)
                return false;
            answer = answer.trim().toLowerCase();
            if (answer.startsWith("y"))
                return true;
            if (answer.startsWith("n"))
                return false;
        }
    }

    private String readLine()
    {
        try
        {
            return in.readLine();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
