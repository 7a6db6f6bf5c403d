// Stand-in for the core library's guide, written from its callers: the root category of each plugin.
package eu.fenvilix.mrlibcore.guide;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MrLibGuideManager {
    private static final MrLibGuideManager INSTANCE = new MrLibGuideManager();
    private final Map<String, GuideCategory> categories = new LinkedHashMap<>();

    private MrLibGuideManager() {
    }

    public static MrLibGuideManager getInstance() {
        return INSTANCE;
    }

    public void registerPluginCategory(String pluginName, GuideCategory root) {
        categories.put(pluginName, root);
    }

    public Map<String, GuideCategory> getPluginCategories() {
        return categories;
    }
}
