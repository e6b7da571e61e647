/*
 * Lists running app processes and tells whether this process is in the foreground. Below API 22 it
 * asks ActivityManager. From 22 it walks the numeric directories of /proc and reads each process's
 * cmdline for its name and oom_score_adj for its importance, both through readFirstLine. From
 * these it builds RunningAppProcessInfo records.
 */
package com.rennolix.bigcoin.util.apprunning;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Running app processes. From API 22 ActivityManager lists only this app's own processes, so the
 * list is read from /proc instead (what the system lets this app see there).
 */
public class AndroidProcesses {

	/**
	 * An app package name, with an optional ":process" suffix.
	 */
	private static final String PACKAGE_NAME = "[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+(:[\\w.]+)?";

	/**
	 * Below API 22 the ActivityManager's list. From 22, one entry per process under /proc whose
	 * name looks like an app package; it counts as foreground when its oom_score_adj is 0, the
	 * value the system gives the app on screen.
	 */
	public static List<RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
		// Below API 22 the system list is returned as is, so the list may come from
		// ActivityManager or be built here.
		if (Build.VERSION.SDK_INT < 22) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			return am.getRunningAppProcesses();
		}
		List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
		// listFiles returns null when /proc can't be listed; the list is then empty.
		File[] files = new File("/proc").listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			int pid;
			try {
				// Only directories named by a number are processes; entries such as "self" are
				// skipped.
				pid = Integer.parseInt(file.getName());
			} catch (NumberFormatException e) {
				continue;
			}
			// cmdline holds the NUL-separated arguments, and the first of them is the process
			// name.
			String name = readFirstLine("/proc/" + pid + "/cmdline");
			// Processes with an empty or unreadable cmdline, or with a path name such as
			// "/system/bin/x", fail the pattern and are left out.
			if (name != null && name.matches(PACKAGE_NAME)) {
				RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, null);
				// An unreadable oom_score_adj, or any value other than "0", counts as background.
				info.importance = "0".equals(readFirstLine("/proc/" + pid + "/oom_score_adj"))
						? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
				list.add(info);
			}
		}
		return list;
	}

	public static boolean isMyProcessInTheForeground() {
		RunningAppProcessInfo info = new RunningAppProcessInfo();
		// getMyMemoryState fills the record for the calling process only.
		ActivityManager.getMyMemoryState(info);
		return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * The first line of a /proc file up to its first NUL, or null when it can't be read.
	 */
	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();
			if (line == null) {
				return null;
			}
			// cmdline has no newline, so readLine returns the whole file; cutting at the first NUL
			// keeps the first argument, e.g. "com.example.app:remote\0--flag" gives
			// "com.example.app:remote".
			int end = line.indexOf('\0');
			return (end >= 0 ? line.substring(0, end) : line).trim();
		} catch (Exception e) {
			return null;
		} finally {
			// A failure to close is ignored, so the result already computed still returns.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
