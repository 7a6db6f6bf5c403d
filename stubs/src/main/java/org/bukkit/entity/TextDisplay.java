// Stand-in for the Bukkit API (the Minecraft server is the host): floating text.
package org.bukkit.entity;

import org.bukkit.Location;

public class TextDisplay extends Entity {
    private String text = "";

    public TextDisplay(Location location) {
        super(EntityType.TEXT_DISPLAY, location);
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
