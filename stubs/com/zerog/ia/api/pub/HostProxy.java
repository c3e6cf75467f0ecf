/*
 * Stand-in for the installer host's proxies: one object serves an action, a console step and a
 * panel, holds the installer variables and hands out the host's services.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostProxy
    implements InstallerProxy, UninstallerProxy, CustomCodePanelProxy, CustomCodeConsoleProxy
{
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

    private final Map<String, String> variables = new HashMap<>();

    /** The variables that the custom code set, in the order it set them. */
    public final Map<String, String> changed = new LinkedHashMap<>();

    /** Every line written to the installer's log. */
    public final List<String> log = new ArrayList<>();

    /** The code given to abortInstallation, or null. */
    public Integer abortCode;

    /** Where the action's own log data is kept from install to uninstall. */
    private final File logData;

    private DataOutputStream logOutput;

    private ConsoleUtils console;

    /** Each definition is NAME=VALUE, split at the first '='. */
    public HostProxy(File logData, String... definitions)
    {
        this.logData = logData;
        for (String definition : definitions)
        {
            int position = definition.indexOf('=');
            variables.put(definition.substring(0, position), definition.substring(position + 1));
        }
    }

    public String substitute(String text)
    {
        Matcher m = VARIABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find())
        {
            String name = m.group(1);
            String value = name.equals("/") ? File.separator : variables.getOrDefault(name, "");
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return m.appendTail(sb).toString();
    }

    public void setVariable(String name, String value)
    {
        name = name.replace("$", "");
        variables.put(name, value);
        changed.put(name, value);
    }

    public Object getService(Class<?> service)
    {
        if (service == CustomError.class)
            return (CustomError) this::log;
        if (service == ReplayVariableService.class)
            return (ReplayVariableService) (variable, description) ->
                log(0, "replay variable " + variable + ": " + description);
        if (service == ConsoleUtils.class)
        {
            if (console == null)
                console = new ConsoleUtils();
            return console;
        }
        if (service == GUIAccess.class)
            return new GUIAccess() {};
        return null;
    }

    public DataOutput getLogOutput() throws IOException
    {
        if (logOutput == null)
            logOutput = new DataOutputStream(new FileOutputStream(logData));
        return logOutput;
    }

    public DataInput getLogInput() throws IOException
    {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(logData)));
    }

    public void abortInstallation(int code)
    {
        abortCode = code;
        log(97, "installation aborted with code " + code);
    }

    private void log(int level, String message)
    {
        String label = switch (level)
        {
            case -2 -> "detail";
            case -1 -> "message";
            case 97 -> "ERROR";
            case 98 -> "WARNING";
            default -> "log";
        };
        String line = label + ": " + message;
        log.add(line);
        System.err.println(line);
    }
}
