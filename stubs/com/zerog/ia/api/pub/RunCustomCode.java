/*
 * Stand-in for the installer host: loads one custom-code class and calls it as the host would.
 * java -cp target/classes com.zerog.ia.api.pub.RunCustomCode <install|uninstall|console|panel> <class> [NAME=VALUE ...]
 */
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class RunCustomCode
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: RunCustomCode <install|uninstall|console|panel> <class> [NAME=VALUE ...]");
            System.exit(2);
        }
        HostProxy host = new HostProxy(new File(args[1] + ".logdata"), Arrays.copyOfRange(args, 2, args.length));
        Object code = Class.forName(args[1]).getDeclaredConstructor().newInstance();
        int status = run(args[0], code, host);
        host.changed.forEach((name, value) -> System.out.println("$" + name + "$=" + value));
        System.exit(status);
    }

    /** Joins the code to the host's proxy, calls it, and returns the run's exit status. */
    public static int run(String mode, Object code, HostProxy host) throws Exception
    {
        try
        {
            switch (mode)
            {
            case "install", "uninstall" -> {
                CustomCodeAction action = (CustomCodeAction) code;
                // Both at once: an uninstall may read the installer variables through installerProxy.
                action.installerProxy = host;
                action.uninstallerProxy = host;
                if (mode.equals("install"))
                {
                    System.out.println(action.getInstallStatusMessage());
                    action.install(host);
                }
                else
                {
                    System.out.println(action.getUninstallStatusMessage());
                    action.uninstall(host);
                }
            }
            case "console" -> {
                CustomCodeConsoleAction step = (CustomCodeConsoleAction) code;
                step.consoleProxy = host;
                System.out.println(step.getTitle());
                if (step.setup())
                    step.executeConsoleAction();
                else
                    System.out.println("skipped");
            }
            case "panel" -> {
                CustomCodePanel panel = (CustomCodePanel) code;
                System.out.println(panel.getTitle());
                if (panel.setupUI(host))
                    show(panel);
                else
                    System.out.println("skipped");
            }
            default -> throw new IllegalArgumentException("unknown mode: " + mode);
            }
        }
        catch (NonfatalInstallException e)
        {
            System.out.println("nonfatal: " + e.getMessage());
        }
        catch (InstallException e)
        {
            System.out.println("fatal: " + e.getMessage());
            return 1;
        }
        return host.abortCode == null ? 0 : host.abortCode;
    }

    /** A window with the panel and a Next button; returns when the window is closed. */
    private static void show(CustomCodePanel panel) throws InterruptedException
    {
        CountDownLatch closed = new CountDownLatch(1);
        JFrame frame = new JFrame(panel.getTitle());
        JButton next = new JButton("Next");
        next.addActionListener(e -> {
            if (panel.okToContinue())
                frame.dispose();
        });
        frame.add(panel);
        frame.add(next, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override public void windowClosed(WindowEvent e)
            {
                closed.countDown();
            }
        });
        frame.setSize(640, 480);
        frame.setVisible(true);
        closed.await();
    }
}
