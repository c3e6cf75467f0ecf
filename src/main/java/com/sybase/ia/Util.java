package com.sybase.ia;

import java.io.File;

/**
 * Helpers shared by the installer actions.
 */
public class Util
{
    /**
     * Returns a file name beside the file for its backup: file.bak, or file.bak1, file.bak2 ...
     * when the earlier ones exist, so an earlier backup is never overwritten.
     */
    public static String getBackupFileName(String file)
    {
        String backup = file + ".bak";
        for (int i = 1; new File (backup).exists (); i++)
            backup = file + ".bak" + i;
        return backup;
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, and so do the
     * letters after a part's digits. Returns less than 0, 0 or more than 0.
     */
    public static int compareVersion(String version1, String version2)
    {
        String[] parts1 = version1.trim ().split ("\\.");
        String[] parts2 = version2.trim ().split ("\\.");
        for (int i = 0; i < Math.max (parts1.length, parts2.length); i++)
        {
            int result = Long.compare (versionPart (parts1, i), versionPart (parts2, i));
            if (result != 0)
                return result;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i)
    {
        String digits = (i < parts.length) ? parts[i].replaceAll ("\\D.*", "") : "";
        return (digits.length () == 0) ? 0 : Long.parseLong (digits);
    }
}
