package com.ca.arcserve.netware.common.gui;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumberField extends JTextField implements FocusListener
{
    private Toolkit toolkit;
    private NumberFormat integerFormatter;

	private static final int			DEFAULT_NUMBER_LENGTH		= 9;
	private int							m_Length					= DEFAULT_NUMBER_LENGTH;

	private static boolean				bSelectedByUser				= true;

/**
 * Constructor for NumberField. Used to create a new number field which allows the user to
 * enter a max of nine characters
 */
    public NumberField()
	{
		// -1 means no initial value, so -1 itself can never be shown initially.
		this(-1, 10, DEFAULT_NUMBER_LENGTH);
    }

/**
 * Constructor for NumberField
 *
 * @param value initial value to be displayed in the field
 * @param columns width of field in columns
 */
    public NumberField(int value, int columns)
	{
		// The maximum length equals the column count.
		this(value, columns, columns);
    }

/**
 * Constructor for NumberField
 *
 * @param value initial value to be displayed in the field
 * @param columns width of field in columns
 * @param maxLength maximum length of number that can
 * be entered into this field
 */
    public NumberField(int value, int columns, int maxLength)
	{
        super(columns);
        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getInstance();
        integerFormatter.setParseIntegerOnly(true);

		// A negative maximum falls back to 9.
		if (maxLength < 0)
			m_Length = DEFAULT_NUMBER_LENGTH;
		else
        	m_Length = maxLength;

        // This runs after m_Length is set, so the text is checked against the maximum length. In a
        // locale with grouping, 12345 formats as "12,345"; the document drops the comma and keeps
        // "12345".
        if (value != -1)
            setValue(value);

        addFocusListener(this);
    }

/**
 * Constructor for NumberField. Used to create a new number field
 *
 * @param maxLength maximum length of number that can
 * be entered into this field
 */
    public NumberField( int maxLength)
	{
        this( -1, 10, maxLength);
    }
/**
 * Set this number field to be number only
 */
    public void setNumberOnly()
	{
		// This replaces the document, so the current text is discarded and letters are no longer
		// accepted.
		setDocument( new NumberOnlyDocument( this ) );
	}
/**
 * Select the number value when focus is put in the field
 */
    public void focusGained(FocusEvent e)
	{
        selectAll();
    }

/**
 * Executed when focus is lost
 */
    public void focusLost(FocusEvent e)
	{
    }

/**
 * Retrieve the currently displayed value
 *
 * @return int value stored in this number field
 */
    public int getValue()
	{
        int retVal = 0;
        try
		{
            // Only leading digits are parsed: "12AB" gives 12, and text that starts with no digit
            // gives 0.
            retVal = integerFormatter.parse(getText()).intValue();
        }
		catch (ParseException e)
		{
        	
        }
        return retVal;
    }

/**
 * Set the value to be displayed in this field
 *
 * @param value value to display
 */
    public void setValue(int value)
	{
        setText(integerFormatter.format(value));
    }

/**
 * Creates the default document model for the number field,
 * which accepts only digits and letters
 */
    protected Document createDefaultModel()
	{
        return new NumberDocument(this);
    }

/**
 * Internal document accepting digits and letters, upper-cased, up to the field's maximum length
 */
    protected static class NumberDocument extends PlainDocument
	{

	    private final NumberField owner;

	    protected NumberDocument( NumberField aNumberField )
		{
            owner = aNumberField;
        }

	    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
            char[] chars = str.toCharArray();
            char[] validChars = new char[chars.length];
            int validCount = 0;
            for (int i = 0; i < validChars.length; i++)
			{
				// Letters are upper-cased; any other character is silently dropped.
				if ( Character.isDigit( chars[i] ) || Character.isLetter( chars[ i ] ) )
					validChars[validCount++] = Character.toUpperCase( chars[i] );
				else
				{
					String s = "Invalid character: " + chars[i];
				}
            }

			// The length limit is checked after filtering. An insert that would exceed it is
			// rejected whole with a beep, not truncated.
			if ( super.getLength() + validCount > owner.m_Length)
			{
				owner.toolkit.beep();
				return;
			}

			super.insertString(offs, new String(validChars, 0, validCount), a);
        }
    }

	  protected static class NumberOnlyDocument extends PlainDocument
	{

	    private final NumberField owner;

	    protected NumberOnlyDocument( NumberField aNumberField )
		{
            owner = aNumberField;
        }

	    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
            char[] chars = str.toCharArray();
            char[] validChars = new char[chars.length];
            int validCount = 0;
            for (int i = 0; i < validChars.length; i++)
			{
				// Only digits are kept, so letters typed into a setNumberOnly field are dropped.
				if ( Character.isDigit( chars[i] ) )
					validChars[validCount++] = Character.toUpperCase( chars[i] );
				else
				{
					String s = "Invalid character: " + chars[i];
				}
            }

			if ( super.getLength() + validCount > owner.m_Length)
			{
				owner.toolkit.beep();
				return;
			}

			super.insertString(offs, new String(validChars, 0, validCount), a);
        }
    }
}
