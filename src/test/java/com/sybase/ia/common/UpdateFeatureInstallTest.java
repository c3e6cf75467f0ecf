/*
 * Checks the update-install choice in silent, console and Swing modes against two registries. One
 * is the uninstall registry under UNINSTALL_LAUNCHER_DIR, which holds two p1/Demo products at
 * different locations. The other is si_reg.xml in the install directory, whose version siReg
 * writes. When a product matches the id, the name and USER_INSTALL_DIR, the short names of its
 * features become CHOSEN_FEATURE_LIST. Tests compare the variables the HostProxy records as
 * changed and its abort code.
 */
package com.sybase.ia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateFeatureInstallTest
{
    @TempDir
    Path dir;

    private Path uninstallDir;

    private Path installDir;

    @BeforeEach
    void registries() throws Exception
    {
        uninstallDir = Files.createDirectory(dir.resolve("uninstall"));
        installDir = Files.createDirectory(dir.resolve("install"));
        // The first product sits at the temp directory, not the install directory, so its
        // "elsewhere" feature must not be chosen. The second product has "core" nested inside a
        // component and "docs" directly below it, and both are found.
        Files.writeString(uninstallDir.resolve(".com.zerog.registry.xml"), "<registry>"
            + "<product id=\"p1\" name=\"Demo\" location=\"" + dir + "\"><feature short_name=\"elsewhere\"/></product>"
            + "<product id=\"p1\" name=\"Demo\" location=\"" + installDir + "\">"
            + "<component><feature short_name=\"core\"/></component><feature short_name=\"docs\"/></product>"
            + "</registry>");
        siReg("2.0");
    }

    private void siReg(String version) throws Exception
    {
        Files.writeString(installDir.resolve("si_reg.xml"),
            "<registry><product id=\"p1\" version=\"" + version + "\"/></registry>");
    }

    private HostProxy host(String ui, String... more)
    {
        List<String> variables = new ArrayList<>(List.of("INSTALLER_UI=" + ui, "PRODUCT_ID=p1", "PRODUCT_NAME=Demo",
            "USER_INSTALL_DIR=" + installDir, "UNINSTALL_LAUNCHER_DIR=" + uninstallDir));
        variables.addAll(Arrays.asList(more));
        return new HostProxy(dir.resolve("logdata").toFile(), variables.toArray(new String[0]));
    }

    /**
     * Runs with INSTALLER_UI=silent and adds any abort code to the changed map under the key
     * "abort".
     */
    private Map<String, String> silent(String... more) throws Exception
    {
        HostProxy host = host("silent", more);
        RunCustomCode.run("install", new UpdateFeatureInstallAction(), host);
        if (host.abortCode != null)
            host.changed.put("abort", String.valueOf(host.abortCode));
        return host.changed;
    }

    @Test
    void silentUpdateChoosesTheInstalledFeatures() throws Exception
    {
        // The installed 2.0 is at least 1.5 and the answer is yes, so the installed features are
        // chosen.
        assertEquals(Map.of("IS_UPDATE_INSTALL", "TRUE", "CHOSEN_FEATURE_LIST", "core,docs"),
            silent("MIN_VERSION_TO_UPDATE=1.5", "DO_UPDATE_INSTALL=true"));
    }

    @Test
    void silentRulesForVersionAndValue() throws Exception
    {
        // 2.0.1 is above 2.0, because the missing third part counts as 0 against 1, so the install
        // aborts with -1.
        assertEquals(Map.of("IS_UPDATE_INSTALL", "FALSE", "abort", "-1"),
            silent("MIN_VERSION_TO_UPDATE=2.0.1", "DO_UPDATE_INSTALL=true"));
        // A value other than true or false is rewritten as false, and no features are chosen.
        assertEquals(Map.of("IS_UPDATE_INSTALL", "TRUE", "DO_UPDATE_INSTALL", "false"),
            silent("MIN_VERSION_TO_UPDATE=1.5", "DO_UPDATE_INSTALL=maybe"));
        assertEquals(Map.of("IS_UPDATE_INSTALL", "TRUE"), silent("MIN_VERSION_TO_UPDATE=1.9", "DO_UPDATE_INSTALL=false"));
        // 1.10 against 1.9 compares 10 with 9 as numbers, so the update is allowed, although
        // "1.10" sorts before "1.9" as text.
        siReg("1.10");
        assertEquals("TRUE", silent("MIN_VERSION_TO_UPDATE=1.9").get("IS_UPDATE_INSTALL"));
        // Without MIN_VERSION_TO_UPDATE, IS_UPDATE_INSTALL is not set, but features are still
        // chosen; a "TRUE" answer in capitals is accepted.
        assertEquals(Map.of("CHOSEN_FEATURE_LIST", "core,docs"), silent("DO_UPDATE_INSTALL=TRUE"));
        // With INSTALLER_UI=console also given, the silent action changes nothing, not even the
        // "maybe".
        assertTrue(silent("DO_UPDATE_INSTALL=maybe", "INSTALLER_UI=console").isEmpty());
    }

    @Test
    void registryRules() throws Exception
    {
        Files.delete(installDir.resolve("si_reg.xml"));
        // Without si_reg.xml, a yes answer aborts with -1.
        assertEquals(Map.of("abort", "-1"), silent("DO_UPDATE_INSTALL=true"));
        siReg("2.0");
        // No registry product has the name Other, so a yes answer aborts.
        assertEquals(Map.of("abort", "-1"), silent("DO_UPDATE_INSTALL=true", "PRODUCT_NAME=Other"));
        // The install directory holds no .com.zerog.registry.xml, and with a false answer nothing
        // changes and nothing aborts.
        assertEquals(Map.of(), silent("DO_UPDATE_INSTALL=false", "UNINSTALL_LAUNCHER_DIR=" + installDir));
        // A registry that cannot be parsed, with a false answer, also changes nothing.
        Files.writeString(uninstallDir.resolve(".com.zerog.registry.xml"), "<registry>");
        assertEquals(Map.of(), silent("DO_UPDATE_INSTALL=false"));
    }

    private Map<String, String> console(String answer, HostProxy host) throws Exception
    {
        InputStream stdin = System.in;
        try
        {
            System.setIn(new ByteArrayInputStream(answer.getBytes()));
            assertEquals(0, RunCustomCode.run("console", new UpdateFeatureInstallConsole(), host));
            return host.changed;
        }
        finally
        {
            System.setIn(stdin);
        }
    }

    @Test
    void consoleAsksAndSetsTheChoice() throws Exception
    {
        // "maybe" is not a valid answer, so the question is asked again and "y" picks the update.
        assertEquals(Map.of("CHOSEN_FEATURE_LIST", "core,docs", "DO_UPDATE_INSTALL", "true"),
            console("maybe\ny\n", host("console")));
        assertEquals(Map.of("DO_UPDATE_INSTALL", "false"), console("n\n", host("console")));
        HostProxy none = host("console", "UNINSTALL_LAUNCHER_DIR=" + dir.resolve("none"));
        // With no uninstall registry, a yes answer is ignored: DO_UPDATE_INSTALL becomes false and
        // the option is logged as not available.
        assertEquals(Map.of("DO_UPDATE_INSTALL", "false"), console("y\n", none));
        assertTrue(none.log.contains("detail: UpdateFeatureInstallConsole: Update Install Option is not available."));
    }

    /**
     * Collects radio buttons depth-first, in component order, so Yes comes before No.
     */
    private static List<JRadioButton> buttons(Container container, List<JRadioButton> found)
    {
        for (Component c : container.getComponents())
        {
            if (c instanceof JRadioButton)
                found.add((JRadioButton) c);
            else if (c instanceof Container)
                buttons((Container) c, found);
        }
        return found;
    }

    @Test
    void panelOffersYesAndNoWithMnemonics() throws Exception
    {
        HostProxy host = host("swing");
        UpdateFeatureInstallPanel panel = new UpdateFeatureInstallPanel();
        assertTrue(panel.setupUI(host));
        List<JRadioButton> buttons = buttons(panel, new ArrayList<>());
        assertEquals("Yes", buttons.get(0).getText());
        assertEquals('Y', buttons.get(0).getMnemonic());
        assertEquals('N', buttons.get(1).getMnemonic());
        // No is selected first, because DO_UPDATE_INSTALL is not yet set on this host.
        assertTrue(buttons.get(1).isSelected());
        buttons.get(0).setSelected(true);
        assertTrue(panel.okToContinue());
        assertEquals(Map.of("CHOSEN_FEATURE_LIST", "core,docs", "DO_UPDATE_INSTALL", "true"), host.changed);

        UpdateFeatureInstallPanel preset = new UpdateFeatureInstallPanel();
        assertTrue(preset.setupUI(host));
        // The same host now holds DO_UPDATE_INSTALL=true, so a new panel selects Yes first.
        assertTrue(buttons(preset, new ArrayList<>()).get(0).isSelected());

        HostProxy none = host("swing", "UNINSTALL_LAUNCHER_DIR=" + dir.resolve("none"));
        assertFalse(new UpdateFeatureInstallPanel().setupUI(none));
        // With no uninstall registry, setupUI returns false, so the panel is skipped, but it still
        // sets DO_UPDATE_INSTALL to false.
        assertEquals("false", none.changed.get("DO_UPDATE_INSTALL"));
        assertNull(none.changed.get("CHOSEN_FEATURE_LIST"));
    }
}
