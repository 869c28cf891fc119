package com.melvaza.sharedutils100;

import com.melvaza.sharedutils100.codec.HTMLEntityCodec;
import com.melvaza.sharedutils100.codec.JavaScriptCodec;
import com.melvaza.sharedutils100.debug.TDebug;

import java.util.StringTokenizer;

/**
 *	Manages building and maintaining paths into Melvaza Virtual Path space
 *        <p>
 * Both public and private methods generally deal with absolute vpath
 *  names. They do not handle things like "c:..\foo\bar" on Windows platforms.
 *  The only exception is in dealing with file paths which use "\" as path
 *  separator. "\" is correctly interpreted with Append()
 *
 */

public class TVPath implements Cloneable
{

  public static final String kServerSlash = "//";
  public static final String kPathDelim = "/";
  public static final String kBackSlashDelim = "\\";

  /**
   * The flags below are distinct bits, so they can be OR'ed together in GetPath(int). kNoWorkarea
   * and kNoWorkArea share bit 8.
   */
  public static final int kNone = 0;

  /**
   *  The ServerName shall be stripped from the vpath-string.
   */
  public static final int kNoServer = 1;

  /**
   *  The vpath-string shall be converted to a javascript-usable string.
   */
  public static final int kJavaScript = 2;

  /**
   *  The vpath-string shall be converted to a HTML-usable string.
   */
  public static final int kHTML = 4;

  /**
   *  The vpath-string shall be stripped of everything up to and
   *  including the Workarea name (the server name is stripped too).
   */
  public static final int kNoWorkarea = 8;
    // alias for above
	public static final int kNoWorkArea = 8;


  /**
   *  The vpath-string shall be stripped of everything up to the Workarea
   *  name (the Workarea name is kept).
   */
  public static final int kNoWorkAreaPath = 16;


  //--------------- return values: ---------------//
  public static final int kNoArea   = -1;

  /**
   * These values are indexes into kAreaPatterns and are returned as area types, so their order
   * must match that array.
   */
  public static final int kWorkarea = 0;
  public static final int kEdition  = 1;
	public static final int kStaging  = 2;

	protected static final String[] kAreaPatterns = {"/WORKAREA","/EDITION","/STAGING"};

	/**	internal representation of the path we encapsulate
	 *
	 */
	private StringBuffer fPath = new StringBuffer(64);

	public TVPath()
	{
		this("");
	}

	public TVPath(String path)
	{
		SetPath(path);
	}


	public TVPath(TVPath other)
	{
		this(other.GetPath());
	}

	/**
	 * The server needs its leading "//" to be recognized by GetServerName. For example, ("//srv",
	 * "/s/main/WORKAREA/wa", "dir/f") joins and normalizes to "//srv/s/main/WORKAREA/wa/dir/f".
	 */
	public TVPath(String server, String areaPath, String areaRelativePath)
	{
		this(server);
		Append(areaPath);
		Append(areaRelativePath);
	}


	/**	modify my path to be an exact copy of the supplied one
	 *
	 *	@param path
	 */
	public void SetPath(String path)
	{
		// Clearing first makes Append store the argument alone, normalized, instead of joining it
		// to the old value. A null argument becomes "".
		fPath.setLength(0);
		Append(path);
	}

	/**	Concatenate the supplied string to the end of my path
	 *	(but don't modify my path value)
	 *
	 *	@param path String to concatenate
	 */
	public TVPath Concat(String path)
	{
		if (path == null)
			path = "";

		// An empty path or a bare "/" is replaced by the argument rather than joined to it, so "/"
		// plus "a" gives "a". Doubled slashes from joining, e.g. "/a" plus "/b" giving "/a//b",
		// are collapsed by the TVPath constructor.
		if (!IsEmpty() && !"/".equals(GetPath()))
		{
			StringBuffer tmp = new StringBuffer(GetPath());
			tmp.append(kPathDelim);
			tmp.append(path);

			path = tmp.toString();
		}

		return new TVPath(path);
	}

	/**	Concatenate the supplied sting onto my path value
	 *
	 *	@param path String to concatenate
	 */
	public	void Append(String path)
	{
		if (path == null)
			path = "";

		// Same joining rule as Concat. Every write to fPath passes through Normalize here, so the
		// stored path never ends in a slash except for "/" and "//".
		if (!IsEmpty() && !"/".equals(GetPath()))
		{
			StringBuffer tmp = new StringBuffer(GetPath());
			tmp.append(kPathDelim);
			tmp.append(path);

			path = tmp.toString();
		}

		fPath.setLength(0);
		fPath.append(Normalize(path));
	}

	/**
	 * @return my internal path value unchanged
	 */
	public String GetPath()
	{
		return fPath.toString();
	}

	/** Returns vpath-less-ServerName
	 *
	 */
	public TVPath GetPathNoServer()
	{
		String path = GetPath();
		String server = GetServerName();
		// When there is no server, this same object is returned, not a copy, so changes to the
		// result change this path.
		if (server == null)
			return this;

		// "//srv/s/main" gives "/s/main"; a bare "//srv" gives an empty path.
		if (path.equals(kServerSlash + server))
			return new TVPath("");
		else
			return new TVPath(path.substring(kServerSlash.length() + server.length()));
	}

	/**
	 *	Get internal value possibly modified (stripped/converted) as in
	 *	the supplied flags
	 *
	 * @param flags one or more of kHTML,kJavaScript,kNoServer,kNoWorkarea,kNoWorkAreaPath
	 * @return possibly modified path
	 */
	public String GetPath(int flags)
	{
		String path = GetPath();

		// Strip server name if necessary
		if (((flags & kNoServer) != 0) || ((flags & kNoWorkarea) != 0))
		{
			// kNoWorkarea strips the server as well. The slash search starts after the leading
			// "//"; if none is found, the whole path is the server name and becomes "".
			if (path.startsWith(kServerSlash))
			{
				// Strip server name
				int indexOfSlash = path.indexOf(kPathDelim, kServerSlash.length());

				if (indexOfSlash >= kServerSlash.length())
				{
					// Cut server name after the two leading slashes
					path = path.substring(indexOfSlash);
				}
				else
				{
					// there's no additional slash, so this path is a server name.
					path = "";
				}
			}
		}

		// Strip WORKAREA name if necessary
		if (((flags & kNoWorkarea) != 0) || ((flags & kNoWorkAreaPath) != 0))
		{
			// Elements before "WORKAREA" are dropped. kNoWorkarea also drops the element after it,
			// while kNoWorkAreaPath alone keeps it. The result has no leading slash and is "" when
			// there is no "WORKAREA" element. For example, "//srv/s/main/WORKAREA/wa/dir/f" gives
			// "dir/f" or "wa/dir/f".
			StringTokenizer tokenizer = new StringTokenizer(path, kPathDelim);
			String token = null;
			String tmpResult = "";
			boolean foundWORKAREA = false;

			while (tokenizer.hasMoreTokens())
			{
				token = tokenizer.nextToken();

			  if (token.equals("WORKAREA"))
					{
					foundWORKAREA = true;
					if (tokenizer.hasMoreTokens() && ((flags & kNoWorkarea) != 0))
					{
						token = tokenizer.nextToken();
					}
				}
			  else
					{
					if (foundWORKAREA)
					{
						tmpResult = tmpResult.concat(token);

						if (tokenizer.hasMoreTokens())
							tmpResult = tmpResult.concat(kPathDelim);
					}
				}

			} // end -- while tokenizing string

			path = tmpResult;

		} // end -- if stripping WORKAREA


		// HTML Encoding the path
		if (((flags & kHTML) != 0) || ((flags & kJavaScript) != 0))
		{
			// Encoding runs last, on the already stripped path. kJavaScript applies JavaScript
			// encoding on top of the HTML-encoded text and takes precedence over kHTML.
			String htmlPath = HTMLEntityCodec.encode(path);

			if ((flags & kJavaScript) != 0)
	  		return new String(JavaScriptCodec.encode(htmlPath));
			else
				return htmlPath;
		}

		return path;
	}

  /**
   *	Normalize a set of paths which has been concatenated by
   * <UL>
   * <LI>converting '\' characters into '/' characters</LI>
   * <LI>replace '//' sequences with single '/'</LI>
   * <LI>"//" in that case is only a path it's a Server-Name (n.b. not "/")</LI>
   * <LI>remove trailing forward slashes ("/")</LI>
   * </UL>
   *
   *  @param path valid vpath-string which may contain \ and double // anywhere
   *
   *  @return the normalized path string
   */
  private String Normalize(String path)
  {
			// convert any \ chars to / (for dos backwards compatability)
			path = path.replace('\\','/');

			// make sure the path isn't double slashes
			if (path.length() > 1)
			{
				// skip the first character so a leading "//" (server prefix) is kept
				String skipInit = path.substring(1);

				// now stip out any double slashes
				while (skipInit.length() > 1)
				{
					// Only the part after the first character is collapsed, so a leading "//"
					// server prefix survives: "//srv//a" becomes "//srv/a", and "///x" becomes
					// "//x".
					int doubleDelimPos = skipInit.indexOf("//");

					if (doubleDelimPos < 0)
						break;

					// before doubledelim + one character for simple delim + after doubledelim
					skipInit = skipInit.substring(0, doubleDelimPos) + skipInit.substring(doubleDelimPos + 1);
				}

				path = path.charAt(0) + skipInit;
			}

			// remove any trailing slashes
			// don't strip if its close to root "/" or "//"
			if (path.endsWith(kPathDelim) &&
					!kServerSlash.equals(path) && !kPathDelim.equals(path))
			{
				// After collapsing, at most one trailing slash can remain, so one cut is enough.
				// "/" and "//" keep theirs as root and server prefix.
				path = path.substring(0, path.length() - 1);
			}

  	return path;
  }

	/**
	 *	Find beginning of area in this path and area type.
	 *
	 * @return TWO integers, int[0] is offset of start of area (including slash
	 * e.g. <b>/AREANAME/</b>) and int[1] is the type of area.
	 * Offsets of -1 returned in [0] if no area name found (unless this is a WORKAREA path)
	 */
	private int[] FindArea()
	{
	    // Offset [0] is where the area-relative path begins. For "/s/main/br/WORKAREA/wa/dir/f" it
	    // is 23, just past "wa/", with type kWorkarea. When the area ends the path, [0] is
	    // length+1, a sentinel callers test for. Without a branch, both values are kNoArea.
	    String branchName = GetBranchName();

	    if (null == branchName)
	    {
	        // cannot be within the area of a branch if the vpath has none
	        return new int[] {kNoArea,kNoArea};
	    }

	    String vpath = GetPath();
	    int endOfBranch = vpath.indexOf(branchName);
	    endOfBranch += branchName.length();

	    int type = kNoArea;
	    int index = -1;

	    // find "/WORKAREA", "/EDITION", or "/STAGING", but we must find the FIRST
	    // one that is delimeted char-wise BEYOND the branchname - this
	    // should protect against the case of someone having an Edition of the same
	    // name as the branch
	    for (int i = 0; i < kAreaPatterns.length; i++)
		{
			// Searching from the end of the branch name stops an edition or workarea named like
			// the branch from matching too early.
			int patternIndex = vpath.indexOf(kAreaPatterns[i], endOfBranch);

			if (patternIndex >= 0)
			{
				patternIndex += kAreaPatterns[i].length();

				// keep the area pattern that comes first in the path
				if (index < 0 || index > patternIndex)
				{
					// The +1 skips the slash after the pattern, so index points at the area name,
					// or for staging at the relative path.
					index = patternIndex + 1;
					type = i;
				}
			}
		} // end -- for loop over kAreaPatterns


	    // Workareas and editions have a name element after the pattern, so the offset moves past
	    // it and its slash. Staging has none.
	    if (index >= 0 && type != kNoArea && (type == kEdition || type == kWorkarea))
	    {
	        int nextSeparator = vpath.indexOf(kPathDelim, index);

	        if (nextSeparator == -1)
	            index = vpath.length() + 1;  // have name at end and no children

	        if (nextSeparator > 0)
	            index = nextSeparator + 1;
	    }

	    return new int [] {index, type};
	}

	/**
	 * @return true if my vpath string is empty
	 */
	public boolean IsEmpty()
	{
		return fPath.length() == 0;
	}

	/**	@return the server-name portion of the path, or
	 *          null if there is none
	 */
	public String GetServerName()
	{
		String path = GetPath();

		if (!path.startsWith(kServerSlash))
			return null;

		// startIndex is the length of kServerSlash
		int startIndex = kServerSlash.length();
		// A bare "//srv" has no further slash, so BaseName supplies "srv". "//srv/s" also gives
		// "srv".
		int idx = path.indexOf("/", startIndex);
		if (idx > 0)
		{
			return path.substring(startIndex,idx);
		}
		else
		{
			// edge case - I must be a server name
			return BaseName();
		}

	}

	/*
	 * @return the store name associated with the vpath
	 */
	public String GetStoreName()
	{
		String path = GetPathNoServer().GetPath();

		// Without a leading slash, also after the server is removed, there is no store.
		if (path.length() == 0 || !path.startsWith("/"))
			return null;

		int start = kPathDelim.length();
		// The store is the first element. Any second element must begin with "main", because the
		// first "/main" has to sit at the store's closing slash: "/s/main/br" gives "s", while
		// "/s/other/main" gives null.
		int end = path.indexOf("/",start);
		if (end < 0)
			return path.substring(start);

		// the element after the store must be the main branch
		if (path.indexOf("/main",start) != end)
			return null;

		return path.substring(start,end);
	}


	/*
	 * @return the branch name associated with the vpath
	 */
	public String GetBranchName()
	{
	  String store = GetStoreName();
	  if (store == null)
	    return null;

	  String path = GetPathNoServer().GetPath();

	  if (path.equals("/" + store))
	    return null;

	  // The branch runs from after "/store/" to the earliest area pattern anywhere in the path, so
	  // it includes "main": "/s/main/br/EDITION/e1" gives "main/br".
	  int areaType = kNoArea;
	  int patternIndex = Integer.MAX_VALUE;

	  // find WORKAREA, EDITION, or STAGING (the one that comes first in my path)

	  for (int i = 0; i < kAreaPatterns.length; i++)
	  {
		int j = path.indexOf(kAreaPatterns[i]);
	    if (j >= 0 && j < patternIndex)
	    {
	      areaType = i;
	      patternIndex = j;
	    }
	  }

	  if (areaType == kNoArea)
	  {
	    // No area, the branch is everything after the store
	    return path.substring(store.length() + 2);
	  }

	  int end = path.indexOf(kAreaPatterns[areaType]);
	  // The area pattern must follow "/store/".
	  TDebug.ASSERT(end > store.length());

	  return path.substring(store.length() + 2, end);
	}

	/**
	 * @return a TVPath containing only the server name (with "//"), the store name,
	 * and the branch name of this vpath.  All intervening slashes will be present.
	 */
	public TVPath GetBranch()
	{
	  String serverName = GetServerName();
	  TVPath result = serverName != null ? new TVPath(kServerSlash + serverName) : new TVPath();

	  String storeName = GetStoreName();
	  if (storeName == null)
	    return result;

	  // Appending "/s" to "//srv" gives "//srv//s", normalized to "//srv/s". On an empty result it
	  // gives "/s".
	  result.Append("/" + storeName);

	  String branchName = GetBranchName();

	  if (branchName != null)
	    result.Append(branchName);

	  return result;
	}


	/**
	 * @return TVPath to the area for this path (edition, workarea, staging vpath)
	 */
	public TVPath GetArea()
	{
		int [] results = FindArea();
		if (results[1] != kNoArea)
		{
		    String path = GetPath();
		    // The -1 drops the slash before the relative path; with the length+1 sentinel it keeps
		    // the whole path. Returns null, not an empty path, when no area is found.
		    return new TVPath(path.substring(0, results[0] - 1));
		}
		else
		{
			return null;
		}
	}

	/**
	 * @return area name
	 */
	public String GetAreaName()
	{
		TVPath area = GetArea();

		if (area != null)
		{
		    int areaType = area.FindArea()[1];

		    // A staging area has no name element, so its last element would be "STAGING"; null is
		    // returned instead.
		    if (areaType != kStaging)
		        return area.BaseName();
		}

		return null;
	}

	/**
	 * @return area type (all of which are negative unless a valid VPath)
	 */
	public int GetAreaType()
	{
		return FindArea()[1];
	}

    /**
     * @param path vpath to compare the area portion to
     * @return true if I am in the same area as the supplied vpath
     */
    public boolean IsInSameArea(TVPath path)
    {
        // This path must lie in an area, since a null from GetArea is dereferenced here. Server
        // names are ignored.
        TVPath myArea = this.GetArea();
        TVPath yourArea = path.GetArea();
        return (myArea.equalsIgnoreServer(yourArea));
    }

	/**
	 * @return area relative path
	 */
	public String GetAreaRelativePath()
	{
		String path = GetPath();
		int [] results = FindArea();

		// Returns "" for an area path itself or for an absolute path outside any area. A relative
		// path with no area is returned unchanged.
		if ((results[1] == kNoArea && path.startsWith("/")) || results[0] == path.length() + 1)
		{
			// this is an area name
			return "";
		}
		else if (results[0] > 0)
		{
			return path.substring(results[0]);
		}
		else
		{
			return path;
		}
	}

	/**	@return the parent path of the receiver
	 */
	public TVPath DirName()
	{
    String path = GetPath();
		// Empty and "/" have no parent and return a copy of themselves.
		if (IsEmpty() || kPathDelim.equals(path))
			return (TVPath)this.clone();

    String lastElement = BaseName();
    // The parent keeps its trailing slash, which the constructor strips: "/a/b" gives "/a", "/a"
    // gives "/", and a path with no slash gives an empty path.
    int end = path.length()-lastElement.length();
    String parent = path.substring(0,end);

    return new TVPath(parent);
	}

	/**	@return the last element of my vpath
	 */
	public String BaseName()
	{
    String vpath = GetPath();
		int lastSlash = vpath.lastIndexOf(kPathDelim);
		if (lastSlash < 0)
		{
			return vpath;
		}
		else
		{
			return vpath.substring(lastSlash+1);
		}
	}

    /**	
	 * @return the last element's extension
	 * <p>
	 * defined as substring after first period within last element of path
	 */
	public String GetExtension()
	{
		String s = BaseName();
		int index = s.indexOf('.');
		// The extension starts after the first period, so "a.tar.gz" gives "tar.gz". A leading
		// period (".x") or a trailing one ("a.") gives null.
		if (index > 0 && s.length() != (index+1))
		{
	    	return s.substring(index+1);
		}

		return null;	// type was not found
	}


	/**
	 *	determine if the vpath I represent starts with the supplied vpath.
	 *	@param subDirVPath subdir vpath
   *
   *  @return true if my path starts with the path of subDirVPath
	 */
	public boolean IsInDir(TVPath subDirVPath)
	{
    // This is a plain string prefix test, so "/a/bc" also counts as inside "/a/b".
    return GetPath().startsWith(subDirVPath.GetPath());
	}

    /**
     * @param pathArg  path string to make relative to
     *
     * @return relative path from me to the Path in pathArg
     * <p>
     *
     */
	public String GetRelativePath(TVPath pathArg)
	{
		// Both paths must carry the same "//server" prefix; this path's server name is
		// dereferenced below. The result locates this path starting from pathArg, e.g. "//s/a/b/c"
		// against "//s/a" gives "b/c".
		if (IsEmpty() || pathArg.IsEmpty())
		{
			return null;
		}

		/*
		 * Resolve server name
		 */
		if (!GetServerName().equals(pathArg.GetServerName()))
			return null;

		String thisPath = GetPath();
		String pathArgStr = pathArg.GetPath();

		/*
		 * if ME is a child of PATH then use a slice of thisPath; "//s/a/bc" is no child of "//s/a/b"
		 */
		if ((thisPath + kPathDelim).startsWith(pathArgStr + kPathDelim))
		{
            // Remove pathArg from the front
            int pathArgLength = pathArgStr.length();
            String relativePath = thisPath.substring(pathArgLength);

            // Remove extra slashes at the beginning
            while (relativePath.startsWith(kPathDelim))
            {
                relativePath = relativePath.substring(1, relativePath.length());
            }

			return relativePath;
		}
        else if (pathArgStr.startsWith(thisPath))
        {
            // call relative path of pathArgs parent
            String parentRelPath = this.GetRelativePath(pathArg.DirName());

            // Each level pathArg lies below this path adds one "..": "//s/a" against "//s/a/b/c"
            // gives "../..".
            if (parentRelPath.length() == 0)
                return "..";
            else
                return ".." + kPathDelim + parentRelPath;
        }

		/*
		 * Find highest common ancestor for thisPath and pathArgStr
		 */
		int ancIdx = 0;
		int n = 0;
		// Walks the slashes of thisPath while pathArgStr holds the same elements up to each one. For
		// "//s/a/x" and "//s/a/y/z" it stops at "//s/a", giving "../.." + "/" + "x".
		while (((n = thisPath.indexOf(kPathDelim, ancIdx + 1)) > 0))
		{
			if (!(pathArgStr + kPathDelim).startsWith(thisPath.substring(0, n + 1)))
				break;

			ancIdx = n;
		}

		/*
		 * Found a common parent node
		 */
		TVPath commonAncestor = new TVPath(thisPath.substring(0, ancIdx));
		return commonAncestor.GetRelativePath(pathArg) + kPathDelim + this.GetRelativePath(commonAncestor);
	}



	/*************************************************************************
	*	EQUALITY NOTE:
	*   To be equal, two paths' server names must be identical.
	*   If you need a server-less comparison, then use
	*   equalsIgnoreServer or the GetPath(flags) method...
	*************************************************************************/

    /**
     * equals method ignoring the server name
     * <p>
     * @param other the path to compare with
   	 * @return true if paths are equal once their server names are stripped
   	 */
  	public boolean equalsIgnoreServer(TVPath other)
  	{
  	    // Wrapping the stripped strings in new TVPaths normalizes them before the exact equals.
  	    TVPath myPathNoServer = new TVPath(GetPath(TVPath.kNoServer));
  	    TVPath yourPathNoServer = new TVPath(other.GetPath(TVPath.kNoServer));

  	    return myPathNoServer.equals(yourPathNoServer);
  	}

    /**
     * @param other Object to compare with
  	 * @return true if other is a TVPath with the same path
  	 */
	public boolean equals(Object other)
	{
		if (other != null && other instanceof TVPath)
		{
			String path = GetPath();
			String otherPath = ((TVPath)other).GetPath();
			// Exact, case-sensitive comparison that includes the server; hashCode hashes the same
			// string, so the two stay consistent.
			return path.equals(otherPath);
		}
		else
		{
			return false;
		}

	}

    /**
  	 * @return equal TVPaths return equal hashCodes
  	 */
	public int hashCode()
	{
	    return GetPath().hashCode();
	}

	/**
	 * @return my vpath Paths
	 */
	public String toString()
	{
		return this.GetPath();
	}

    /**
  	 * @return exact copy of the receiver
  	 */
    public Object clone()
    {
        try
        {
            // super.clone copies the fPath reference, so the clone gets its own buffer before
            // SetPath. Sharing one buffer would let a change to one path clear the other.
            TVPath retVal = (TVPath)super.clone();

            // deep copy
            retVal.fPath = new StringBuffer(64);
            retVal.SetPath(GetPath());

            return retVal;
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new InternalError();
        }
    }

	/**
	 * Compares the path strings lexically.
	 * @param other the vpath to be compared.
	 * @return negative, zero or positive depending on whether the
	 * receiver path is < == or > the other path
	 */
	public int compareTo(Object other)
	{
	   // other must be a TVPath, otherwise the cast throws ClassCastException.
	   TVPath otherPath = (TVPath)other;
	   return GetPath().compareTo(otherPath.GetPath());
	}

	public String GetAreaVPath()
	{
		// Throws NullPointerException when the path has no area, because GetArea then returns
		// null.
		return GetArea().GetPath();
	}

	public String GetFileVPath()
	{
		return GetAreaRelativePath();
	}

    public void SetPath(String path, int flags)
    {
        // Either encoding flag leads only to HTML entity decoding. Stripping flags such as
        // kNoServer have no effect here.
        if (((flags & kHTML) != 0) || ((flags & kJavaScript) != 0))
        {
            // decode HTML entities before storing the path
            SetPath(HTMLEntityCodec.decode(path));
        }
        else
        {
            SetPath(path);
        }
    }

    public TVPath GetParent()
    {
    	return DirName();
    }

    public String GetLastElement()
    {
    	return BaseName();
    }

}
