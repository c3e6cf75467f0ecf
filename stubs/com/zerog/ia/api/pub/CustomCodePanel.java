/*
 * Stand-in for the installer host's custom-code API, which no registry serves; only the
 * members that this project calls.
 */
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel
{
    /** False skips the panel. */
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    /** Called on Next; false keeps the panel up. */
    public abstract boolean okToContinue();

    public abstract String getTitle();
}
