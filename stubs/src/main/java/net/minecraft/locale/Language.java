// Stand-in for Minecraft class net.minecraft.locale.Language: the en_us texts of each namespace's lang file (assets/<namespace>/lang/en_us.json).
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static final Map<String, Map<String, String>> BY_NAMESPACE = new HashMap<>();
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The text for a key such as entity.workersmod.worker, or null when no lang file has it. */
    public static synchronized String get(String key) {
        String[] parts = key.split("\\.");
        if (parts.length < 2) return null;
        return BY_NAMESPACE.computeIfAbsent(parts[1], Language::load).get(key);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return map;
            Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) map.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        } catch (IOException e) {
            // no lang file: keys show as they are
        }
        return map;
    }
}
