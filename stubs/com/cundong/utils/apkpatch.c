/* Stand-in for libapkpatch.so, the native bspatch library that System.loadLibrary("apkpatch") loads: empty, as PatchUtils.java does its work. */
