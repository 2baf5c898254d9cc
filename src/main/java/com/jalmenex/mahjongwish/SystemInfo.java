/*
 * Reports device hardware details: keys parsed from /proc/cpuinfo, system properties, and the
 * OpenGL ES vendor, renderer and version read through a throwaway EGL context. getHardware drives
 * it: the first call fills the cpuInfo cache, taking Hardware from /proc/cpuinfo when present,
 * otherwise from ro.hardware, refined for qcom by ro.hardware.chipname or, failing that, the GL
 * renderer string. Later calls read only the cache.
 */
package com.jalmenex.mahjongwish;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SystemInfo {
    private static String s_logTag = "SystemInfo";

    /**
     * Filled by getCpuInfo(String) on first use and not rebuilt afterwards.
     */
    private static Map<String, String> cpuInfo;
    private static Map<String, String> getCpuInfo() {
        Map<String, String> ret = new HashMap<String, String>();

        File f = new File("/proc/cpuinfo");
        if (f.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));

                String line;
                int procId = -1;
                int maxId = 0;
                while ((line = br.readLine()) != null) {
                    // A blank or one-character line ends a processor block, so the keys after it
                    // are stored without a CPU prefix.
                    if (line.length() <= 1) {
                        procId = -1;
                        continue;
                    }

                    // Only the first two parts are used, so text after a second ": " in a value is
                    // dropped; lines without the separator are skipped.
                    String[] vals = line.split(": ");
                    if (vals.length <= 1) {
                        // there is no key/value pair
                        continue;
                    }
                    vals[0] = vals[0].trim();
                    vals[1] = vals[1].trim();

                    if (!vals[0].equals("processor")) {
                        // Keys inside a processor block get an index prefix, and duplicates
                        // overwrite earlier ones: after "processor : 1", "BogoMIPS : 38.40" is
                        // stored as 1:BogoMIPS, while a Hardware line after a blank line is stored
                        // as plain Hardware.
                        ret.put((procId == -1 ? "" : procId + ":") + vals[0], vals[1]);
                    } else {
                        try {
                            procId = Integer.parseInt(vals[1]);
                            if (procId > maxId) {
                                maxId = procId;
                            }
                        } catch (NumberFormatException nfe) {
                            procId = -1;
                        }
                    }
                }
                // Highest processor index plus one: indices 0 to 7 give 8, and with no processor
                // lines it still reports 1.
                ret.put("processorCount", Integer.toString(maxId + 1));
            } catch (IOException e) {
                Log.e(s_logTag, "failed to read /proc/cpuinfo: " + e);
            }

            // Closed outside the try so the reader is released after a read error as well; a
            // failed open leaves br null.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                }
            }
        } else {
            Log.e(s_logTag, "failed to open /proc/cpuinfo!");
        }

        return ret;
    }

    private static String getCpuInfo(String key) {
        if (cpuInfo == null) {
            String hardwareName = getProp("ro.hardware");
            Log.i(s_logTag, "ro.hardware: " + hardwareName);
            // The GL fallback is used only when the chipname property is empty, since reading the
            // renderer needs the EGL probe.
            if (hardwareName.equals("qcom")) {
                hardwareName = getProp("ro.hardware.chipname");
                Log.i(s_logTag, "ro.hardware.chipname: " + hardwareName);
                if(hardwareName.isEmpty()) {
                    getGraphicsInformation();
                    hardwareName = OpenGLDevice;
                    Log.i(s_logTag, "Get from gles20: " + OpenGLDevice);
                }
            }
            else {
                Log.i(s_logTag, "No qcom");
            }
            cpuInfo = getCpuInfo();
            // The property-derived name is computed either way but used only when /proc/cpuinfo
            // has no Hardware line.
            if (!cpuInfo.containsKey("Hardware")) {
                cpuInfo.put("Hardware", hardwareName);
            }
        }

        if (cpuInfo.containsKey(key)) {
            return cpuInfo.get(key);
        } else {
            Log.e(s_logTag, "Cant get cpu info.");
            return "";
        }
    }

    public static String getHardware() {
        return getCpuInfo("Hardware");
    }

    public static String OpenGLVendor = "";
    public static String OpenGLDevice = "";
    public static String OpenGLDriver = "";
    private static String EGLErrorStatus = "UNSET";


    /**
     * Builds an 8x8 offscreen pbuffer with an OpenGL ES 2 context so glGetString has a current
     * context, then tears it down. Each failing step appends its name and eglGetError code to
     * EGLErrorStatus, and later steps still run.
     */
    private static void getGraphicsInformation() {
        int error = EGL14.eglGetError();
        // Assigned, not appended, so each call starts a fresh status, recording first any error
        // left from earlier EGL use.
        EGLErrorStatus = (error == EGL14.EGL_SUCCESS) ? "" : ("InitialEGLError = " + error + " ");

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGLErrorStatus += (display != EGL14.EGL_NO_DISPLAY) ? "" : "eglGetDisplay = " + EGL14.eglGetError() + " ";

        int[] version = new int[2];
        // Major and minor versions go to indices 0 and 1 of the same array.
        boolean initialized = EGL14.eglInitialize(display, version, 0, version, 1);
        EGLErrorStatus += initialized ? "" : "eglInitialize = " + EGL14.eglGetError() + " ";

        int[] configAttributes = {
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        };

        EGLConfig[]  eglConfigs = new EGLConfig[1];
        int[] numEglConfigs = new int[1];
        EGL14.eglChooseConfig(display, configAttributes, 0, eglConfigs, 0, eglConfigs.length, numEglConfigs, 0);
        // Without a config no surface or context can be made, so this is the one early exit,
        // terminating the display first.
        if (numEglConfigs[0] == 0) {
            EGLErrorStatus += "eglChooseConfig = " + EGL14.eglGetError() + " ";
            Log.e(s_logTag, "Did not find an EGL config");
            EGL14.eglTerminate(display);
            return;
        }
        EGLConfig config = eglConfigs[0];

        int[] attributes = {
            EGL14.EGL_WIDTH, 8,
            EGL14.EGL_HEIGHT, 8,
            EGL14.EGL_NONE
        };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, attributes, 0);
        EGLErrorStatus += (surface != EGL14.EGL_NO_SURFACE) ? "" : "eglCreatePbufferSurface = " + EGL14.eglGetError() + " ";

        int[] contextAttributes = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        EGLErrorStatus += (context != EGL14.EGL_NO_CONTEXT) ? "" : "eglCreateContext = " + EGL14.eglGetError() + " ";

        boolean madeCurrent = EGL14.eglMakeCurrent(display, surface, surface, context);
        EGLErrorStatus += madeCurrent ? "" : "eglMakeCurrent = " + EGL14.eglGetError() + " ";

        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        OpenGLVendor = GLES20.glGetString(GLES20.GL_VENDOR);
        OpenGLDevice = GLES20.glGetString(GLES20.GL_RENDERER);
        OpenGLDriver = GLES20.glGetString(GLES20.GL_VERSION);

        boolean openGLES3 = OpenGLDriver != null && OpenGLDriver.contains("OpenGL ES 3.");

        error = GLES20.glGetError();

        EGLErrorStatus += error != GLES20.GL_NO_ERROR ? ("gl error = " + error) : "getGraphicsInformation completed. ";

        // The context is released from the thread before the surface and context are destroyed and
        // the display terminated.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    /**
        * 获取系统属性
        */
    private static String getProp(String propName) {
        BufferedReader input = null;

        // method1
        try {
            String sysPropClassName = "android.os.SystemProperties";
            Class clazz = Class.forName(sysPropClassName);
            Method getter = clazz.getMethod("get", String.class);
            // Reaches SystemProperties.get by reflection; a null result becomes an empty string
            // and does not fall through to getprop.
            String ret = (String) getter.invoke(clazz, propName);
            if (ret != null) {
                return ret;
            }
            return "";
        } catch (Exception e) {
        }

        // method2
        java.lang.Process p = null;
        try {
            // Reached only when reflection throws; runs getprop with stderr merged into the output
            // and returns its first line.
            p = new ProcessBuilder()
                .command("/system/bin/getprop", propName)
                .redirectErrorStream(true)
                .start();

            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String ret = input.readLine();
            if (ret != null) {
                return ret;
            }
        } catch (Exception ex) {
            Log.i(s_logTag, "Unable to use getprop: " + ex);
        } finally {
            // The finally block closes the reader and destroys the process on every path,
            // including the early return.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

            if (p != null) {
                p.destroy();
            }
        }

        return "";
    }
}
