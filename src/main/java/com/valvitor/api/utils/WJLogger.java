/*
 * Logs every message to logcat at info level and, while isLog is true, also appends it with a
 * timestamp to a daily text file.
 */
package com.valvitor.api.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WJLogger {
	private static boolean isLog = false;
	
	private static String getLogFileName() 
    { // 文件名
        // The name is the date as yyyyMMdd, so each day gets its own file and later writes that
        // day append to it.
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()); 

		String datetimeToday = tempDate.format(new java.util.Date());
		return datetimeToday; 
    }

	public static void Write(String tag, String szLog) {
		Log.i(tag, szLog);
		if (isLog) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String dateText = dateformat.format(new Date());
			String log = String.format(Locale.getDefault(), "%s %s %s", dateText, tag, szLog);
			Write(log);
		}
	}
	
	private static void Write(String szLog) {
		try  {
			File file = new File(FileUtils.getFileLogPath(), getLogFileName() + ".txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opens the file in append mode and closes it on each call; an IOException is only
			// printed, never thrown to the caller.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
			bw.write(szLog);
			bw.write("\n");
			bw.flush();
			bw.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
	}
}
