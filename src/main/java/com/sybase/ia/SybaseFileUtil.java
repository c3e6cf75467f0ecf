package com.sybase.ia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the installer actions.
 */
public class SybaseFileUtil
{
    private static final String NEWLINE = System.getProperty ("line.separator");

    /**
     * Returns the lines of the file without their line ends.
     */
    public static String[] readAsciiFile(String file) throws IOException
    {
        List<String> lines = new ArrayList<String> ();
        BufferedReader reader = new BufferedReader (new FileReader (file));
        try
        {
            String line;
            while ((line = reader.readLine ()) != null)
                lines.add (line);
        }
        finally
        {
            reader.close ();
        }
        return lines.toArray (new String[0]);
    }

    /**
     * Writes the lines to the file, each ended by the platform's line separator, replacing what
     * the file held.
     */
    public static void createAsciiFile(String file, String[] lines) throws IOException
    {
        BufferedWriter writer = new BufferedWriter (new FileWriter (file));
        try
        {
            for (int i = 0; i < lines.length; i++)
                writer.write (lines[i] + NEWLINE);
        }
        finally
        {
            writer.close ();
        }
    }

    /**
     * Copies the file; without overwrite an existing target is an error.
     */
    public static void copyFile(String from, String to, boolean overwrite) throws IOException
    {
        if (overwrite)
            Files.copy (Paths.get (from), Paths.get (to), StandardCopyOption.REPLACE_EXISTING);
        else
            Files.copy (Paths.get (from), Paths.get (to));
    }

    public static boolean isFile(String path)
    {
        return new File (path).isFile ();
    }

    public static boolean isDirectory(String path)
    {
        return new File (path).isDirectory ();
    }

    /**
     * Creates the directory with its parents.
     */
    public static boolean createDirectory(String path)
    {
        return new File (path).mkdirs ();
    }

    /**
     * Puts the path in double quotes, so a path with spaces stays one argument on a command line.
     */
    public static String quotePath(String path)
    {
        return "\"" + path + "\"";
    }
}
