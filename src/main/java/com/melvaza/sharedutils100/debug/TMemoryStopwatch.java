/*
 * Measures heap in use (total minus free) and elapsed time against a baseline taken at the last
 * Reset, printing deltas to standard output; the static helpers force collection and dump memory
 * and thread details.
 */
package com.melvaza.sharedutils100.debug;

/**
 * Class that estimates how much memory is being used by a process.
 * Assumes very little is allocated by this class.
 *
 */
public class TMemoryStopwatch {
	private TStopwatch fTimeWatch;
	private long fLastUsed;
	private boolean fDoGC;

	public TMemoryStopwatch(boolean doGC) {
		fDoGC = doGC;
		fTimeWatch = new TStopwatch();
		// The baseline is read before the optional gc, so an early GetChange can come out
		// negative.
		Reset();
		if (fDoGC) {
			System.gc();
		}
	}

	public void Reset() {
		fLastUsed = GetUsed();
		fTimeWatch.Reset();
	}

	public long GetUsed() {
		Runtime r = Runtime.getRuntime();
		return r.totalMemory() - r.freeMemory();
	}

	public long GetChange() {
		return GetUsed() - fLastUsed;
	}

	public double GetTime() {
		// Zero whenever TDebug.DEBUGGING_TIMESTAMPS_ is false, since TStopwatch then tracks no
		// time.
		return ((double) fTimeWatch.GetElapsedTimeMillis() / (double) 1000);
	}

	public void PrintObjectStats(String descrip) {
		// The change before collecting is reported as temporary and the change after as permanent;
		// this collection runs even when fDoGC is false.
		long tempChange = GetChange();
		System.gc();
		System.out.println("Object '" + descrip + "' required temp of " +
						   GetBytes(tempChange) + " and permanent of " + GetBytes(GetChange()) +
						   " and " + GetTime() + " seconds");
		Reset();
	}

	private void DoPrintStats() {
		long beforeGC = GetUsed();
		long beforeGCChange = GetChange();
		if (fDoGC) {
			System.gc();
			long afterGC = GetUsed();
			long afterGCChange = GetChange();
			System.out.println("            before gc: " + GetBytes(beforeGC) +
							   " (delta " + GetBytes(beforeGCChange) + ")");
			System.out.println("            after gc:  " + GetBytes(afterGC) +
							   " (delta " + GetBytes(afterGCChange) + ")");
		} else {
			System.out.println("            bytes in use:  " + GetBytes(beforeGC) +
							   " (delta " + GetBytes(beforeGCChange) + ")");
		}

		System.out.println("            time:      " + GetTime() + " seconds");
	}

	/**
	 * Leaves the baseline alone, so repeated calls report deltas accumulated since the last Reset.
	 */
	public void PrintStats() {
		System.out.println("Checkpoint:");
		DoPrintStats();
	}

	public void PrintStats(String name) {
		System.out.println("Checkpoint '" + name + "'");
		DoPrintStats();
		// The named form starts a new interval after printing.
		Reset();
	}

	public String GetMemUsage() {
		if (fDoGC) {
			System.gc();
		}
		return GetBytes(GetUsed());
	}

	private static String GetBytes(long bytes) {
		// Integer division by 1000, so 1999 bytes prints as "1 Kb".
		return "" + (bytes / 1000) + " Kb";
	}

	public static void Exit() {
		// A separate thread lets Exit return at once; after about 5 seconds, or sooner if
		// interrupted, it prints usage and stops the JVM with status 0.
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(5000);
				} catch (Exception ignore) {
				}
				System.err.println("Exiting...");
				PrintMemoryUsage();
				System.err.println("Exiting done.");
				System.exit(0);
			}
		};
		t.start();
	}

	public static void PrintMemoryUsage() {
		try {
			Runtime r = Runtime.getRuntime();
			long before = r.totalMemory() - r.freeMemory();
			// Repeated collection and finalization give the collector more chances, so before
			// minus after approximates what was reclaimed.
			System.gc();
			System.gc();
			System.runFinalization();
			System.gc();
			System.runFinalization();
			System.gc();
			System.runFinalization();
			System.gc();
			long after = r.totalMemory() - r.freeMemory();
			System.out.println("memory in use: " + GetBytes(after) + " (" + GetBytes(r.totalMemory()) +
							   " total, " + GetBytes(before - after) + " collected)");
			// Ten spare slots because enumerate drops threads that do not fit; empty slots are
			// skipped below.
			Thread[] threads = new Thread[Thread.activeCount() + 10];
			int count = Thread.enumerate(threads);
			System.out.println("ThreadCount " + count);
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] == null) continue;
				System.out.print("  Thread " + i + ": " + threads[i].toString());
				if (threads[i].isAlive()) {
					System.out.print(", alive");
				} else {
					System.out.print(", not alive");
				}
				if (threads[i].isDaemon()) {
					System.out.print(", daemon");
				}
				if (threads[i].isInterrupted()) {
					System.out.print(", interrupted");
				}
				System.out.println();
			}
		} catch (Exception e) {
			System.out.println("PrintMemoryUsage exception: " + e);
		}
	}
}
