package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.net.PathUtils;
import com.tellabex.common.regexp.RegExpUtils;

/**
 * Base class for mappings based on a url pattern.
 */
public abstract class AbstractMapping
	extends AbstractDeploymentEntity
{
    /**
     * Passed with message number 1 to the localized exception that setURLPattern raises for an
     * invalid pattern.
     */
    public final static String CLASS = AbstractMapping.class.getName();
    
    /** invalid mapping type which should never be used for a mapping */
	public final static int MAPPING_TYPE_INVALID = -1;
	/** unknown mapping type whose content is not yet known */
	public final static int MAPPING_TYPE_UNKNOWN = 0;
	/** exact match mapping */
	public final static int MAPPING_TYPE_EXACT = 1;
	/** path matching mapping */
	public final static int MAPPING_TYPE_PATH = 2;
	/** extension matching based mapping */
	public final static int MAPPING_TYPE_EXTENSION = 3;
	/** regular expression mapping */
    public final static int MAPPING_TYPE_REGEXP = 4;
    /** default match mapping */
    public final static int MAPPING_TYPE_DEFAULT = 5;

    /** the url pattern */
	private String m_urlPattern = null;
	/** the elements of the url pattern */
	private String[] m_pathElements = null;
	/** the extension of the url pattern */
	private String m_extension = null;
	/** the type of the url pattern */
	private int m_type = MAPPING_TYPE_UNKNOWN;

    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor or <code>null</code>.
     *        It can also be changed at runtime since there are configuration
     *        methods on this class.
     */
    public AbstractMapping(DeploymentDescriptor deploymentDescriptor)
    {
        super(deploymentDescriptor);
    }

    /**
     * Returns the extension for this mapping. If the mapping is not an
     * extension matching mapping then this will result in <code>null</code>
     * being returned.
     * 
     * @return The extension.
     */
    protected String getExtension()
    {
        // Locks on the pattern string, so a pattern must be set before this is called. The
        // extension is computed once per pattern, and setURLPattern clears it when the pattern
        // changes.
        synchronized(m_urlPattern)
        {
            if (m_extension == null && m_type == MAPPING_TYPE_EXTENSION)
            {
                // Drops the leading "*.", so "*.jsp" gives "jsp" and "*.*" gives "*".
                m_extension = m_urlPattern.substring(2);
            }
        }

        // Stays null for every type other than extension.
        return m_extension;
    }

    /**
     * Gets how well the given path matches this mapping.
     * 
     * @param path the path to match
     * 
     * @return The number of matching path elements (or a weight for
     *         extension and default mappings), <code>0</code> if there is no
     *         match and <code>-1</code> if the mapping type is not known.
     */
    public int getMatchForPath(String path)
    {
        // Scores are meant to be compared across mappings, and the highest score wins. An exact
        // match scores its element count. A named extension scores 2 and "*.*" scores 1. Default
        // scores 1, and a regular expression scores its matched depth. No match gives 0, and
        // unknown or invalid types give -1.
        String extension = null;
        String[] pathElements = null;
        String pathElement = null;
        int matchCount = 0;

        switch (getType())
        {
            case AbstractMapping.MAPPING_TYPE_EXACT :
                // Scoring by element count lets a longer exact pattern outrank a shorter one.
                pathElements = getPathElements();
                
                // Since it's an exact mapping we just need to compare
                if (PathUtils.areIdenticalPaths(path, pathElements))
                {
                    matchCount = pathElements.length;
                }
                
                break;
                
            case AbstractMapping.MAPPING_TYPE_PATH :
            	// Both comparisons below use all but the last pattern element as the prefix.
            	pathElements = getPathElements();

                /*NOTE: At this level the length of the path elements will
                        alway have a length of at least one. This is true
                        since the mapping cannot be the default path, i.e.
                        "/"
                 */
                
                // see if the path is wholly pat of this mapping's definition
                if (PathUtils.isPathParentPath(pathElements, pathElements.length - 1, path))
                {
                	// Scores one more than the equal-prefix branch below, so for the same pattern
                	// this match ranks higher.
                	matchCount = pathElements.length;
                }
                // see if the mapping is a parent of the given path or whether
                // they indeed are equivalent to the specified number of path
                // elements (being one less than the total number).
                else if (PathUtils.areIdenticalPaths(path, pathElements, pathElements.length - 1))
                {
                	matchCount = pathElements.length - 1;
                }
                
                break;
                
            case AbstractMapping.MAPPING_TYPE_EXTENSION :
                extension = getExtension();
                // Only the last element of the request path is checked for an extension.
                pathElements = PathUtils.getPathElements(path);
                
                if (pathElements.length > 0)
                {
                    pathElement = pathElements[pathElements.length - 1];
                    
                    int extensionIndex = pathElement.lastIndexOf('.');
                
                    // Index 0 is excluded, so a name such as ".profile", whose only dot is the
                    // first character, counts as having no extension.
                    if (extensionIndex > 0)
                    {
                        // The pattern "*.*" accepts any extension but scores 1, below the 2 of a
                        // named extension.
                        if (extension.equals("*"))
                        {
                            matchCount = 1;
                        }
                        else
                        {
                            // For "index.jsp" the text after the last dot is "jsp". The comparison
                            // is case-sensitive.
                            if (extension.equals(pathElement.substring(extensionIndex + 1)))
                            {
                                matchCount = 2;
                            }
                        }
                    }
                }
            	
                break;
            
            // setURLPattern never derives this type from a pattern; only setType can assign it.
            case AbstractMapping.MAPPING_TYPE_REGEXP :
                pathElements = PathUtils.getPathElements(path);
                
                // regular expressions are checked from deepest to shallowest
                for (int count = pathElements.length; 
                     count > 0 && matchCount == 0;
                     count--)
                {
                    // determine if the mappings match this level
                    if (RegExpUtils.isMatch(m_urlPattern, PathUtils.getPath(pathElements, count)))
                    {
                        // The loop ends at the first match, so the score is the number of leading
                        // path elements that matched.
                        matchCount = count;
                    }
                }

                break;
            
            case AbstractMapping.MAPPING_TYPE_DEFAULT :
                // This guards against a DEFAULT type assigned through setType that disagrees with
                // the stored pattern.
                if (m_urlPattern.equals("/"))
                {
                    matchCount = 1;
                }
                
                break;
                
            default :
                // Covers UNKNOWN, before any pattern is set, and INVALID, which
                // setURLPattern(null) produces.
                matchCount = -1;
                break;
        }
        
        return matchCount;
    }

    /**
     * Gets the number of path elements that the url pattern contains.
     * 
     * @return The number of elements in the url pattern.
     */
    protected int getPathElementCount()
	{
		return getPathElements().length;
	}
    
    /**
     * Gets the elements of the url pattern. Note that the returned array
     * cannot be modified.
     * 
     * @return The array of path elements.
     */
	protected String[] getPathElements()
	{
		// The elements are parsed once per pattern and cached, and setURLPattern resets the cache.
		// The cached array itself is returned, so callers must not modify it.
		synchronized(m_urlPattern)
		{
			if (m_pathElements == null)
			{
				m_pathElements = PathUtils.getPathElements(m_urlPattern);
			}
		}
		
		return m_pathElements;
	}
	
    /**
     * Gets the type of mapping. This will be one of the mapping type
     * constants defined on this class.
     * 
     * @return The type of the mapping.
     */
	public int getType()
	{
		return m_type;
	}

    /**
     * Gets the appropriate mapping type for the given url pattern. The
     * pattern "/" is the default mapping. A pattern of the form
     * "/<any/path/element/s>/*" is a wildcard path match and one of the form
     * "*.extension" is a filename extension match. Any other non-empty
     * pattern is an exact match. If the pattern is <code>null</code> or
     * empty then <code>MAPPING_TYPE_INVALID</code> is returned.
     * 
     * @param urlPattern the url pattern
     * 
     * @return The type of the mapping. See above for details.
     */
	public static int getTypeFromURLPattern(String urlPattern)
	{
		int type = MAPPING_TYPE_INVALID;
		
		if (urlPattern != null && urlPattern.length() > 0)
		{
			if (urlPattern.equals("/"))
			{
				type = MAPPING_TYPE_DEFAULT;
			}
			else
			{
				if ((urlPattern.startsWith("/")) && (urlPattern.endsWith("/*")))
				{
					type = MAPPING_TYPE_PATH;
				}
				else if ((urlPattern.startsWith("*.")) && (urlPattern.length() > 2))
				{
					type = MAPPING_TYPE_EXTENSION;
				}
				else
				{
					type = MAPPING_TYPE_EXACT;
				}
			}
		}
		
		return type;
	}
	
    /**
     * Gets the url pattern for this mapping. If the mapping has not been
     * setup <code>null</code> will be returned.
     * 
     * @return The url pattern.
     */
    public String getURLPattern()
	{
		return m_urlPattern;
	}

    /**
     * Indicates whether the url pattern is setup in a valid manner.
     * 
     * @param urlPattern the url pattern
     * 
     * @return If the pattern is valid <code>true</code> is returned otherwise
     *         <code>false</code> is returned.
     */
    public static boolean isValidURLPattern(String urlPattern)
	{
		boolean isValid = false;

		isValid = getTypeFromURLPattern(urlPattern) != AbstractMapping.MAPPING_TYPE_INVALID;
		
		return isValid;
	}
	
    /**
     * Sets the type for this mapping.
     * 
     * @param type the type of mapping
     */
	protected void setType(int type)
	{
		m_type = type;
	}
	
    /**
     * Sets the url pattern for this mapping. The pattern set must be valid
     * otherwise an exception will be thrown.
     * 
     * @param urlPattern the url pattern
     * 
     * @throws IllegalArgumentException if the url pattern is invalid
     */
	public void setURLPattern(String urlPattern) 
	{
        // Null is accepted and clears the mapping; its type then becomes INVALID.
        if (urlPattern != null && !isValidURLPattern(urlPattern))
		{
            throw new LocalizedIllegalArgumentException(CLASS, 1, urlPattern);
		}
        
        m_urlPattern = urlPattern;
		// Type and cached parts are reset together, so the cached elements and extension never
		// belong to an older pattern.
		m_type = getTypeFromURLPattern(urlPattern);
		m_pathElements = null;
		m_extension = null;
	}
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDeploymentEntity#toString()
     */
    public String toString()
    {
        return getClass().getName();
    }
}
