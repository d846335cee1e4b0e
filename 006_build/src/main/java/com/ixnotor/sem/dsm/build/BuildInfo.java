package com.ixnotor.sem.dsm.build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Build data stamped into the generated classes and spec files. The build properties ("branch",
 * "dsmVersion") are Java system properties set by the build, e.g. -Dbranch=main -DdsmVersion=1.0.
 */
public class BuildInfo
{
    /**
     * The newest modification time of srcDir and the files in it, as "yyyy/MM/dd HH:mm:ss", so
     * classes generated from the same sources carry the same timestamp.
     */
    public static String getBuildTimestamp(File srcDir) throws Exception
    {
        long newest = srcDir.lastModified();
        File[] files = srcDir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                newest = Math.max(newest, file.lastModified());
            }
        }
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(newest));
    }

    /**
     * Returns null when the property is not set.
     */
    public static String getBuildProperty(String key) throws Exception
    {
        return System.getProperty(key);
    }
}
