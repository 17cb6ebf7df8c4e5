package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.RuntimeEnvironment;

/**
 * Points the app at a stand-in server through its own setting: writes the keys that
 * CommunityApplication reads on non-release builds (PREFERENCE_BASE_URL_CACHE and its siblings)
 * into the app's default preferences file, before the Application is created. The test or
 * launcher must use {@code @LazyApplication(LazyLoad.ON)} and call this before
 * {@code RuntimeEnvironment.getApplication()}; the file goes where Robolectric puts the app's data
 * directory (its temp directory's "PACKAGE-dataDir").
 */
public final class AppSetup {
    private AppSetup() {}

    public static void pointAppAt(String packageName, String baseUrl) throws IOException {
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(dir);
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + entry("PREFERENCE_BASE_URL_CACHE", baseUrl)
                + entry("PREFERENCE_RESIDENT_WEB_URL_CACHE", baseUrl + "pages/")
                + entry("PREFERENCE_BASE_SHARE_URL_CACHE", baseUrl + "share/")
                + entry("PREFERENCE_BASE_URL_NAME_CACHE", "stand-in")
                + "</map>\n";
        Files.write(dir.resolve(packageName + "_preferences.xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String entry(String key, String value) {
        return "    <string name=\"" + key + "\">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</string>\n";
    }
}
