/*
 * Keeps the host package given to init in a static field; it is null until init runs.
 */
package mercury.data.provider;

/**
 * Keeps the host package, the authority prefix of the news providers.
 */
public class NewsProviderManager {
    public static String packageName;

    public static void init(String hostPackageName) {
        packageName = hostPackageName;
    }
}
