/*
 * Only float entries are handled: each is saved with an F: prefix, and the load step skips every
 * type prefix and reads all values as text, while Placebo's Configuration also reads and writes
 * other types.
 */
package dev.shadowsoffire.placebo.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Placebo's Configuration: a text file of categories holding typed entries,
 *
 * <pre>
 * category {
 *     # comment
 *     F:name=1.0
 * }
 * </pre>
 *
 * A missing entry is created at its default, a value out of its range is clamped, and either
 * marks the file as changed until it is saved.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Entry>> categories = new LinkedHashMap<>();
    private String title;
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        if (!file.exists()) {
            changed = true;
            return;
        }
        try {
            load(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(List<String> lines) {
        Map<String, Entry> category = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.endsWith("{")) {
                String name = line.substring(0, line.length() - 1).trim().replace("\"", "");
                category = categories.computeIfAbsent(name, k -> new LinkedHashMap<>());
            } else if (line.equals("}")) {
                category = null;
            } else if (category != null && line.contains("=")) {
                String key = line.substring(0, line.indexOf('='));
                key = key.substring(key.indexOf(':') + 1).trim();
                category.put(key, new Entry(line.substring(line.indexOf('=') + 1).trim(), null));
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        Map<String, Entry> entries = categories.computeIfAbsent(category, k -> new LinkedHashMap<>());
        Entry entry = entries.get(name);
        float value;
        try {
            value = entry == null ? defaultValue : Float.parseFloat(entry.value);
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        float clamped = Math.max(minValue, Math.min(maxValue, value));
        String text = Float.toString(clamped);
        if (entry == null || !text.equals(entry.value)) {
            changed = true;
        }
        // The clamped text replaces the stored value, so an out-of-range entry is rewritten on
        // save; Placebo's getFloat returns the clamped number but keeps the stored text as it was
        // read.
        entries.put(name, new Entry(text, comment + "\n[range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]"));
        return clamped;
    }

    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        StringBuilder out = new StringBuilder();
        if (title != null) {
            out.append("# ").append(title).append("\n\n");
        }
        categories.forEach((category, entries) -> {
            out.append('"').append(category).append("\" {\n");
            entries.forEach((name, entry) -> {
                if (entry.comment != null) {
                    entry.comment.lines().forEach(line -> out.append("    # ").append(line).append('\n'));
                }
                out.append("    F:").append(name).append('=').append(entry.value).append("\n\n");
            });
            out.append("}\n\n");
        });
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.writeString(file.toPath(), out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        changed = false;
    }

    private record Entry(String value, String comment) {
    }
}
