package com.melvaza.sharedutils100;

import com.melvaza.sharedutils100.debug.TDebug;

/**
 * TFullVPath
 *
 * This class represents a full vpath.
 */
public class TFullVPath extends TVPath {

	/**
	 * TFullVPath
	 *
	 * @param server the file server name
	 * @param area the vpath area name
	 * @param path the vpath path name
	 */
	public TFullVPath(String server, String area, String path) {		
		// Builds "//" plus server, area and path. Only area and path are asserted non-null.
		super(kServerSlash);		
		TDebug.ASSERT(area != null);
		TDebug.ASSERT(path != null);
		this.Append(server);
		this.Append(area);		
		this.Append(path);
	}
	
	/**
	 * TFullVPath
	 *
	 * @param area the vpath area name including the file server name
	 * @param path the vpath path name
	 */
	public TFullVPath(String area, String path) {
		// Here area already carries the server name.
		super(area);
		TDebug.ASSERT(area != null);
		TDebug.ASSERT(path != null);
		this.Append(path);
	}

	/**
	 * TFullVPath
	 *
	 * @param path the full vpath string
	 */
	public TFullVPath(String path) {
		super(path);
		TDebug.ASSERT(path != null);
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param inner A full vpath to copy.
	 */
	public TFullVPath(TVPath inner)
	{
		super(inner);
	}
	
	/**
	 * getRelativePath calculates the relative path between this TFullVPath 
	 * and the TFullVPath provided in pathArg
	 * 
	 * @param pathArg A fullVPath instance to be subtracted from this TFullVPath
	 * object.
	 * @return The string version of a TRelativeVPath object that represents the 
	 * difference between the full vpaths in this object and pathArg, or null
	 * if this path does not start with pathArg
	 */
	public String getRelativePath(TFullVPath pathArg)
	{
		String thisPath = this.GetPath();
		String pathArgStr = pathArg.toString();
		String relativePath;
		
		//first determine if the passed in TFullVPath IS a subset of this 
		//TFullVPath
		if((thisPath + kPathDelim).startsWith(pathArgStr + kPathDelim))
		{
			int pathArgLength = pathArgStr.length();
			relativePath = thisPath.substring(pathArgLength);
			return new TRelativeVPath(relativePath).toString();			
		}
		return null;	
	}
  
	/**
	 * Returns the branch part of this full vpath, i.e. the part before the
	 * first area pattern found, or this object if no area pattern is found.
	 *
	 * @return The branch vpath.
	 */
  public TVPath GetBranch() {
    //find the first area pattern in the vpath string and cut the string there
    String vpathString = this.toString();
    // Patterns are tried in order 0, 1, 2. The first one found anywhere wins, even if a later
    // pattern occurs earlier in the string.
    int areaIndex = vpathString.indexOf(kAreaPatterns[kWorkarea]);
    if (areaIndex < 0)
    {
      areaIndex = vpathString.indexOf(kAreaPatterns[kEdition]);
    }
    if (areaIndex < 0)
    {
      areaIndex = vpathString.indexOf(kAreaPatterns[kStaging]);
    }
    
    if (areaIndex < 0)
    {
      // Returns this object itself, not a copy.
      return this;
    }
    // The cut falls before the pattern, so the pattern text is not part of the branch.
    vpathString = vpathString.substring(0, areaIndex);
    
    return new TFullVPath(vpathString);    
  }
  
}
