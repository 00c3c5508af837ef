/*
 * Supplies either a new RendererCapabilities built from an owner and an environment, or a restored
 * saveable value, depending on kind. On the restore path the first field is an optional snapshot
 * and the second is a fallback. The snapshot's stored value is updated before the fallback is
 * considered.
 */
package app.ui;

import common.Empty;
import functions.Function;
import functions.Provider;
import saveable.Environment;
import saveable.Owner;
import state.Restorer;
import state.Snapshot;
import app.backup.ObserverList;
import app.saver.Saveable;

public final class ProviderFactory implements Provider {
    public final int kind;
    public final Object first;
    public final Object second;

    public ProviderFactory(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Empty empty = Empty.INSTANCE;
                Environment environment = (Environment) this.second;
                Owner owner = (Owner) this.first;
                RendererCapabilities capabilities = new RendererCapabilities(owner, empty, environment);
                return capabilities;
            default:
                // A null snapshot skips straight to returning the second field.
                Snapshot snapshot = (Snapshot) this.first;

                Saveable value;
                if (snapshot != null) {
                    ObserverList observers = snapshot.observers;
                    if (observers.isEmpty()) {
                        value = snapshot.value;
                    } else {
                        Saveable current = snapshot.value;
                        // Every observer gets the same Restorer in list order, and the value read
                        // after the loop is whatever the restorer holds once the last observer has
                        // run.
                        Object restorer = new Restorer(current);
                        int size = observers.size();
                        for (int i = 0; i < size; i++) {
                            ((Function) observers.get(i)).invoke(restorer);
                        }

                        Saveable restored = ((Restorer) restorer).value;
                        value = restored;
                    }

                    // The result is written back even when it is null. For example, a null value
                    // with no observers leaves snapshot.value null and returns the fallback.
                    snapshot.value = value;
                    if (value != null) {
                        return value;
                    }
                }

                value = (Saveable) this.second;
                return value;
        }
    }
}
