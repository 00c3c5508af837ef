/*
 * Holds a raw list of RegistryEntry records, each pairing a class with its ResourceEncoder. No
 * lookup is defined here.
 */
package app.registry;

import image.core.ResourceEncoder;

import java.util.ArrayList;

public final class ResourceRegistry
{
    public final ArrayList entries = new ArrayList();

    public static final class RegistryEntry<T>
    {
        public final Class<T> type;
        public final ResourceEncoder<T> encoder;

        public RegistryEntry(Class<T> type, ResourceEncoder<T> encoder)
        {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
