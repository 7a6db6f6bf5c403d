// Stand-in for the shop plugin's price API, written from its callers: the registered price providers.
package eu.fenvilix.mrultimateshop.api;

import java.util.ArrayList;
import java.util.List;

public final class MrUltimateShopAPI {
    private static final MrUltimateShopAPI INSTANCE = new MrUltimateShopAPI();
    private final List<PriceProvider> providers = new ArrayList<>();

    private MrUltimateShopAPI() {
    }

    public static MrUltimateShopAPI getInstance() {
        return INSTANCE;
    }

    public void registerPriceProvider(PriceProvider provider) {
        providers.add(provider);
    }

    public List<PriceProvider> getPriceProviders() {
        return new ArrayList<>(providers);
    }
}
