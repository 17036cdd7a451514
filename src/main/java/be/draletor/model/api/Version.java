package be.draletor.model.api;

/**
 * One entry of version.json: the lowest versionCode still supported for an app on a platform, with
 * the message and store URL shown when the installed app is older.
 */
public class Version {
    private String platform;
    private String applicationId;
    private int minVersion;
    private String message;
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
