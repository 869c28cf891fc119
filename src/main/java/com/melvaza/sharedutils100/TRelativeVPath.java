package com.melvaza.sharedutils100;

/**
 * A vpath relative to another one, so without leading slashes.
 */
public class TRelativeVPath extends TVPath {
	public TRelativeVPath(String path) {
		super(path);
		while (GetPath().startsWith(kPathDelim))
			SetPath(GetPath().substring(1));
	}
}
