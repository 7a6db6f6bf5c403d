/*
 * Creates a MrUltimateShopIntegration for the plugin and runs its register step in one static
 * call.
 */
package eu.fenvilix.mrultimategenerators.integrations;

import eu.fenvilix.mrultimategenerators.MrUltimateGenerators;

public class MrUltimateShopHook {

    public static void register(MrUltimateGenerators plugin) {
        new MrUltimateShopIntegration(plugin).register();
    }
}
