package com.ixnotor.semsources.sources.windowsiis;

/**
 * Stand-in for the event collector's Windows IIS log types (the collector is not available). The
 * default file pattern and folder are this stand-in's choice: the IIS W3C log file names and the
 * IIS log folder on the C$ administrative share.
 */
public enum LogType {

    IIS("(u_)?ex\\d+\\.log", "C$/inetpub/logs/LogFiles");

    /** Picks the log files of a folder by a regular expression over their names. */
    public static class FileSelector {
        private final String pattern;

        FileSelector(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private final FileSelector fileSelector;
    private final String defaultFolderPath;

    LogType(String pattern, String defaultFolderPath) {
        this.fileSelector = new FileSelector(pattern);
        this.defaultFolderPath = defaultFolderPath;
    }

    public FileSelector getFileSelector() {
        return fileSelector;
    }

    public String getDefaultFolderPath() {
        return defaultFolderPath;
    }
}
