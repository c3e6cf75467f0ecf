/*
 * Checks the read-me panel and the read-me console step against README files placed in the temp
 * directory, which is passed as INSTALLER_LAUNCH_DIR. The panel's setupUI returns false when there
 * is no read-me, shows README.txt as plain text, and shows README.html as HTML when both exist.
 * The console test swaps stdin and stdout to feed Enter and capture what is printed.
 */
package com.sybase.ia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShowReadMeTest
{
    @TempDir
    Path dir;

    private HostProxy host()
    {
        return new HostProxy(dir.resolve("logdata").toFile(), "INSTALLER_LAUNCH_DIR=" + dir);
    }

    private static JTextPane pane(ShowReadMePanel panel)
    {
        // The panel's first component is a scroll pane, and its viewport holds the text pane.
        return (JTextPane) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
    }

    @Test
    void panelShowsHtmlBeforeTextAndIsSkippedWithNeither() throws Exception
    {
        assertFalse(new ShowReadMePanel().setupUI(host()));

        Files.writeString(dir.resolve("README.txt"), "plain words\n");
        ShowReadMePanel textPanel = new ShowReadMePanel();
        assertTrue(textPanel.setupUI(host()));
        assertEquals("text/plain", pane(textPanel).getContentType());
        assertTrue(pane(textPanel).getText().contains("plain words"));

        // README.txt is still present, so the HTML content type shows that the HTML file wins when
        // both exist.
        Files.writeString(dir.resolve("README.html"), "<html><body><b>bold words</b></body></html>\n");
        ShowReadMePanel htmlPanel = new ShowReadMePanel();
        assertTrue(htmlPanel.setupUI(host()));
        assertEquals("text/html", pane(htmlPanel).getContentType());
        assertTrue(pane(htmlPanel).getText().contains("<b>bold words</b>"));
    }

    @Test
    void consolePrintsTheTextAndWaitsForEnter() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        InputStream stdin = System.in;
        try
        {
            System.setOut(new PrintStream(out, true));
            // One newline on stdin answers the Enter prompt.
            System.setIn(new ByteArrayInputStream("\n".getBytes()));
            assertEquals(0, RunCustomCode.run("console", new ShowReadMeConsole(), host()));
            // With no README, the console prints the "Read Me" title followed by "skipped" and
            // does not prompt.
            assertTrue(out.toString().endsWith("Read Me\nskipped\n"), out::toString);

            Files.writeString(dir.resolve("README.txt"), "plain words\n");
            out.reset();
            assertEquals(0, RunCustomCode.run("console", new ShowReadMeConsole(), host()));
            assertTrue(out.toString().contains("plain words"), out::toString);
            // With a README, the output stops at the prompt, with no line end after it.
            assertTrue(out.toString().endsWith("PRESS <ENTER> TO CONTINUE: "), out::toString);
        }
        finally
        {
            // Restores the real streams so that later tests do not read or write the swapped ones.
            System.setOut(stdout);
            System.setIn(stdin);
        }
    }
}
