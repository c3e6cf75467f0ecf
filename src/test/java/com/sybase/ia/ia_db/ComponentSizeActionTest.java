/*
 * Runs ComponentSizeAction twice on one stub host and checks the DEVELOPER_DISK_SPACE_ADDITIONAL
 * value it leaves. Each expected total is the starting 7 plus the comp sizes from the files paired
 * with the chosen features.
 */
package com.sybase.ia.ia_db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.HostProxy;
import com.zerog.ia.api.pub.RunCustomCode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentSizeActionTest
{
    @TempDir
    Path dir;

    @Test
    void chosenFeatureSizesAreAddedOnce() throws Exception
    {
        Files.writeString(dir.resolve("a.properties"), "comp=100\n");
        Files.writeString(dir.resolve("b.properties"), "comp=250\n");
        Files.writeString(dir.resolve("c.properties"), "comp=4000\n");
        // With fa and fc chosen, 7 + 100 + 4000 gives 4107. fc's path only resolves once $DIR$ is
        // substituted, and the entry without '=' adds nothing.
        HostProxy host = new HostProxy(dir.resolve("logdata").toFile(), "CHOSEN_FEATURE_LIST=fa, fc",
            "DEVELOPER_DISK_SPACE_ADDITIONAL=7", "SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_1=fa=" + dir.resolve("a.properties"),
            "SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_2=fb=" + dir.resolve("b.properties"),
            "SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_3=no-separator",
            "SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_4=fc=$DIR$/c.properties", "DIR=" + dir,
            "SI_FEATURE_TO_COMPONENT_SIZE_PROP_FILE_5=fd=" + dir.resolve("c.properties"));
        ComponentSizeAction action = new ComponentSizeAction();
        RunCustomCode.run("install", action, host);
        assertEquals("4107", host.substitute("$DEVELOPER_DISK_SPACE_ADDITIONAL$"));

        host.setVariable("CHOSEN_FEATURE_LIST", "fa,fb,fd");
        RunCustomCode.run("install", action, host);
        // 7 + 100 + 250 + 4000 gives 4357, so the rerun must start again from 7, not from the 4107
        // the first run set.
        assertEquals("4357", host.substitute("$DEVELOPER_DISK_SPACE_ADDITIONAL$"));
    }
}
