// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Top-level keys of YAML files; a later load overrides an earlier one. */
public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    public void load(InputStream in) {
        Map<String, Object> loaded = in == null ? null : new Yaml().load(in);
        if (loaded != null) values.putAll(loaded);
    }

    /**
     * Bukkit follows dotted paths into nested sections; this does not.
     */
    public double getDouble(String path) {
        return values.get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
