// Stand-in for com.cundong.utils.PatchUtils (the native bspatch library that applies a binary diff to the installed apk); hands the work to io.sigpipe:jbsdiff.
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class PatchUtils {

	public static int patch(String oldApkPath, String newApkPath, String patchPath) {
		try {
			byte[] oldBytes = Files.readAllBytes(new File(oldApkPath).toPath());
			byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
			OutputStream out = new FileOutputStream(newApkPath);
			try {
				Patch.patch(oldBytes, patchBytes, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
