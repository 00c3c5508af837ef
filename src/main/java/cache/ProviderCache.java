/*
 * Pairs an instance provider with a new, empty raw HashMap for each object; the Context argument
 * is accepted but not stored.
 */
package cache;

import android.content.Context;

import inject.InstanceProvider;

import java.util.HashMap;

import services.ProvidedService;

public final class ProviderCache {
    public final InstanceProvider<ProvidedService> provider;
    public final HashMap cache;

    public ProviderCache(Context context, InstanceProvider<ProvidedService> provider) {
        super();
        this.provider = provider;
        this.cache = new HashMap();
    }
}
