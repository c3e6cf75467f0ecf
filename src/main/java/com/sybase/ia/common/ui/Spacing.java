package com.sybase.ia.common.ui;

import java.awt.Component;

import javax.swing.Box;

/**
 * Blank space between the components of a panel.
 */
public class Spacing
{
    /**
     * Returns a component that takes the given height.
     */
    public static Component createVerticalSpacing(int height)
    {
        return Box.createVerticalStrut (height);
    }
}
