// Stand-in for the core library's holograms, written from its callers: each named hologram is one text display,
// tagged with the metadata "MrLibCore-Hologram".
package eu.fenvilix.mrlibcore.holograms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.TextDisplay;

public final class MrLibHologramManager {
    private static final MrLibHologramManager INSTANCE = new MrLibHologramManager();
    private final Map<String, TextDisplay> holograms = new HashMap<>();

    private MrLibHologramManager() {
    }

    public static MrLibHologramManager getInstance() {
        return INSTANCE;
    }

    /** False too when its display was removed from the world by other means. */
    public boolean hologramExists(String name) {
        TextDisplay display = holograms.get(name);
        return display != null && display.isValid();
    }

    public void createHologram(String name, Location location, List<String> lines) {
        deleteHologram(name);
        TextDisplay display = location.getWorld().spawn(location, TextDisplay.class);
        display.setMetadata("MrLibCore-Hologram", name);
        display.setText(String.join("\n", lines));
        holograms.put(name, display);
    }

    public void updateHologram(String name, List<String> lines) {
        TextDisplay display = holograms.get(name);
        if (display != null) display.setText(String.join("\n", lines));
    }

    public void deleteHologram(String name) {
        TextDisplay display = holograms.remove(name);
        if (display != null) display.remove();
    }
}
