/*
 * Runs the InstallMergeModuleStatus action in install mode on a HostProxy filled with installer
 * variables, then checks the MM_INSTALL_SUCCESS value it sets and the lines it logs. Each test
 * goes through install, which asserts that the run returns 0 even when the status read is fatal.
 */
package com.sybase.ia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallMergeModuleStatusTest
{
    @TempDir
    Path dir;

    private HostProxy install(String... variables) throws Exception
    {
        HostProxy host = new HostProxy(dir.resolve("log").toFile(), variables);
        // The run returns 0 in every case tested, so a bad status shows only in MM_INSTALL_SUCCESS
        // and in the log.
        assertEquals(0, RunCustomCode.run("install", new InstallMergeModuleStatus(), host));
        return host;
    }

    @Test
    void warningStatusIsStoredAndLoggedWithModuleAndLog() throws Exception
    {
        // The status file holds the single key INSTALL_SUCCESS with the value WARNING.
        File status = Files.writeString(dir.resolve("status.properties"), "INSTALL_SUCCESS=WARNING\n").toFile();
        HostProxy host = install("INSTALL_MM_STATUS_VAR_PROP_FILE=" + status, "INSTALL_MM_STATUS_MM_NAME=Demo",
            "INSTALL_MM_STATUS_INSTALL_LOG=/tmp/x.log");
        assertEquals("WARNING", host.changed.get("MM_INSTALL_SUCCESS"));
        assertTrue(host.log.contains("WARNING: Demo was installed with warnings. See /tmp/x.log for details."), host.log::toString);
    }

    @Test
    void missingFileNameFileOrKeyIsAFatalError() throws Exception
    {
        // Each of these gives FATAL_ERROR: an empty file name, a file that does not exist, and a
        // file without the INSTALL_SUCCESS key.
        assertEquals("FATAL_ERROR", install("INSTALL_MM_STATUS_VAR_PROP_FILE=").changed.get("MM_INSTALL_SUCCESS"));

        HostProxy missing = install("INSTALL_MM_STATUS_VAR_PROP_FILE=" + dir.resolve("none"), "INSTALL_MM_STATUS_MM_NAME=Demo");
        assertEquals("FATAL_ERROR", missing.changed.get("MM_INSTALL_SUCCESS"));
        // INSTALL_MM_STATUS_INSTALL_LOG is not set here, so the log name in the message is empty,
        // which leaves two spaces in "See  for".
        assertTrue(missing.log.contains("ERROR: Demo failed to install. See  for details."), missing.log::toString);

        File noKey = Files.writeString(dir.resolve("other.properties"), "OTHER=1\n").toFile();
        assertEquals("FATAL_ERROR", install("INSTALL_MM_STATUS_VAR_PROP_FILE=" + noKey).changed.get("MM_INSTALL_SUCCESS"));
    }
}
