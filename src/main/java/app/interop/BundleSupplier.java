/*
 * Converts a SaveableRegistry's saved state into a Bundle for a StateRegistry.
 */
package app.interop;

import android.os.Bundle;

import app.saveable.SaveableRegistry;
import app.state.StateRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BundleSupplier implements StateRegistry.StateProvider {
    public final SaveableRegistry source;

    public BundleSupplier(SaveableRegistry source) {
        this.source = source;
    }

    @Override
    public final Bundle toBundle() {
        // performSave yields one list of values per key, and each list is stored under the same
        // key, so an empty map gives an empty bundle.
        Map<String, List<Object>> params = this.source.performSave();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            String key = entry.getKey();
            List<Object> value = entry.getValue();
            // An existing ArrayList is stored as is, and any other List is copied into a new
            // ArrayList, because the Bundle method only accepts that type.
            bundle.putParcelableArrayList(key, value instanceof ArrayList ? (ArrayList) value : new ArrayList(value));
        }
        return bundle;
    }
}
