/*
 * Stand-in for MITE's I18n: translations come from the assets/<domain>/lang/en_US.lang files of the
 * domains the resource manager was given; an unknown key stays as it is.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class I18n {
    private static final Map<String, String> translations = new HashMap<>();

    public static void loadLanguageDomain(String domain) {
        InputStream in = I18n.class.getResourceAsStream("/assets/" + domain + "/lang/en_US.lang");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int separator = line.indexOf('=');
                if (!line.startsWith("#") && separator > 0) {
                    // Stored as read; the game rewrites %d and %f specifiers to %s.
                    translations.put(line.substring(0, separator), line.substring(separator + 1));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String getString(String key) {
        return translations.getOrDefault(key, key);
    }

    public static String getStringParams(String key, Object... params) {
        // A bad format throws here; the game returns an error string instead.
        return String.format(getString(key), params);
    }
}
