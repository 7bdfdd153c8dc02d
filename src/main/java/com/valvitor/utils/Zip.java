/*
 * Extracts every entry of a zip file into a folder, creating directories as needed and streaming
 * each file through one reused 8 KB buffer. Entries are handled in stream order, so a rejected
 * entry stops extraction after earlier entries were already written.
 */
package com.valvitor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip (a face pack) into a folder.
 */
public class Zip {

	public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
		File outDir = new File(outPathString);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File target = new File(outDir, entry.getName());
				String outCanon = outDir.getCanonicalPath();
				String targetCanon = target.getCanonicalPath();
				// Canonical paths resolve ".." segments, and appending the separator stops a
				// sibling such as /out2 from passing as inside /out.
				if (!targetCanon.startsWith(outCanon + File.separator) && !targetCanon.equals(outCanon)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					// read returns -1 at the end of the current entry, which ends this copy loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
