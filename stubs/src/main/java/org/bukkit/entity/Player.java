// Stand-in for the Bukkit API (the Minecraft server is the host): an online player, with the offline-mode
// UUID of its name, an op flag and granted permissions; messages to it are printed as "[name] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final UUID id;
    private final Set<String> permissions = new LinkedHashSet<>();
    private boolean op;

    public Player(String name, World world) {
        super(name, new Location(world, 0, 64, 0));
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return true; }
    @Override public Player getPlayer() { return this; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op holds every permission in this stub, whereas on the server an op gets only
        // permissions whose default grants them to ops, and a permission set to false overrides
        // op.
        return op || permissions.contains(permission.toLowerCase());
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> infos = new LinkedHashSet<>();
        for (String permission : permissions) infos.add(new PermissionAttachmentInfo(permission));
        return infos;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }
}
