/*
 * Only the value types and define methods shown exist, and the Builder has no push or pop, so each
 * path is written out in full with dots.
 */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Stand-in for Forge's ForgeConfigSpec: the values a mod defines, kept in a TOML file. On load a
 * missing entry is written with its default and comment, a value out of range is clamped, any
 * other wrong value falls back to its default, and the file is saved if anything changed.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file into the values, correcting and saving it as needed. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean changed = !Files.exists(file);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                Object stored = raw == null ? value.defaultValue : value.correct(raw);
                value.load(stored);
                if (!stored.equals(raw)) {
                    config.set(value.path, stored);
                    changed = true;
                }
                if (!Objects.equals(config.getComment(value.path), value.comment)) {
                    config.setComment(value.path, value.comment);
                    changed = true;
                }
            }
            // Saves the corrections over the file with no backup, where Forge first copies an
            // incorrect file aside.
            if (changed) {
                config.save();
            }
        }
    }

    /**
     * Defines values in order; a comment belongs to the next value defined.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, takeComment(null)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue, takeComment("Allowed Values: "
                    + String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()))));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private String takeComment(String extra) {
            List<String> lines = new ArrayList<>(Arrays.asList(comment));
            if (extra != null) {
                lines.add(extra);
            }
            comment = new String[0];
            return lines.stream().map(line -> " " + line).reduce((a, b) -> a + "\n" + b).orElse(null);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /**
     * One value: its path, its default in the form the file stores, and what was loaded.
     */
    public abstract static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final Object defaultValue;
        final String comment;
        T value;

        ConfigValue(String path, Object defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The value to store for what the file holds: itself, clamped, or the default. */
        abstract Object correct(Object raw);

        void load(Object stored) {
            value = fromStored(stored);
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object stored) {
            return (T) stored;
        }

        @Override
        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before config is loaded");
            }
            return value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number number ? Math.max(min, Math.min(max, number.doubleValue())) : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Boolean ? raw : defaultValue;
        }
    }

    /** Stored as the constant's name. */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(String path, T defaultValue, String comment) {
            super(path, defaultValue.name(), comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        Object correct(Object raw) {
            // Only an exact constant name passes here, so a lower-case name is reset to the
            // default, while Forge's defineEnum matches names ignoring case.
            return Arrays.stream(type.getEnumConstants()).anyMatch(c -> c.name().equals(raw)) ? raw : defaultValue;
        }

        @Override
        T fromStored(Object stored) {
            return Enum.valueOf(type, (String) stored);
        }
    }
}
