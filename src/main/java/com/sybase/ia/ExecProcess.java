package com.sybase.ia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a command line and waits for it. The child's output is always read, so the child never
 * blocks on a full pipe; with debug on, each line of it is logged.
 */
public class ExecProcess
{
    /** A double-quoted part, or a run of characters other than white space. */
    private static final Pattern WORD = Pattern.compile ("\"([^\"]*)\"|(\\S+)");

    private IALog iaLog = null;
    private File workDir = null;
    private boolean debug = false;
    private List<String> command = new ArrayList<String> ();
    private Map<String, String> environment = null;

    /**
     * @param workDir the directory the command runs in; null for the current one.
     */
    public ExecProcess(IALog iaLog, File workDir)
    {
        this.iaLog = iaLog;
        this.workDir = workDir;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * @param commandLine words split at white space; a double-quoted part is one word, without its
     *        quotes.
     * @param args more words after the command line; null for none.
     * @param environment variables added to the child's environment; null for none.
     */
    public void setCommand(String commandLine, String[] args, Map<String, String> environment)
    {
        command.clear ();
        Matcher word = WORD.matcher (commandLine);
        while (word.find ())
            command.add (word.group (1) != null ? word.group (1) : word.group (2));
        if (args != null)
            command.addAll (Arrays.asList (args));
        this.environment = environment;
    }

    /**
     * Returns the command's exit code.
     */
    public int execAndWait() throws IOException, InterruptedException
    {
        if (debug)
            iaLog.log (-2, "ExecProcess: " + command);
        ProcessBuilder pb = new ProcessBuilder (command).directory (workDir).redirectErrorStream (true);
        if (environment != null)
            pb.environment ().putAll (environment);
        Process process = pb.start ();
        BufferedReader output = new BufferedReader (new InputStreamReader (process.getInputStream ()));
        String line;
        while ((line = output.readLine ()) != null)
        {
            if (debug)
                iaLog.log (-2, "ExecProcess: " + line);
        }
        output.close ();
        return process.waitFor ();
    }
}
