/*
 * Plain serializable holder for version, platform and build strings.
 */
package be.draletor.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public String app_version;
    public String android;
    public String build;
}
