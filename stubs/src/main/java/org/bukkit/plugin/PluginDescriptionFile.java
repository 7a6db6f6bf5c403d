// Stand-in for the Bukkit API (the Minecraft server is the host): a plugin's plugin.yml (name, version,
// main class, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Parses plugin.yml with no checks, so a missing name, version or main becomes the text "null",
 * where Bukkit throws InvalidDescriptionException.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Object> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        this.name = String.valueOf(yaml.get("name"));
        this.version = String.valueOf(yaml.get("version"));
        this.main = String.valueOf(yaml.get("main"));
        if (yaml.get("commands") instanceof Map) {
            ((Map<?, ?>) yaml.get("commands")).forEach((k, v) -> commands.put(String.valueOf(k), v));
        }
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Object> getCommands() { return commands; }
}
