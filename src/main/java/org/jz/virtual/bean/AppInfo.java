package org.jz.virtual.bean;

/**
 * An app offered for download: its id, name, package and where its APK is (or will be) saved.
 */
public class AppInfo {
    public int id;
    public String name;
    public String packageName;
    public String downloadPath;
}
