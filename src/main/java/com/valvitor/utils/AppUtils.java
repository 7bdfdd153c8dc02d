/*
 * Holds one static reference to the download service, shared by every caller in the process.
 */
package com.valvitor.utils;

import com.valvitor.service.DownFaceService;

public class AppUtils {
	/**
	 * The running face-pack download service; DownFaceService stores itself here on each start
	 * command.
	 */
	public static DownFaceService downService;
}
