package com.sybase.ia.common.ui;

/**
 * Label helpers for Swing input lines whose mnemonic key must show in the label.
 */
public class SwingGenericInputLine
{
    /**
     * Tells whether the label already shows the mnemonic character, in either case.
     */
    public static boolean labelHasMnenomics(String label, char mnemonic)
    {
        return label.toLowerCase ().indexOf (Character.toLowerCase (mnemonic)) >= 0;
    }

    /**
     * Returns the label with the mnemonic shown after it, e.g. "Yes (Y)".
     */
    public static String appendMnenomicsToLabel(String label, char mnemonic)
    {
        return label + " (" + mnemonic + ")";
    }
}
