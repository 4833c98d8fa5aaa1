/*
 * Extracts a native library packaged as a class-loader resource under lib/armeabi/ into a
 * per-library folder in the app's files directory, then loads it by absolute path. loadSo drives
 * the flow: copySoToDataDir picks the resource path from Build.CPU_ABI, clears older files
 * carrying the lib<name> prefix and creates the folder. It then calls copyLibFromAssets, which
 * opens the resource, and copyStream, which writes it to disk. A single shared instance keeps the
 * Context passed to the first getInstance call. The static isX86Device and hasNeonSupport checks
 * only read CPU information and are independent of loading.
 */
package com.alibaba.security.biometrics.jni.build;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import verify.log.VerifyLog;

/**
 * @hide
 */
public class NativeLibLoader {
    public static final String TAG = "d";
    /**
     * Created lazily by getInstance; once set, later Context arguments are ignored.
     */
    public static NativeLibLoader instance = null;
    public Context context;
    public final String ABI_X86 = "x86";
    public final String ABI_ARM64 = "arm64";
    public final String ARMEABI_LIB_PATH = "lib/armeabi/";
    public final String ABI_ARMEABI = "armeabi";
    public final String LIB_PATH = "lib/armeabi/";

    /**
     * Matches by case-sensitive name prefix, so prefix "libfoo" selects both "libfoo.so" and
     * "libfoobar.so".
     */
    private class PrefixFileFilter implements FileFilter {
        public String prefix = "";

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File f) {
            String fileName = f.getName();
            return fileName.startsWith(this.prefix);
        }
    }

    public NativeLibLoader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls still create one instance; the Context from that
     * first call is kept for the whole process.
     */
    public static synchronized NativeLibLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NativeLibLoader(context);
        }
        return instance;
    }

    /**
     * Deletes children before their directory because File.delete only removes an empty directory.
     */
    private void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
                return;
            }

            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                f.delete();
            }
        } else {
            VerifyLog.debug(TAG, "File to be delete is not found");
        }
    }

    /**
     * Only direct entries of f are matched. When f does not exist yet, as on a first run,
     * File.listFiles returns null and the loop throws a NullPointerException; it is caught and
     * logged here, so the caller carries on.
     */
    private void deleteByPrefix(File f, String prefix) {
        try {
            PrefixFileFilter filter = new PrefixFileFilter(prefix);
            File[] files = f.listFiles(filter);
            for (File deleteFile : files) {
                deleteRecursively(deleteFile);
            }
        } catch (Exception e) {
            String temp = e.toString();
            VerifyLog.logError(TAG, temp);
        }
    }

    /**
     * The exact match is tried first, then a case-insensitive substring test, so a value such as
     * "x86_64" also counts as x86.
     */
    @SuppressWarnings("deprecation")
    public static boolean isX86Device() {
        if ("x86".equalsIgnoreCase(Build.CPU_ABI) || "x86".equalsIgnoreCase(Build.CPU_ABI2)) {
            return true;
        }
        String abi = Build.CPU_ABI;
        if (abi != null && abi.toLowerCase().contains("x86")) {
            return true;
        }
        String abi2 = Build.CPU_ABI2;
        return abi2 != null && abi2.toLowerCase().contains("x86");
    }

    /**
     * Replaces outFile with the stream's full contents in 1024-byte chunks until read returns -1.
     * Closing the BufferedInputStream also closes the caller's stream. The result is true only if
     * the copy, the flushes and every close succeed.
     */
    private boolean copyStream(InputStream is, File outFile) {
        boolean ret = false;
        FileOutputStream os = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            // Removing the old file first makes createNewFile start from an empty file rather than
            // leave old bytes past the new length.
            if (outFile.exists()) {
                outFile.delete();
            }

            outFile.createNewFile();
            bis = new BufferedInputStream(is);
            os = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(os);
            byte[] buf = new byte[1024];
            while (true) {
                int size = bis.read(buf);
                if (size == -1) {
                    break;
                } else {
                    // write buf to bos.
                    bos.write(buf, 0, size);
                }
            }

            // Buffered bytes must reach the file before success is recorded.
            bos.flush();
            os.flush();
            ret = true;
        } catch (FileNotFoundException e) {
            String temp = e.toString();
            VerifyLog.logError(TAG, temp);
        } catch (IOException e) {
            String temp = e.toString();
            VerifyLog.logError(TAG, temp);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                String temp = e.toString();
                VerifyLog.logError(TAG, temp);
                // A failed close turns an otherwise finished copy into a failure.
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Builds lib<soName>.so and chooses the resource path from Build.CPU_ABI, where all three
     * accepted branches point into lib/armeabi/. For example, soName "foo" on "arm64-v8a" reads
     * "lib/armeabi/libfoo.so" and writes <dataDirectory>/<soFolder>/libfoo.so. Unlisted ABIs
     * return false before anything on disk is touched.
     */
    @SuppressWarnings("deprecation")
    private boolean copySoToDataDir(String dataDirectory, String soFolder, String soName) {
        boolean ret;
        String abiDir = Build.CPU_ABI;
        String soLibName = "lib" + soName + ".so";
        String debugStr = "copySo2DataLib, dataDirectory=" + dataDirectory + ", soFolder=" + soFolder + ", soName=" + soName + ", Build.CPU_ABI=" + abiDir + ",soLibName=" + soLibName;
        VerifyLog.debug(TAG, debugStr);

        String libPath;
        // This is an exact match, so "x86_64" fails here and in both prefix tests and ends in the
        // unsupported branch; "armeabi-v7a" passes the armeabi prefix test.
        if ("x86".equals(abiDir)) {
            libPath = "lib/armeabi/" + soLibName;
        } else if (abiDir.startsWith("armeabi")) {
            libPath = "lib/armeabi/" + soLibName;
        } else if (abiDir.startsWith("arm64")) {
            libPath = "lib/armeabi/" + soLibName;
        } else {
            VerifyLog.logError(TAG, "model is not support for the so:" + soName);
            return false;
        }

        ret = false;
        try {
            File sdFolder = new File(dataDirectory + File.separator + soFolder);
            File soFile = new File(sdFolder.toString() + File.separator + soLibName);
            // Stale copies are cleared before mkdirs, so a missing folder only produces a logged
            // exception inside deleteByPrefix.
            deleteByPrefix(sdFolder, "lib" + soName);
            sdFolder.mkdirs();
            // libPath is passed as the resource-path parameter, and soLibName only feeds the
            // not-found message.
            ret = copyLibFromAssets(dataDirectory, libPath, soLibName, soFile);
        } catch (Exception e) {
            String temp = e.toString();
            VerifyLog.logError(TAG, temp);
        }

        return ret;
    }

    /**
     * The resource is looked up through this class's class loader using the path in soLibName; a
     * null stream means it is not packaged and gives false. A null dataDirectory is only logged
     * and does not stop the copy.
     */
    private boolean copyLibFromAssets(String dataDirectory, String soLibName, String soName, File soFile) {
        boolean bRet = false;
        InputStream is = NativeLibLoader.class.getClassLoader().getResourceAsStream(soLibName);
        if (is != null) {
            if (dataDirectory == null) {
                VerifyLog.logError(TAG, "directory is null");
            }

            bRet = copyStream(is, soFile);
            try {
                is.close();
            } catch (IOException e) {
                String temp = e.toString();
                VerifyLog.logError(TAG, temp);
            }
        } else {
            String msg = "error: can't find " + soName + " in apk";
            VerifyLog.debug(TAG, msg);
        }
        return bRet;
    }

    /**
     * Check for NEON support.
     *
     * @return true if NEON is detected, false otherwise.
     */
    public static boolean hasNeonSupport() {
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader br;
        try {
            // If /proc/cpuinfo cannot be opened, NEON is reported as absent.
            fis = new FileInputStream("/proc/cpuinfo");
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    // only the first "features" line is inspected
                    if (line.startsWith("features")) {
                        for (String feature : line.split(" ")) {
                            // A line is lowercased and split on single spaces. Any token
                            // containing "neon" counts, and so does the exact token "asimd", which
                            // 64-bit ARM kernels list instead.
                            if (feature.contains("neon") || "asimd".equals(feature)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return false;
            } finally {
                br.close();
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the library to <filesDir>/<soName>_bak/lib<soName>.so on every call, even one already
     * loaded, and then loads that file. For example, "foo" loads filesDir/foo_bak/libfoo.so. The
     * result is true only if the copy succeeded, the file exists and System.load did not throw
     * UnsatisfiedLinkError.
     */
    public boolean loadSo(String soName) {
        boolean bRet;
        String librarySubdir = soName + "_bak";
        File sdFolder = context.getFilesDir();
        String msg = "loadSO" + soName;
        VerifyLog.debug(TAG, msg);
        bRet = copySoToDataDir(sdFolder.toString(), librarySubdir, soName);
        String debugStr;
        String soLibName;
        if (bRet) {
            soLibName = "lib" + soName + ".so";
            String soFullPath = librarySubdir + File.separator + soLibName;
            File soFile = new File(sdFolder.toString() + File.separator + soFullPath);
            // The file is checked again because a true result from the copy alone is not treated
            // as proof that the file is present.
            if (soFile.exists()) {
                try {
                    VerifyLog.debug(TAG, "System.load:" + soFile.toString());
                    // System.load needs an absolute file path, unlike System.loadLibrary, which
                    // searches only the app's native library directory.
                    System.load(soFile.toString());
                } catch (UnsatisfiedLinkError e) {
                    String temp = e.toString();
                    VerifyLog.logError(TAG, temp);
                    bRet = false;
                }
            } else {
                debugStr = String.format(Locale.ENGLISH, "error can't find %1$s lib in plugins_lib", soName);
                VerifyLog.debug(TAG, debugStr);
                bRet = false;
            }
        } else {
            soLibName = String.format(Locale.ENGLISH, "error copy %1$s lib fail", soName);
            VerifyLog.logError(TAG, soLibName);
            bRet = false;
        }
        return bRet;
    }
}
