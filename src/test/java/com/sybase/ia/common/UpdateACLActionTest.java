/*
 * Runs UpdateACLAction in install mode with a user domain and name given through lax.nl.env
 * variables and LAX_DEBUG on, then checks the detail lines it logs. installOnVista changes os.name
 * and os.version for one run, so the action takes its Windows path, and restores them afterwards.
 */
package com.sybase.ia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateACLActionTest
{
    @TempDir
    Path dir;

    private List<String> install(Path installDir) throws Exception
    {
        HostProxy host = new HostProxy(dir.resolve("logdata").toFile(), "USER_INSTALL_DIR=" + installDir,
            "lax.nl.env.USERDOMAIN=DOM", "lax.nl.env.USERNAME=me", "lax.nl.env.LAX_DEBUG=true");
        assertEquals(0, RunCustomCode.run("install", new UpdateACLAction(), host));
        return host.log;
    }

    /** Runs on Windows 6.1 as far as the action can tell; the JDK's process support stays Linux's. */
    private List<String> installOnVista(Path installDir) throws Exception
    {
        // Starting a process before os.name changes lets the JDK set up process launching for the
        // real system first.
        new ProcessBuilder("true").start().waitFor();
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        try
        {
            System.setProperty("os.name", "Windows 7");
            System.setProperty("os.version", "6.1");
            return install(installDir);
        }
        finally
        {
            // Restores the real values so that later tests see the true system.
            System.setProperty("os.name", osName);
            System.setProperty("os.version", osVersion);
        }
    }

    @Test
    void elsewhereThanWindowsItOnlyLogs() throws Exception
    {
        List<String> log = install(dir.resolve("new"));
        // Off Windows, the action logs only this line and does not create the install directory.
        assertEquals(List.of("detail: UpdateACLAction: UpdateACLAction only supports Windows"), log);
        assertTrue(Files.notExists(dir.resolve("new")));
    }

    @Test
    void newDirectoryIsCreatedAndGrantedAndAFailedGrantIsRolledBack() throws Exception
    {
        Path installDir = dir.resolve("Program Files");
        List<String> log = installOnVista(installDir);
        assertTrue(Files.isDirectory(installDir));
        // The grant runs cacls for DOM\me, built from USERDOMAIN and USERNAME. The path with a
        // space stays one word in ExecProcess's logged command list.
        assertTrue(log.contains("detail: ExecProcess: [cacls, " + installDir + ", /t, /e, /c, /p, DOM\\me:f]"), log::toString);
        assertTrue(log.contains("detail: ExecProcess: [icacls, " + installDir + ", /reset, /c, /l, /q]"), log::toString);
        // The icacls /reset call undoes the grant, and the last detail line names "icacls".
        assertTrue(log.get(log.size() - 1).matches("detail: UpdateACLAction: .*\"icacls\".*"), log::toString);
    }

    @Test
    void directoryWithAProductIsLeftAlone() throws Exception
    {
        // A product in si_reg.xml marks the directory as an existing install: the action logs the
        // remaining product id and stops.
        Files.writeString(dir.resolve("si_reg.xml"), "<registry><product id=\"p1\" version=\"1.0\"/></registry>");
        List<String> log = installOnVista(dir);
        assertTrue(log.contains("detail: UpdateACLAction: Remain product ID: p1"), log::toString);
        assertEquals("detail: UpdateACLAction: UpdateACLAction only supports *new* install", log.get(log.size() - 1));

        Files.delete(dir.resolve("si_reg.xml"));
        // vpd.properties on its own also counts as an existing install.
        Files.writeString(dir.resolve("vpd.properties"), "product=1\n");
        log = installOnVista(dir);
        assertEquals("detail: UpdateACLAction: UpdateACLAction only supports *new* install", log.get(log.size() - 1));
    }
}
