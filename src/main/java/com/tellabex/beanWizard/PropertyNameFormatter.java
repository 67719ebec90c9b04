/*
 * Reformats free-form names, spaced or camel case, into identifier styles in one pass over the
 * characters. The pass tracks each character's class, puts a separator at spaces and at
 * lower-to-upper boundaries, and forces the case of the first letter and of letters after a break.
 * The static formatString does all the work. The three static helpers fix presets for element,
 * member and property names. An instance keeps its own settings through setters and hands them
 * over in formatString(String).
 */
package com.tellabex.beanWizard;

public class PropertyNameFormatter {
    /**
     * LEAVE, UPCASE and LOCASE are both case actions and character classes inside formatString,
     * while SPACE is only a class; digits and punctuation get class LEAVE.
     */
    public static final int LEAVE = 0;
    public static final int UPCASE = 1;
    public static final int LOCASE = -1;
    public static final int SPACE = 2;
    private String m_prefix = null;
    private String m_sepChar = " ";
    private int m_firstCharAction = LEAVE;
    private int m_afterSpaceAction = LEAVE;
    private boolean m_separateAtCaps = false;
    private boolean m_compressSpaces = false;

    public PropertyNameFormatter() {
    }

    
    /**
     * Lower case, '-' between words: "Test Name" and "TestName" both give "test-name".
     */
    public static String formatElementName( String mName )
    {
        return formatString( mName, "", "-", true, true, LOCASE, LOCASE );
    }

    /**
     * Adds the "m_" prefix with no separator, first letter lower and later words capitalised:
     * "test name" gives "m_testName".
     */
    public static String formatMemberName( String mName )
    {
        return formatString( mName, "m_", "", true, true, LOCASE, UPCASE );
    }

    /**
     * No prefix or separator, every word capitalised: "test name" gives "TestName".
     */
    public static String formatPropertyName( String mName )
    {
        return formatString( mName, "", "", true, true, UPCASE, UPCASE );
    }

    public String formatString( String name )
    {
        return formatString( name, m_prefix, m_sepChar, m_compressSpaces, m_separateAtCaps, m_firstCharAction, m_afterSpaceAction );
    }

    /**
     * name must not be null because it is trimmed at once. A null prefix adds nothing. A null
     * sepChar drops spaces and inserts nothing at camel breaks.
     */
    public static String formatString( String name
                                      ,String prefix
                                      ,String sepChar
                                      ,boolean compress
                                      ,boolean separate
                                      ,int firstAction
                                      ,int spaceAction )
    {
        StringBuffer    retBuf = new StringBuffer();
        int             lastType = LEAVE;
        boolean         firstCharWritten = false;
        
        if( prefix != null )
            retBuf.append( prefix );
        
        // Trimming means leading or trailing whitespace never produces a separator; runs inside
        // the name remain.
        name = name.trim();
        
        for( int i = 0; i < name.length(); i++ )
        {
            char next       = name.charAt( i );
            int curType     = LEAVE;
            
            // determine current character type (upper, lower, none [space])
            if( Character.isWhitespace( next ) )
            {
                curType = SPACE;
            }
            else if( Character.isUpperCase( next ) )
            {
                curType = UPCASE;
            }
            else if( Character.isLowerCase( next ) )
            {
                curType = LOCASE;
            }
            
            // test if we need to insert a word break character
            if( separate && curType == UPCASE && i > 0 && lastType == LOCASE )
            {
                if( sepChar != null )
                    retBuf.append( sepChar );
                   
                // update type so if we change the first character case below
                // the case change is valid...
                if( spaceAction == UPCASE )
                {
                    next = Character.toUpperCase( next );
                    curType = UPCASE;
                }
                else if( spaceAction == LOCASE )
                {
                    next = Character.toLowerCase( next );
                    curType = LOCASE;
                }
            }
            
            // test to run if the first char of the string needs to be uppercase
            if( firstAction == UPCASE && firstCharWritten == false )
            {
                next = Character.toUpperCase( next );
                curType = UPCASE;
            }
            else if( firstAction == LOCASE && firstCharWritten == false )
            {
                next = Character.toLowerCase( next );
                curType = LOCASE;
            }
            
            // test to run if a character following a space needs to be upper case or lower case
            if( curType != SPACE )
            {
                if( spaceAction == UPCASE && lastType == SPACE )
                {
                    next = Character.toUpperCase( next );
                    curType = UPCASE;
                }
                else if( spaceAction == LOCASE && lastType == SPACE )
                {
                    next = Character.toLowerCase( next );
                    curType = LOCASE;
                }
            }
            
            // Finally, copy the character to the ouput string buffer...
            if( curType == SPACE )
            {
                // With compress on, a run of spaces yields one separator: element format of "test
                // name" gives "test-name", but "test--name" with compress off. lastType becomes
                // SPACE even when nothing is appended.
                if( ( compress == false || lastType != SPACE ) && sepChar != null )
                {
                    retBuf.append( sepChar );
                    firstCharWritten = true;
                }
            }
            else
            {
                retBuf.append( next );
                firstCharWritten = true;
            }
            
            lastType = curType;
        }
        
        return retBuf.toString();
    }

    public String getPrefix()
    {
        return m_prefix;
    }
    
    public String getWordSeperator()
    {
        return m_sepChar;
    }
    
    public static void main( String[] args )
    {
        // Runs each sample through member-style and element-style settings and prints the
        // settings, the input and the result.
        String[] test = { "Test Name Formatter", "  TestNameFormatter", "test  name  formatter" };
        
        class FTester
        {
            PropertyNameFormatter fmt = new PropertyNameFormatter();
            
            public void runTest( String prefix, String wordSeparator, boolean compressSpaces, boolean separateAtCaps
                              ,int afterSpaceAction, int firstCharAction, String testString )
            {
                fmt.setPrefix( prefix );
                fmt.setWordSeparator( wordSeparator );
                fmt.setCompressSpaces( compressSpaces );
                fmt.setSeparateAtCaps( separateAtCaps );
                fmt.setAfterSpaceAction( afterSpaceAction );
                fmt.setFirstCharAction( firstCharAction );
                
                System.out.println( "Test configuration: " + System.getProperty( "line.separator" ) + fmt.toString() );
                System.out.println( "Test String:    [" + testString + "]" );
                System.out.println( "Result String:  [" + fmt.formatString( testString ) + "]" );
                
            }
        }
        
        FTester tester = new FTester();
        
        for( int i=0; i < test.length; i++ )
        {
            System.out.println( "*** member test ***" );
            // Arguments follow runTest's order, where after-space action comes before first-char
            // action, unlike the static formatString.
            tester.runTest( "m_", "", true, true, UPCASE, LOCASE, test[i] );
            
            System.out.println( "" );
            
            System.out.println( "*** element test ***" );
            tester.runTest( null, "-", true, true, LOCASE, LOCASE, test[i] );
            System.out.println( "" );
            System.out.println( "--------------------------------" );
        }
    }

    public void setAfterSpaceAction( int action )
    {
        m_afterSpaceAction = action;
    }
    
    public void setCompressSpaces( boolean onOff )
    {
        m_compressSpaces = onOff;
    }

    public void setFirstCharAction( int action )
    {
        m_firstCharAction = action;
    }
    
    public void setPrefix( String pref )
    {
        m_prefix = pref;
    }
    
    public void setSeparateAtCaps( boolean onOff )
    {
        m_separateAtCaps = onOff;
    }
    
    public void setWordSeparator( String sep )
    {
        m_sepChar = sep;
    }

    /**
     * Lists one setting per line with the platform line separator; main prints it before each
     * result.
     */
    public String toString()
    {
        String endl = System.getProperty( "line.separator" );
        StringBuffer cfg = new StringBuffer();
        
        cfg.append( "prefix     : [" + m_prefix + "]" );
        cfg.append( endl );
        cfg.append( "separator  : [" + m_sepChar + "]" );
        cfg.append( endl );
        cfg.append( "sepCaps    : " + m_separateAtCaps );
        cfg.append( endl );
        cfg.append( "compress   : " + m_compressSpaces );
        cfg.append( endl );
        cfg.append( "firstAction: " + m_firstCharAction );
        cfg.append( endl );
        cfg.append( "afterAction: " + m_afterSpaceAction );
        cfg.append( endl );
        
        return cfg.toString();
    }
}
