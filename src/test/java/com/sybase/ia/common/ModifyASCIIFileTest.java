/*
 * Edits a text file in a temp directory with ModifyASCIIFile, driven by MODIFY_ASCII_FILE_*
 * variables, and checks the resulting lines, the backups and what uninstall does. Every run uses a
 * fresh HostProxy over the same logdata file, so an uninstall run given no variables still acts on
 * the entries its earlier install stored there. entries puts the file name and the "#" comment
 * character before the given variables.
 */
package com.sybase.ia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModifyASCIIFileTest
{
    @TempDir
    Path dir;

    /**
     * Each test sets this before calling entries, which reads it.
     */
    private Path file;

    private int run(String mode, String... variables) throws Exception
    {
        HostProxy host = new HostProxy(dir.resolve("logdata").toFile(), variables);
        return RunCustomCode.run(mode, new ModifyASCIIFile(), host);
    }

    private String[] entries(String... entries)
    {
        String[] variables = new String[entries.length + 2];
        variables[0] = "MODIFY_ASCII_FILE_NAME=" + file;
        variables[1] = "MODIFY_ASCII_FILE_COMMENT_CHARS=#";
        for (int i = 0; i < entries.length; i++)
            variables[i + 2] = entries[i];
        return variables;
    }

    /**
     * Four numbered entries with backup on, one for each action: set, delete, prepend and append.
     */
    private static final String[] EXAMPLE = {
        "MODIFY_ASCII_FILE_DO_BACKUP=true",
        "MODIFY_ASCII_FILE_PROPERTY_1=A=9", "MODIFY_ASCII_FILE_ACTION_1=set",
        "MODIFY_ASCII_FILE_PROPERTY_2=C=x", "MODIFY_ASCII_FILE_ACTION_2=delete",
        "MODIFY_ASCII_FILE_PROPERTY_3=PATH=/a:", "MODIFY_ASCII_FILE_ACTION_3=prepend",
        "MODIFY_ASCII_FILE_PROPERTY_4=D=4", "MODIFY_ASCII_FILE_ACTION_4=append" };

    @Test
    void installEditsTheFileAndKeepsEachBackup() throws Exception
    {
        file = Files.write(dir.resolve("t.conf"), List.of("A=1", "#B=2", "PATH=/b"));
        assertEquals(0, run("install", entries(EXAMPLE)));
        // Traced: A=1 becomes A=9; #B=2 is a comment and stays; there is no C line, so the delete
        // does nothing; /a: goes before /b; D=4 has no line and is added at the end.
        assertEquals(List.of("A=9", "#B=2", "PATH=/a:/b", "D=4"), Files.readAllLines(file));
        assertEquals(List.of("A=1", "#B=2", "PATH=/b"), Files.readAllLines(dir.resolve("t.conf.bak")));

        // t.conf.bak already exists, so the second backup goes to t.conf.bak1 and holds the first
        // run's output, while t.conf.bak keeps the original.
        assertEquals(0, run("install", entries(EXAMPLE)));
        assertEquals(List.of("A=1", "#B=2", "PATH=/b"), Files.readAllLines(dir.resolve("t.conf.bak")));
        assertEquals(List.of("A=9", "#B=2", "PATH=/a:/b", "D=4"), Files.readAllLines(dir.resolve("t.conf.bak1")));
    }

    @Test
    void uninstallReplaysTheEntriesThatInstallLogged() throws Exception
    {
        file = Files.write(dir.resolve("t.conf"), List.of("A=1", "#B=2", "PATH=/b"));
        assertEquals(0, run("install", entries(EXAMPLE)));
        assertEquals(0, run("uninstall"));
        // Uninstall applies the logged entries once more: A stays 9, PATH gets a second /a:, and
        // append now finds D=4 and adds 4 to its value, giving D=44.
        assertEquals(List.of("A=9", "#B=2", "PATH=/a:/a:/b", "D=44"), Files.readAllLines(file));
    }

    @Test
    void badSettingsStopBeforeTheFileIsTouched() throws Exception
    {
        file = Files.write(dir.resolve("t.conf"), List.of("A=1"));
        // Each bad setting makes install return 1 and leaves the file at A=1: an unknown action, a
        // property with an empty name, an unknown ACTIVE_IN value and a missing file name.
        assertEquals(1, run("install", entries("MODIFY_ASCII_FILE_PROPERTY_1=A=9", "MODIFY_ASCII_FILE_ACTION_1=bogus")));
        assertEquals(1, run("install", entries("MODIFY_ASCII_FILE_PROPERTY_1==9", "MODIFY_ASCII_FILE_ACTION_1=set")));
        assertEquals(1, run("install", entries("MODIFY_ASCII_FILE_ACTIVE_IN=sometimes")));
        assertEquals(1, run("install", "MODIFY_ASCII_FILE_PROPERTY_1=A=9", "MODIFY_ASCII_FILE_ACTION_1=set"));
        assertEquals(List.of("A=1"), Files.readAllLines(file));
    }

    @Test
    void delimiterCommentsAndFirstMatchRules() throws Exception
    {
        file = Files.write(dir.resolve("t.conf"), List.of(";A:0", "# A:0", "A : 1", "A:2", ":A"));
        // With ";" and "#" as comment characters, the first two lines are skipped. "A : 1" still
        // matches A despite the spaces around the delimiter and is the only A line changed. The
        // entry numbered 4 comes after a gap at 3, and no F line appears in the result.
        String[] variables = { "MODIFY_ASCII_FILE_NAME=" + file, "MODIFY_ASCII_FILE_COMMENT_CHARS=#;",
            "MODIFY_ASCII_FILE_DELIMITER=:", "MODIFY_ASCII_FILE_PROPERTY_1=A=9", "MODIFY_ASCII_FILE_ACTION_1=set",
            "MODIFY_ASCII_FILE_PROPERTY_2=E=5", "MODIFY_ASCII_FILE_ACTION_2=delete",
            "MODIFY_ASCII_FILE_PROPERTY_4=F=6", "MODIFY_ASCII_FILE_ACTION_4=set" };
        assertEquals(0, run("install", variables));
        assertEquals(List.of(";A:0", "# A:0", "A:9", "A:2", ":A"), Files.readAllLines(file));
        // MODIFY_ASCII_FILE_DO_BACKUP is not given, so no backup is written.
        assertFalse(Files.exists(dir.resolve("t.conf.bak")));
    }

    @Test
    void activeInLimitsTheEditToOneMode() throws Exception
    {
        file = Files.write(dir.resolve("t.conf"), List.of("A=1"));
        // With ACTIVE_IN=uninstall, install returns 0 but leaves the file alone; the later
        // uninstall run makes the edit.
        assertEquals(0, run("install", entries("MODIFY_ASCII_FILE_ACTIVE_IN=uninstall",
            "MODIFY_ASCII_FILE_PROPERTY_1=A=9", "MODIFY_ASCII_FILE_ACTION_1=set")));
        assertEquals(List.of("A=1"), Files.readAllLines(file));
        assertEquals(0, run("uninstall"));
        assertEquals(List.of("A=9"), Files.readAllLines(file));
    }
}
