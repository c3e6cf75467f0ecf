/*
 * Shows the README in a read-only scrolling text pane in GUI mode, preferring the HTML file and
 * falling back to the text file. setupUI builds the pane on its first successful call and reuses
 * it on later calls. It returns false when neither file has content.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

public class ShowReadMePanel extends CustomCodePanel
{
    private IALog iaLog = null;
    private CustomError error = null;
    private String showMessage = null;
    private JTextPane pane = null;
    
    @Override
    public String getTitle()
    {
        return CommonResourceGetter.getString ("read_me");
    }
    
    public boolean setupUI(CustomCodePanelProxy p)
    {
        error = (CustomError) p.getService (CustomError.class);
        iaLog = new IALog (error);
        
        // The pane is built only once; later calls skip reading the files and return true.
        if (pane == null)
        {
            // Read README to pane if it is not empty.
            int contentFormat = ShowReadMe.HTML;
            ShowReadMe readMe = new ShowReadMe (p, iaLog);
            String readme = readMe.readFile (contentFormat);
            // An empty HTML result, whether the file is missing, empty or unreadable, makes the
            // panel try the text file.
            if (readme.length() == 0) {
                contentFormat = ShowReadMe.TEXT;
                readme = readMe.readFile (contentFormat);
            }
            if (readme.length() == 0)
                return false;
            
            pane = new JTextPane ();
            pane.setEditable (false);
            // The content type follows whichever file supplied the text, so markup is rendered
            // only when the HTML file was used.
            if (contentFormat == ShowReadMe.HTML)
                pane.setContentType ("text/html");
            else
                pane.setContentType ("text");
            pane.setText (readme);
            
            JScrollPane sp = new JScrollPane (pane);
            sp.setOpaque (false);
            sp.setFocusable (true);
            sp.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sp.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            
            setLayout (new BorderLayout ());
            add(sp);
        }
        
        return true;
    }
    
    @Override
    public boolean okToContinue()
    {
        // Nothing is entered on this panel, so moving on is always allowed.
        return true;
    }
}
