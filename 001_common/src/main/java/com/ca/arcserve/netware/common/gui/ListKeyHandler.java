/*
 * Lets a user jump through a JList by typing. It is a KeyListener registered on the list, and only
 * keyTyped acts. Each typed character becomes the prefix. The handler starts just after the
 * current selection, finds the next element whose text begins with that character, ignoring case,
 * then selects it and scrolls it into view. getNextJListMatch does the circular scan over the list
 * model that keyTyped relies on.
 */
package com.ca.arcserve.netware.common.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * This class will add to a JList the capabilities to select
 * the element matching the typed key. Normally on the creation of the JList - 
 * somelist.addKeyListener(new ListKeyHandler());
 */

public class ListKeyHandler implements KeyListener
{

    private String prefix = "";
    private JList m_srcList = null;
  
    /**
     * The next element starting with the typed key is selected and scrolled into view
     */
    public void keyTyped(KeyEvent e)
    {
        int FirstMatch, CurrIndex;
        boolean passOnce = false;

        m_srcList = (JList) e.getSource();
        ListModel List = m_srcList.getModel();
        // An empty list must stop here, because getNextJListMatch throws for any start index when
        // the size is 0.
        if (List.getSize() == 0)
            return;

        char c = e.getKeyChar();
        prefix = "" +c;

        // getSelectedIndex gives -1 when nothing is selected, so the scan starts at 0. If the last
        // item is selected, for example index 4 of 5, the start becomes 5 and is reset to 0.
        CurrIndex = m_srcList.getSelectedIndex() + 1;
        if( CurrIndex < 0 || CurrIndex >= List.getSize() )
        {
            CurrIndex = 0;
            passOnce = false;
        }
        else
            passOnce = true;

        FirstMatch = getNextJListMatch(m_srcList, prefix, CurrIndex, SEARCH_FORWARD);

        if (FirstMatch >= 0)
        {
            m_srcList.setSelectedIndex(FirstMatch);
            m_srcList.ensureIndexIsVisible(FirstMatch);
        }
        else if( passOnce )
        {
            FirstMatch = getNextJListMatch(m_srcList, prefix, 0, SEARCH_FORWARD);
            if (FirstMatch >= 0)
            {
                m_srcList.setSelectedIndex(FirstMatch);
                m_srcList.ensureIndexIsVisible(FirstMatch);
            }
        }
	}

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }
    
    public void finalize()
    {
    }
  
    public int getNextJListMatch( JList 	aList,
                                  String 	prefix,
                                  int 		index,
                                  int    	searchDirection)
    {
        int max;
        String UpperCasePrefix;

        ListModel list = aList.getModel();
        max = list.getSize();

        if (prefix == null)
            throw new IllegalArgumentException();
      
        // Callers must pass a valid start index, so an empty model always throws here.
        if( index < 0 || index >= max )
            throw new IllegalArgumentException();
            
        // Both sides are upper-cased, so typing "a" matches "Apple".
        UpperCasePrefix = prefix.toUpperCase();

        int increment = (searchDirection == SEARCH_FORWARD) ? 1 : -1;
        int CurrIndex = index;
        do {
            Object o = list.getElementAt(CurrIndex);
            // Null elements, and elements whose toString gives null, never match and are skipped.
            if (o != null)
            {
                String CurrItem;
                
                if (o instanceof String)
                    CurrItem = ((String)o).toUpperCase();
                else {
                    CurrItem = o.toString();
                    if (CurrItem != null)
                        CurrItem = CurrItem.toUpperCase();
                }

                if (CurrItem != null && CurrItem.startsWith(UpperCasePrefix))
                    return CurrIndex;
            }
            // Steps circularly. Adding max keeps a backward step non-negative: with max 5, 4
            // forward gives 0, and 0 backward gives (0-1+5)%5 = 4.
            CurrIndex = (CurrIndex + increment + max) % max;
        } while (CurrIndex != index);
        // The loop has visited each index once and come back to the start without a match.
        return -1;
    }
    public static int SEARCH_FORWARD = 1;
    public static int SEARCH_BACKWARD = -1;
};
