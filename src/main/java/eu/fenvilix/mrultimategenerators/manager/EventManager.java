/*
 * Runs timed server-wide events defined in events.yml: a repeating check starts a random
 * configured event when the clock matches one of the listed times, and each event shows a
 * counting-down boss bar and sends start and end messages. The activeEvent field holds the single
 * running event. startEvent sets it and endEvent clears it, while isEventActive and getEventValue
 * expose it. The constructor loads the config before scheduling auto-start. reloadConfig cancels
 * the old auto-start task before scheduling a new one, so two timers never check the times
 * together.
 */
package eu.fenvilix.mrultimategenerators.manager;

import eu.fenvilix.mrlibcore.scheduler.MrLibScheduler;
import eu.fenvilix.mrlibcore.utils.MrLibColors;
import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class EventManager {

    private final MrUltimateGenerators plugin;
    private YamlConfiguration eventConfig;
    private File eventFile;

    /**
     * Null while no event runs; startEvent does nothing while it is set, so at most one event runs
     * at a time.
     */
    private ActiveEvent activeEvent;
    private MrLibScheduler.MrLibTask eventTask;
    private MrLibScheduler.MrLibTask autoStartTask;
    private BossBar eventBossBar;

    public EventManager(MrUltimateGenerators plugin) {
        this.plugin = plugin;
        loadConfig();
        startAutoEventScheduler();
    }

    private void loadConfig() {
        eventFile = new File(plugin.getDataFolder(), "events.yml");
        if (!eventFile.exists()) {
            // The bundled default is copied only when the file is missing, so a user's edited file
            // is kept.
            plugin.saveResource("events.yml", false);
        }
        eventConfig = YamlConfiguration.loadConfiguration(eventFile);
    }

    public void reloadConfig() {
        loadConfig();
        if (autoStartTask != null) {
            autoStartTask.cancel();
        }
        startAutoEventScheduler();
    }

    private void startAutoEventScheduler() {
        if (!eventConfig.getBoolean("MrUltimateGenerators.Enabled", true)) {
            return;
        }

        // Expected as a comma-separated list such as "12:00, 18:30"; a missing or empty value
        // disables auto-start entirely.
        String timesString = eventConfig.getString("MrUltimateGenerators.Tournaments-Starting", "");
        if (timesString.isEmpty()) {
            return;
        }

        String[] times = timesString.split(",");

        // Runs immediately, then every 1200 ticks, which is 60 seconds at 20 ticks per second, so
        // each listed minute is normally checked once.
        autoStartTask = MrLibScheduler.runTaskTimer(plugin, () -> {
            Calendar now = Calendar.getInstance();
            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            int currentMinute = now.get(Calendar.MINUTE);

            for (String timeStr : times) {
                int hour;
                int minute;
                try {
                    // An entry "9" parses as hour 9, minute 0, and "18:30" as hour 18, minute 30;
                    // an entry that is not a number logs a warning and is skipped.
                    String[] timeParts = timeStr.trim().split(":");
                    hour = Integer.parseInt(timeParts[0]);
                    minute = timeParts.length > 1 ? Integer.parseInt(timeParts[1]) : 0;
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Invalid event time format: " + timeStr);
                    continue;
                }

                if (currentHour == hour && currentMinute == minute) {
                    // At a matching time while an event is already running, nothing starts; after
                    // starting one, the loop stops so a duplicate time cannot start a second.
                    if (activeEvent == null) {
                        startRandomEvent();
                        break;
                    }
                }
            }
        }, 0L, 1200L);
    }

    public void startEvent(String eventId) {
        if (activeEvent != null) {
            return;
        }

        ConfigurationSection eventSection = eventConfig.getConfigurationSection("MrUltimateGenerators.Events." + eventId);
        if (eventSection == null) {
            plugin.getLogger().warning("Event with ID " + eventId + " not found!");
            return;
        }

        // activeEvent must be set before the next steps, because the boss bar, the messages and
        // the timer all read it.
        activeEvent = new ActiveEvent(eventId, eventSection);

        createBossBar();

        sendEventMessages("Start");

        startEventTimer();
    }

    public void startRandomEvent() {
        List<String> availableIds = getAvailableEventIds();
        if (availableIds.isEmpty()) {
            return;
        }

        // Picks uniformly among the top-level keys under Events.
        String eventId = availableIds.get(new Random().nextInt(availableIds.size()));
        startEvent(eventId);
    }

    public void endEvent() {
        if (activeEvent == null) {
            return;
        }

        if (eventTask != null) {
            eventTask.cancel();
            eventTask = null;
        }

        if (eventBossBar != null) {
            eventBossBar.removeAll();
            eventBossBar = null;
        }

        // Messages are sent before activeEvent is cleared, because sendEventMessages reads the
        // event's id and settings.
        sendEventMessages("End");

        activeEvent = null;
    }

    private void createBossBar() {
        if (!activeEvent.bossbarEnabled) {
            return;
        }

        BarColor color;
        try {
            // Unknown color names fall back to RED and unknown styles to SOLID; the default bar
            // type "PROGRESS" is not a BarStyle constant, so it also ends up SOLID.
            color = BarColor.valueOf(activeEvent.bossbarColor.toUpperCase());
        } catch (IllegalArgumentException e) {
            color = BarColor.RED;
        }

        BarStyle style;
        try {
            style = BarStyle.valueOf(activeEvent.bossbarType.toUpperCase());
        } catch (IllegalArgumentException e) {
            style = BarStyle.SOLID;
        }

        // At creation, [EndEvent] shows the full duration in minutes.
        String message = activeEvent.bossbarMessage.replace("[EndEvent]", String.valueOf(activeEvent.timeToEnd));
        eventBossBar = Bukkit.createBossBar(MrLibColors.colorize(message), color, style);
        eventBossBar.setProgress(1.0);

        // Only players online at this moment are added to the bar.
        for (Player player : Bukkit.getOnlinePlayers()) {
            eventBossBar.addPlayer(player);
        }
    }

    private void startEventTimer() {
        eventTask = MrLibScheduler.runTaskTimer(plugin, new Runnable() {
            // Counts seconds, since the task runs every 20 ticks; for example, a 15-minute event
            // starts at 900.
            private int timeLeft = activeEvent.timeToEnd * 60;

            @Override
            public void run() {
                timeLeft--;

                if (eventBossBar != null) {
                    // After the first run, 899 / 900 gives about 0.999; Math.max keeps the
                    // progress from going below zero.
                    double progress = (double) timeLeft / (activeEvent.timeToEnd * 60);
                    eventBossBar.setProgress(Math.max(0, progress));

                    // Rounds up to whole minutes: 899 seconds shows 15, 840 shows 14, and 1 shows
                    // 1.
                    String message = activeEvent.bossbarMessage.replace("[EndEvent]", String.valueOf((timeLeft + 59) / 60));
                    eventBossBar.setTitle(MrLibColors.colorize(message));
                }

                if (timeLeft <= 0) {
                    // endEvent cancels this same task, so it stops repeating.
                    endEvent();
                }
            }
        }, 0L, 20L);
    }

    private void sendEventMessages(String type) {
        List<String> messages = activeEvent.getMessages(type);
        // Without configured lines, one broadcast is built from the plugin's message text, with
        // [id] replaced by the event id.
        if (messages == null || messages.isEmpty()) {
            String msgKey = type.equals("Start") ? "Event-Started" : "Event-Ended";
            String defaultMsg = type.equals("Start") ? "&fEvent &e&l[id] &fhas started!" : "&fEvent &e&l[id] &fhas ended!";
            String msg = plugin.getMessage(msgKey, defaultMsg).replace("[id]", activeEvent.id);
            Bukkit.broadcastMessage(msg);
            return;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String message : messages) {
                // [EndEvent] is always the full configured duration, also in End messages.
                String processed = message.replace("[EndEvent]", String.valueOf(activeEvent.timeToEnd));
                player.sendMessage(MrLibColors.colorize(processed));
            }
        }
    }

    public List<String> getAvailableEventIds() {
        ConfigurationSection section = eventConfig.getConfigurationSection("MrUltimateGenerators.Events");
        if (section == null) {
            return Collections.emptyList();
        }
        // Only direct children are listed, copied into a new mutable list.
        return new ArrayList<>(section.getKeys(false));
    }

    public boolean isEventActive(EventType type) {
        // A null type asks whether any event is running at all.
        if (type == null) {
            return activeEvent != null;
        }
        return activeEvent != null && activeEvent.type == type;
    }

    public double getEventValue() {
        // Returns 1.0 when no event is running.
        return activeEvent != null ? activeEvent.value : 1.0;
    }

    public void shutdown() {
        // Unlike endEvent, this sends no end messages and leaves activeEvent set.
        if (eventTask != null) {
            eventTask.cancel();
        }
        if (autoStartTask != null) {
            autoStartTask.cancel();
        }
        if (eventBossBar != null) {
            eventBossBar.removeAll();
        }
    }

    public enum EventType {
        DOUBLE_DROPS,
        SPEEDBOOST,
        SELLBOOST,
        UPGRADEDISCOUNT,
        REPAIRDISCOUNT,
        SHOP_DISCOUNT
    }

    /**
     * Settings are read once when the event starts, so config edits made during the event do not
     * change it.
     */
    public static class ActiveEvent {
        public final String id;
        public final EventType type;
        public final double value;
        public final int timeToEnd;
        public final boolean bossbarEnabled;
        public final String bossbarType;
        public final String bossbarColor;
        public final String bossbarMessage;
        private final ConfigurationSection config;

        public ActiveEvent(String id, ConfigurationSection config) {
            this.id = id;
            this.config = config;
            this.type = EventType.valueOf(config.getString("Type", "SELLBOOST").toUpperCase());
            // The value is read as a string and parsed, so a non-numeric Value throws
            // NumberFormatException.
            this.value = Double.parseDouble(config.getString("Value", "1.0"));
            this.timeToEnd = config.getInt("Time-to-End", 15);

            ConfigurationSection bb = config.getConfigurationSection("Bossbar");
            // With no Bossbar section, the bar is enabled with the default type, color and empty
            // message.
            this.bossbarEnabled = bb == null || bb.getBoolean("Enabled", true);
            this.bossbarType = bb != null ? bb.getString("Type", "PROGRESS") : "PROGRESS";
            this.bossbarColor = bb != null ? bb.getString("Color", "RED") : "RED";
            this.bossbarMessage = bb != null ? bb.getString("Message", "") : "";
        }

        /**
         * Reads Messages.Start or Messages.End under this event's own section.
         */
        public List<String> getMessages(String type) {
            return config.getStringList("Messages." + type);
        }
    }
}
