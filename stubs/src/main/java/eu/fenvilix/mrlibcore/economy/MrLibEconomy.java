// Stand-in for the core library's economy, written from its callers: balances per player, which the stand-in
// server's console sets.
package eu.fenvilix.mrlibcore.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public final class MrLibEconomy {
    private static final Map<UUID, Double> BALANCES = new HashMap<>();

    public enum EconomyType {
        VAULT
    }

    private MrLibEconomy() {
    }

    public static double getBalance(OfflinePlayer player, EconomyType type, String currency) {
        return BALANCES.getOrDefault(player.getUniqueId(), 0.0);
    }

    public static void setBalance(OfflinePlayer player, EconomyType type, String currency, double amount) {
        BALANCES.put(player.getUniqueId(), amount);
    }

    public static boolean has(OfflinePlayer player, EconomyType type, String currency, double amount) {
        return getBalance(player, type, currency) >= amount;
    }

    public static boolean withdraw(OfflinePlayer player, EconomyType type, String currency, double amount) {
        if (!has(player, type, currency, amount)) return false;
        setBalance(player, type, currency, getBalance(player, type, currency) - amount);
        return true;
    }

    public static boolean deposit(OfflinePlayer player, EconomyType type, String currency, double amount) {
        setBalance(player, type, currency, getBalance(player, type, currency) + amount);
        return true;
    }
}
