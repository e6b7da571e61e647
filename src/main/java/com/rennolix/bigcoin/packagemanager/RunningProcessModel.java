/*
 * Holds a snapshot of one running app process: its pid, first package name, icon, display label,
 * requested permissions, memory use in megabytes, start time and importance. The constructor that
 * takes a RunningAppProcessInfo and a Context fills these fields from PackageManager,
 * ActivityManager and the process's /proc stat file. The two copy constructors carry over only the
 * pid, package, label, memory, start time and end time. Helper checks compare the package name
 * against a history list or a list of system packages.
 */
package com.rennolix.bigcoin.packagemanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Debug.MemoryInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RunningProcessModel implements Serializable, Comparable<RunningProcessModel> {
    public static boolean SORT_TYPE = true;
    private static final long serialVersionUID = 1L;
    private int pid;
    private String packageName;
    private Drawable icon;
    private float memory;
    private String processName;
    private String[] permission;
    private long startTime;
    private String endTime;
    private int importantLevel;

    /**
     * Copies pid, package name, label, memory and start time. Icon, permissions and importance
     * stay at their defaults, and endTime is copied only when the source has one, otherwise it
     * stays null.
     */
    public RunningProcessModel(RunningProcessModel proc) {
        this.pid = proc.getPid();
        this.packageName = proc.getPackageName();
        this.processName = proc.getProcessName();
        this.memory = proc.getMemory();
        this.startTime = proc.getStartTime();
        if (proc.getEndTime() != null) {
            this.endTime = proc.getEndTime();
        }
    }

    /**
     * Makes the same copy as the one-argument constructor but takes endTime from the argument,
     * which may be null.
     */
    public RunningProcessModel(RunningProcessModel proc, String endTime) {
        this.pid = proc.getPid();
        this.packageName = proc.getPackageName();
        this.processName = proc.getProcessName();
        this.memory = proc.getMemory();
        this.startTime = proc.getStartTime();
        this.endTime = endTime;
    }

    public RunningProcessModel() {
    }

    /**
     * Each lookup is independent: a missing package or a failed start-time read only prints the
     * stack trace and leaves that field at its default (null or 0), so the object is still built.
     */
    public RunningProcessModel(RunningAppProcessInfo rapi, Context context) {
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        this.pid = rapi.pid;
        importantLevel = rapi.importance;
        // Only the first package of the process is used, so a process that hosts several packages
        // is recorded under that one.
        this.packageName = rapi.pkgList[0];
        try {
            this.icon = pm.getApplicationIcon(packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        Debug.MemoryInfo memoryInfoArray[] = am.getProcessMemoryInfo(new int[]{this.pid});
        MemoryInfo memoryInfo = memoryInfoArray[0];
        // Total PSS is reported in kilobytes, and dividing by 1024f gives megabytes; for example
        // 51200 kB becomes 50.0.
        this.memory = memoryInfo.getTotalPss() / 1024f;

        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    this.packageName, PackageManager.GET_META_DATA);
            // processName holds the app's display label, not the kernel process name.
            this.processName = pm.getApplicationLabel(applicationInfo).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.packageName, PackageManager.GET_PERMISSIONS);
            this.permission = packageInfo.requestedPermissions;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The start time comes from /proc in milliseconds since boot; any reflection or I/O
            // failure leaves it at 0.
            this.startTime = getStartTime(this.pid);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ******************************** Tìm thời gian khởi tạo tiến trình
     * ****************************************
     */
    private long getStartTime(int pid) throws IOException,
            IllegalAccessException, IllegalArgumentException,
            NoSuchFieldException, ClassNotFoundException,
            InvocationTargetException, NoSuchMethodException {

        long starttime = 0;
        String filename = "/proc/" + pid + "/stat";
        final BufferedReader reader = new BufferedReader(new FileReader(
                filename));
        try {
            String line = reader.readLine();
            // The command name in parentheses can itself contain spaces, so the line is cut at the
            // last ") " before splitting. The first token is then ")" and the state field is token
            // 1, which puts the start-time field (field 22 of the stat line, counted in clock
            // ticks) at index 20.
            final int endIndex = line.lastIndexOf(") ");
            line = line.substring(endIndex);
            final String[] values = line.split(" ");
            starttime = Long.parseLong(values[20]);

            // The clock-tick rate is read through reflection on libcore's sysconf with
            // _SC_CLK_TCK, because the tick count must be divided by it.
            final int scClkTck = Class.forName("libcore.io.OsConstants").getField("_SC_CLK_TCK").getInt(null);
            final Object libcoreOs = Class.forName("libcore.io.Libcore").getField("os").get(null);
            final Method sysconfMethod = libcoreOs.getClass().getMethod("sysconf", int.class);
            final long tck = ((Long) sysconfMethod.invoke(libcoreOs, scClkTck));

            // Converts ticks to milliseconds: 12345 ticks at 100 ticks per second give 123450 ms.
            // Multiplying before dividing keeps the sub-second part.
            starttime = (starttime * 1000) / tck;
        } finally {
            // The reader is closed even when parsing or reflection throws; the exception still
            // reaches the caller.
            reader.close();
        }
        return starttime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public float getMemory() {
        return memory;
    }

    public void setMemory(float memory) {
        this.memory = memory;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * ********************************** Kiểm tra lịch sử tiến trinfh đã tồn tại
     * hay chưa, so sánh packageName
     *****************************************
     */
    public boolean checkInListRunningProcess(
            List<RunningProcessModel> listRunningProcess) {
        // Linear scan that stops at the first element whose package name equals this one; an empty
        // list yields false.
        boolean value = false;
        for (int i = 0; i < listRunningProcess.size(); i++) {
            if (listRunningProcess.get(i).getPackageName()
                    .equals(packageName)) {
                value = true;
                break;
            }
        }
        return value;
    }

    public boolean isSystemProcess(ArrayList<String> listSystemProcess) {
        // Membership uses String equality through contains, so a null packageName matches only a
        // null entry.
        if (listSystemProcess.contains(packageName))
            return true;
        else
            return false;
    }

    /**
     ********************************* get Important Level of App Running  ****************************
     */

    public int getImportantLevel() {
        // Holds RunningAppProcessInfo.importance as captured at construction; the copy
        // constructors leave it at 0.
        return importantLevel;
    }

    public void setImportantLevel(int importantLevel) {
        this.importantLevel = importantLevel;
    }

    @Override
    public int compareTo(RunningProcessModel another) {
        return 0;
    }
}
