// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private UnmodifiableConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) value.spec = this;
    }

    /** Host-facing: the loaded file's content (null: every value reads its default). */
    public void setConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    private Object lookup(List<String> path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof UnmodifiableConfig table)) return null;
            node = table.valueMap().get(key);
        }
        return node;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only matter in written files; the stand-in reads files and never writes them. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more elements than pushed");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            return List.copyOf(path);
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unclosed push: " + currentPath);
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ForgeConfigSpec spec;

        /** reader turns the file's raw value into T, or null when it is of the wrong type or out of range. */
        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        /**
         * Falls back to the default when no config is set and reads the file on every call,
         * whereas Forge throws IllegalStateException before its config is loaded and caches the
         * value until reload.
         */
        public T get() {
            if (spec == null || spec.config == null) return defaultValue;
            Object raw = spec.lookup(path);
            T value = raw == null ? null : reader.apply(raw);
            return value == null ? defaultValue : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long)) return null;
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> {
                if (!(raw instanceof Number n)) return null;
                double v = n.doubleValue();
                return v >= min && v <= max ? v : null;
            });
        }
    }
}
