package com.sybase.ia.common.lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The strings shown by the common actions, steps and panels, from CommonResources.properties
 * beside this class.
 */
public class CommonResourceGetter
{
    private static final ResourceBundle bundle = ResourceBundle.getBundle ("com.sybase.ia.common.lang.CommonResources");

    /**
     * Returns the string for key with {0}, {1} filled from args.
     */
    public static String getString(String key, String... args)
    {
        String text = bundle.getString (key);
        if (args.length == 0)
            return text;
        return MessageFormat.format (text, (Object[]) args);
    }
}
