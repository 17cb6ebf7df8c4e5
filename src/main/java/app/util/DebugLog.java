/*
 * When the loaded settings have debug mode on, finds the first stack frame outside this class and
 * java.lang.Thread and reads its class name and line number. With no config, or with debug mode
 * off, it returns at once.
 */
package app.util;

import app.config.SettingsManager;

public class DebugLog {

	public static void log(final String msg) {
		if(SettingsManager.getInstance().config != null && SettingsManager.getInstance().config.debugMode) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

			// First frame outside this class and java.lang.Thread, or null if there is none
			StackTraceElement caller = null;
			for(int i = 1; i < stacks.length; i++) {
				if(!stacks[i].getClassName().equals(DebugLog.class.getName())
						&& stacks[i].getClassName().indexOf("java.lang.Thread") != 0) {
					caller = stacks[i];
					break;
				}
			}

			if (caller != null) {
				caller.getClassName();
				caller.getLineNumber();
			}
		}
	}
}
