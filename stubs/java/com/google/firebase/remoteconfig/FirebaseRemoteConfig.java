// Stand-in for firebase-config's FirebaseRemoteConfig: the real values come from Google's
// servers. Here they are what a setting publishes in the Java properties file named by the
// system property "firebase.remoteconfig.file", read again on every lookup.
package com.google.firebase.remoteconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * false when the key has no value, as before any fetch; "true", "1", "yes", "y" and "on" (any
     * case) are true.
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase(Locale.ROOT);
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("y")
                || value.equals("on");
    }

    /**
     * "" when the key has no value, as before any fetch.
     */
    public String getString(String key) {
        String value = load().getProperty(key);
        return value == null ? "" : value;
    }

    private static Properties load() {
        Properties properties = new Properties();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return properties;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            // Nothing published: every key has no value.
            properties.clear();
        }
        return properties;
    }
}
