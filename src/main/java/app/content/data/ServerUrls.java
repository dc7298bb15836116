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

    public static final String getProductionUrl() {
        return productionUrl;
    }

    public static final String getStagingUrl() {
        return stagingUrl;
    }

    public static final String getStagingPrefix() {
        return stagingPrefix;
    }
}
