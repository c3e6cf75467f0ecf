/*
 * Swing counterpart of the update-install question, shown only when the product already exists
 * with features at the chosen install directory. setupUI refetches the installed feature list on
 * every entry. When the list is empty, it sets $DO_UPDATE_INSTALL$ to false and hides the panel.
 * Otherwise the first entry builds a prompt above a Yes/No radio pair, preselected from the
 * current $DO_UPDATE_INSTALL$ value. okToContinue turns the selection into the variables, copying
 * the list into $CHOSEN_FEATURE_LIST$ only for Yes. The same UpdateFeatureInstall and widgets are
 * kept across re-entries.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.sybase.ia.common.ui.Spacing;
import com.sybase.ia.common.ui.SwingGenericInputLine;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

/**
 * This panel sits right after the Welcome panel to ask the
 * user if he wants to do Update install if there are installed products
 */
public class UpdateFeatureInstallPanel  extends CustomCodePanel
{

    private  GUIAccess gui = null;
    private UpdateFeatureInstall updateFInstall = null;
    /**
     * Set once the widgets are built, so later entries keep the earlier selection instead of
     * rebuilding and re-reading the variable.
     */
    private boolean reenter = false;
    private IALog _ialog = null;

    // the product installed features list
    private String  instflist = "";

    private JRadioButton yesButton = null;
    private JRadioButton noButton = null;
    private ButtonGroup buttonGroup = null;

    /**
     * My constructor.
     */
    public UpdateFeatureInstallPanel()
    {
    }

     public boolean setupUI(CustomCodePanelProxy cp) {

        if ( gui == null)
            gui = (GUIAccess) cp.getService(GUIAccess.class);

        if ( _ialog == null)
            _ialog = new IALog((CustomError) cp.getService(CustomError.class));

        // Created, and registered for the replay file, only on the first setupUI.
        if ( updateFInstall == null )
        {
            updateFInstall = new UpdateFeatureInstall( cp, _ialog);
            updateFInstall.initproperties();
            // register $DO_UPDATE_INSTALL$ for the replay properties
            ReplayVariableService rvs = (ReplayVariableService)
                  cp.getService(ReplayVariableService.class);
            rvs.register("$DO_UPDATE_INSTALL$", CommonResourceGetter.getString("silent_choose_update_install"));
        }

        // getInstalledFeatureList reads $USER_INSTALL_DIR$ each time, so going back and changing
        // the directory can hide or show the panel.
        instflist = updateFInstall.getInstalledFeatureList();

        if ( instflist == null || instflist.length() == 0)
        {
            _ialog.log(-2, "UpdateFeatureInstallPanel: Update Install Option is not available.");
            updateFInstall.setDoUpdate("false");
            return false;

        }

        // Check to see if we've been here before or not.
        if (!reenter) {
        // Only the first build reads the variable; any value other than true, case ignored,
        // preselects No. A blank value therefore preselects No.
        boolean IsUpdateInstall = cp.substitute("$DO_UPDATE_INSTALL$").equalsIgnoreCase("true");
                    // we were not here before. Build up the UI.
                    // If the previous variable is set, then we'll assume it was a valid value and reenter
                    reenter = true;

                    JTextPane message = new JTextPane();
                    message.setText(cp.substitute(CommonResourceGetter.getString("prompt_update_install")));
                    message.setOpaque(false);
                    message.setFocusable(false);

                    String yesShort = CommonResourceGetter.getString("yes_short");
                    String yes = CommonResourceGetter.getString("yes");
                    // The mnemonic is the first character of the short resource string. The label
                    // is passed through appendMnenomicsToLabel only when labelHasMnenomics reports
                    // that it lacks that mnemonic.
                    char yesMnemonic = yesShort.charAt(0);
                    if(!SwingGenericInputLine.labelHasMnenomics(yes, yesMnemonic)) {
                        yes = SwingGenericInputLine.appendMnenomicsToLabel(yes, yesMnemonic);
                    }
                    yesButton = new JRadioButton(yes);
                    yesButton.setMnemonic(yesMnemonic);
                    yesButton.setBorderPainted(false);
                    // A 20-pixel left margin indents each button under the message.
                    yesButton.setMargin(new Insets(2, 20, 2, 2));
                    yesButton.setOpaque(false);

                    String noShort = CommonResourceGetter.getString("no_short");
                    String no = CommonResourceGetter.getString("no");
                    char noMnemonic = noShort.charAt(0);
                    if(!SwingGenericInputLine.labelHasMnenomics(no, noMnemonic)) {
                        no = SwingGenericInputLine.appendMnenomicsToLabel(no, noMnemonic);
                    }
                    noButton =  new JRadioButton(no);
                    noButton.setMnemonic(noMnemonic);
                    noButton.setBorderPainted(false);
                    noButton.setMargin(new Insets(2, 20, 2, 2));
                    noButton.setOpaque(false);


                    buttonGroup = new ButtonGroup();
                    buttonGroup.add(yesButton);
                    buttonGroup.add(noButton);
                    JPanel buttonPanel = new JPanel();
                    // Two rows and one column put Yes above No.
                    buttonPanel.setLayout(new GridLayout(2, 1));
                    buttonPanel.setOpaque(false);
                    buttonPanel.add(yesButton);
                    buttonPanel.add(noButton);

                    GridBagLayout gridbag = new GridBagLayout();
                    GridBagConstraints c = new GridBagConstraints();
                    // Create the panel and use GridBagLayout
                    setLayout(gridbag);

                    // Add message
                    c.fill = GridBagConstraints.BOTH;
                    // REMAINDER ends the row, so the message, the button panel and the spacer each
                    // take a full row, stacked top to bottom.
                    c.gridwidth = GridBagConstraints.REMAINDER; //end row
                    c.weightx = 1.0;
                    c.weighty = 0.0;
                    gridbag.setConstraints(message, c);
                    add(message);

                    // Add button panel
                    c.fill = GridBagConstraints.BOTH;
                    c.gridwidth = GridBagConstraints.REMAINDER; //end row
                    c.weightx = 1.0;
                    c.weighty = 0.0;
                    gridbag.setConstraints(buttonPanel, c);
                    add(buttonPanel);

                    // Pad the remaining panel vertical space
                    Component vSpace = Spacing.createVerticalSpacing(20);
                    // Only the spacer has vertical weight, so extra height goes below the buttons
                    // and the content stays at the top.
                    c.weighty = 1.0;
                    gridbag.setConstraints(vSpace, c);
                    add(vSpace);

                    yesButton.setSelected(IsUpdateInstall);
                    noButton.setSelected(!IsUpdateInstall);
                    validate();
           }
        // Re-entry also returns true, keeping the existing widgets and the user's selection.
        return true;
    }

    public boolean okToContinue() {

           // The buttons exist only after setupUI has built them, which happens only when a
           // feature list was found. Otherwise the panel is skipped before this point.
           if (yesButton.isSelected()) {
               updateFInstall.setChosenFeaturelist(instflist);
               updateFInstall.setDoUpdate("true");
           } else {
               // As in the console, No leaves $CHOSEN_FEATURE_LIST$ untouched.
               updateFInstall.setDoUpdate("false");
           }

        return true;
    }

    public String getTitle()
    {
        return CommonResourceGetter.getString("update_install_title");
    }
}
