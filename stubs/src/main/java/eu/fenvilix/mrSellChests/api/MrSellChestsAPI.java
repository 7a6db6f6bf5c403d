// Stand-in for the sell-chest plugin's price API, written from its callers: the registered price providers.
package eu.fenvilix.mrSellChests.api;

import java.util.ArrayList;
import java.util.List;

public final class MrSellChestsAPI {
    private static final MrSellChestsAPI INSTANCE = new MrSellChestsAPI();
    private final List<PriceProvider> providers = new ArrayList<>();

    private MrSellChestsAPI() {
    }

    public static MrSellChestsAPI getInstance() {
        return INSTANCE;
    }

    public void registerPriceProvider(PriceProvider provider) {
        providers.add(provider);
    }

    public List<PriceProvider> getPriceProviders() {
        return new ArrayList<>(providers);
    }
}
