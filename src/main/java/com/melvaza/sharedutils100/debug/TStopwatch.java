package com.melvaza.sharedutils100.debug;

import com.melvaza.sharedutils100.TUserMessage;

/**
 * Stopwatch
 */
public class TStopwatch {
	private static long idCounter = 0L;
	private long fId;
	private long fInitialTime;
	private long fLastCheckTime;

	public TStopwatch() {
		if (TDebug.DEBUGGING_TIMESTAMPS_) {
			fId = idCounter++;
			Reset();
		}
	}

	public void Reset()	{
		if (TDebug.DEBUGGING_TIMESTAMPS_) {
			fInitialTime = System.currentTimeMillis();
			fLastCheckTime = fInitialTime;
		}
	}

	public long GetElapsedTimeMillis() {
		if (TDebug.DEBUGGING_TIMESTAMPS_) {
			return System.currentTimeMillis() - fInitialTime;
		} else {
			return 0;
		}
	}

	/**
	 * Returns a timestamp uniquely identified by the title. The timestamp str is in the locale language.
	 * It takes of the form of:
	 * "Checkpoint <title>: <time-since-begin in ms> (<time-since-last-checkpoint in ms>ms)"
	 * Times are in milliseconds.
     *
	 */
	public String GetCheckPointString(String title) {
		long currentTime = System.currentTimeMillis();
		Long timeSinceLast = new Long(currentTime - fLastCheckTime);
		Long timeSinceBegin = new Long(currentTime - fInitialTime);
		fLastCheckTime = currentTime;
	
		TUserMessage msg = new TUserMessage("timestamp",
														"com.melvaza.sharedutils100.debug.strings",
														new Object[]
														{ new Long(fId), title, timeSinceBegin, timeSinceLast });
		return msg.toString();
	}

	/**
	 * Prints a timestamp uniquely identified by the title, in a form that is easy to parse.
	 * It takes of the form of:
	 * "Checkpoint <title>: <time-since-begin in ms> (<time-since-last-checkpoint in ms>ms)"
	 * Times are in milliseconds.
     *
	 */
	public void PrintCheckPoint(String title) {
		if (TDebug.DEBUGGING_TIMESTAMPS_) {
			System.out.println(GetCheckPointString(title));
		}
	}
	
	
	// ===================================================
	//  Static Utilities
	// ===================================================

	/**
	 * Given a timestamp string in the form of:
	 * "Checkpoint <title>: <time-since-begin in ms> (<time-since-last-checkpoint in ms>ms)"
	 * return the <time-since-begin in ms> (note the ms), as a long.
	 *
	 * @throws IllegalArgumentException if string cannot be parsed
	 */
	public static long ParseSinceBegin(String strTimestamp) throws IllegalArgumentException {
		if (strTimestamp == null) {
			throw new IllegalArgumentException(
				"null instead of expected format \"Checkpoint <des>: #ms (#ms)\"");
		}
		int lastColon = strTimestamp.lastIndexOf(':');
		int lastMsOpen = strTimestamp.lastIndexOf("ms (");
		if (lastColon == -1 || lastMsOpen == -1 || lastColon >= lastMsOpen) {
			throw new IllegalArgumentException("\"" + strTimestamp + "\" is not in expected format " +
				"\"Checkpoint <des>: #ms (#ms)\"");			
		}
		String timePortion = strTimestamp.substring(lastColon + 2, lastMsOpen);
		long timeSinceBegin = 0L;
		try {
			timeSinceBegin = Long.parseLong(timePortion);
		} catch(NumberFormatException nfex) {
			throw new IllegalArgumentException(
				"\"" + strTimestamp + "\" has NumberFormatException, expected format " +
					"\"Checkpoint <des>: #ms (#ms)\"");			
		}
		return timeSinceBegin;	
	}

	/**
	 * Given a timestamp string in the form of:
	 * "Checkpoint <title>: <time-since-begin in ms> (<time-since-last-checkpoint in ms>ms)"
	 * return the <time-since-last-checkpoint in ms> (note the ms), as a long.
	 *
	 * @throws IllegalArgumentException if string cannot be parsed
	 */
	public static long ParseSinceLastCheckPoint(String strTimestamp) throws IllegalArgumentException {
		if (strTimestamp == null) {
			throw new IllegalArgumentException(
				"null instead of expected format \"Checkpoint <des>: #ms (#ms)\"");
		}
		int lastMsOpen = strTimestamp.lastIndexOf("ms (");
		int lastMsClose = strTimestamp.lastIndexOf("ms)");
		if (lastMsOpen == -1 || lastMsClose == -1 || lastMsOpen >= lastMsClose) {
			throw new IllegalArgumentException("\"" + strTimestamp + "\" is not in expected format " +
				"\"Checkpoint <des>: #ms (#ms)\"");			
		}
		String timePortion = strTimestamp.substring(lastMsOpen + 4, lastMsClose);
		long timeSinceLast = 0L;
		try {
			timeSinceLast = Long.parseLong(timePortion);
		} catch(NumberFormatException nfex) {
			throw new IllegalArgumentException(
				"\"" + strTimestamp + "\" has NumberFormatException, expected format " +
					"\"Checkpoint <des>: #ms (#ms)\"");			
		}
		return timeSinceLast;	
	}

	/**
	 * Given a timestamp string in the form of:
	 * "Checkpoint <title>: <time-since-begin in ms> (<time-since-last-checkpoint in ms>ms)"
	 * return the text between the first ']' and the last colon (colon removed)
	 *
	 */
	public static String ParseDescription(String strTimestamp) {
		if (strTimestamp == null) {
			return "";
		}
		int startFrom = strTimestamp.indexOf(']');
		int lastColon = strTimestamp.lastIndexOf(':');
		if (lastColon == -1 || startFrom >= lastColon) {
			return "";
		}
		return strTimestamp.substring(startFrom + 1, lastColon);
	}
}
