/*
 * Deprecated module contract with two no-argument methods, applyOptions and registerComponents.
 */
package glide.module;

@Deprecated
public interface GlideModule {
    void applyOptions();

    void registerComponents();
}
