package app.content.data;

public abstract class ServerUrls {
    private static final String productionPrefix;
    private static final String productionUrl = "https://content.example";
    private static final String stagingPrefix;
    private static final String stagingUrl = "http://staging.content.example";

    static {
        String str = "";
        productionPrefix = str;
        stagingPrefix = str;
    }

    public static final String getProductionPrefix() {
        return productionPrefix;
    }

    /** The content server: the system property content.url where it is set (a stand-in on this machine), else production. */
    public static final String getProductionUrl() {
        return System.getProperty("content.url", productionUrl);
    }

    public static final String getStagingUrl() {
        return stagingUrl;
    }

    public static final String getStagingPrefix() {
        return stagingPrefix;
    }
}
