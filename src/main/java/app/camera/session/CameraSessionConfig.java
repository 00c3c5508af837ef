/*
 * Holds a camera capture session setup (session type, output targets, executor and state callback)
 * behind one interface with two backings, chosen at construction. Before API 28, LegacySessionImpl
 * keeps the values in its own fields. From API 28 on, ModernSessionImpl builds a platform
 * SessionConfiguration and reads most values back from it. Output targets travel as
 * OutputConfigurationWrapper lists: toOutputConfigurations unwraps them into platform objects, and
 * the modern backing wraps the platform's list again. Equality and hashing of the outer object
 * defer wholly to the chosen backing, so two configs can be equal only when both were built on the
 * same branch.
 */
package app.camera.session;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import callbacks.StateCallbackWrapper;
import executors.ExecutorHolder;

public final class CameraSessionConfig {
    public final SessionConfigImpl sessionImpl;

    public static final class LegacySessionImpl implements SessionConfigImpl {
        /**
         * Stays null until setInputConfiguration stores a value. equals treats two nulls as equal,
         * and hashCode counts null as 0.
         */
        public DiscoverableFragment inputConfig = null;
        public final List<OutputConfigurationWrapper> outputConfigs;
        public final int sessionType;
        public final StateCallbackWrapper stateCallback;
        public final ExecutorHolder executor;

        public LegacySessionImpl(int i, ArrayList arrayList, ExecutorHolder executor, StateCallbackWrapper stateCallback) {
            this.sessionType = i;
            // The caller's list is copied before wrapping, so later changes to that list do not
            // reach this config, and the list handed out by getOutputConfigurations cannot be
            // modified.
            this.outputConfigs = Collections.unmodifiableList(new ArrayList(arrayList));
            this.stateCallback = stateCallback;
            this.executor = executor;
        }

        @Override
        public final DiscoverableFragment getInputConfiguration() {
            return this.inputConfig;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LegacySessionImpl)) {
                return false;
            }
            LegacySessionImpl legacySessionImpl = (LegacySessionImpl) obj;
            // Input configuration, session type and output count are compared first. The state
            // callback and executor take no part in equality.
            if (!Objects.equals(this.inputConfig, legacySessionImpl.inputConfig) || this.sessionType != legacySessionImpl.sessionType || this.outputConfigs.size() != legacySessionImpl.outputConfigs.size()) {
                return false;
            }
            // Outputs must match pairwise in the same order, so the same targets in a different
            // order are unequal.
            for (int i = 0; i < this.outputConfigs.size(); i++) {
                if (!this.outputConfigs.get(i).equals(legacySessionImpl.outputConfigs.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Mixes outputs, input and type with a multiply-by-31 step written as (x << 5) - x, in
            // wrapping int arithmetic. Example with no input: if the outputs hash to h, then a = h
            // ^ 31, combined = 31a, and the result is 961a ^ sessionType.
            int hashCode = this.outputConfigs.hashCode() ^ 31;
            DiscoverableFragment discoverableFragment = this.inputConfig;
            int combined = (discoverableFragment == null ? 0 : discoverableFragment.impl.configuration.hashCode()) ^ ((hashCode << 5) - hashCode);
            return ((combined << 5) - combined) ^ this.sessionType;
        }

        @Override
        public final int getSessionType() {
            return this.sessionType;
        }

        @Override
        public final CameraCaptureSession.StateCallback getStateCallback() {
            return this.stateCallback;
        }

        @Override
        public final List<OutputConfigurationWrapper> getOutputConfigurations() {
            return this.outputConfigs;
        }

        @Override
        public final Object getSessionObject() {
            return null;
        }

        @Override
        public final Executor getExecutor() {
            return this.executor;
        }

        @Override
        public final void setSessionParameters(CaptureRequest captureRequest) {
        }

        @Override
        public final void setInputConfiguration(DiscoverableFragment inputConfig) {
            // Session type 1 is the high-speed type named in the message. An input configuration
            // is rejected for it, and the stored value is left unchanged.
            if (this.sessionType == 1) {
                throw new UnsupportedOperationException("Method not supported for high speed session types");
            }
            this.inputConfig = inputConfig;
        }
    }

    public static final class ModernSessionImpl implements SessionConfigImpl {
        public final SessionConfiguration sessionConfig;
        public final List<OutputConfigurationWrapper> outputConfigs;

        public ModernSessionImpl(int i, ArrayList arrayList, ExecutorHolder executor, StateCallbackWrapper stateCallback) {
            // Each element must be an OutputConfigurationWrapper, or the unwrapping cast fails
            // before the platform object is built.
            this.sessionConfig = new SessionConfiguration(i, CameraSessionConfig.toOutputConfigurations(arrayList), executor, stateCallback);
            List<OutputConfiguration> outputConfigurations = this.sessionConfig.getOutputConfigurations();
            ArrayList arrayList2 = new ArrayList(outputConfigurations.size());
            // Re-wraps what the platform now holds rather than keeping the caller's wrappers,
            // choosing the implementation by OS level: 33 and up gets BudgetListFragment, 28 to 32
            // gets OutputConfigImplApi28, and lower levels get OutputConfigImpl. On API 30, for
            // example, each entry becomes an OutputConfigImplApi28. Null entries stay null in the
            // list.
            for (OutputConfiguration outputConfiguration : outputConfigurations) {
                OutputConfigurationWrapper outputConfigurationWrapper = null;
                if (outputConfiguration != null) {
                    int i2 = Build.VERSION.SDK_INT;
                    OutputConfigImpl outputConfigImplApi28 = i2 >= 33 ? new BudgetListFragment(outputConfiguration) : i2 >= 28 ? new OutputConfigImplApi28(new OutputConfigImplApi28.ConfigHolder(outputConfiguration)) : new OutputConfigImpl(new OutputConfigImpl.ConfigHolder(outputConfiguration));
                    outputConfigurationWrapper = new OutputConfigurationWrapper(outputConfigImplApi28);
                }
                arrayList2.add(outputConfigurationWrapper);
            }
            this.outputConfigs = Collections.unmodifiableList(arrayList2);
        }

        @Override
        public final DiscoverableFragment getInputConfiguration() {
            return DiscoverableFragment.wrap(this.sessionConfig.getInputConfiguration());
        }

        @Override
        public final boolean equals(Object obj) {
            // Equal only to another modern backing whose SessionConfiguration is equal. The
            // wrapped output list is not compared separately.
            if (obj instanceof ModernSessionImpl) {
                return Objects.equals(this.sessionConfig, ((ModernSessionImpl) obj).sessionConfig);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return this.sessionConfig.hashCode();
        }

        @Override
        public final int getSessionType() {
            return this.sessionConfig.getSessionType();
        }

        @Override
        public final CameraCaptureSession.StateCallback getStateCallback() {
            return this.sessionConfig.getStateCallback();
        }

        @Override
        public final List<OutputConfigurationWrapper> getOutputConfigurations() {
            return this.outputConfigs;
        }

        @Override
        public final Object getSessionObject() {
            return this.sessionConfig;
        }

        @Override
        public final Executor getExecutor() {
            return this.sessionConfig.getExecutor();
        }

        @Override
        public final void setSessionParameters(CaptureRequest captureRequest) {
            this.sessionConfig.setSessionParameters(captureRequest);
        }

        @Override
        public final void setInputConfiguration(DiscoverableFragment inputConfig) {
            // inputConfig must not be null, because its impl is dereferenced. Unlike the legacy
            // backing, there is no session-type check here.
            this.sessionConfig.setInputConfiguration(inputConfig.impl.configuration);
        }
    }

    public CameraSessionConfig(int i, ArrayList arrayList, ExecutorHolder executor, StateCallbackWrapper StateCallbackWrapper) {
        // SessionConfiguration is only available from API 28; older releases keep the values themselves.
        if (Build.VERSION.SDK_INT < 28) {
            this.sessionImpl = new LegacySessionImpl(i, arrayList, executor, StateCallbackWrapper);
        } else {
            this.sessionImpl = new ModernSessionImpl(i, arrayList, executor, StateCallbackWrapper);
        }
    }

    /**
     * Unwraps each wrapper's implementation into a platform OutputConfiguration, keeping the
     * order. An empty list gives an empty list, while a null or non-wrapper element throws.
     */
    public static ArrayList toOutputConfigurations(List list) {
        ArrayList arrayList = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add((OutputConfiguration) ((OutputConfigurationWrapper) it.next()).impl.getOutputConfiguration());
        }
        return arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CameraSessionConfig)) {
            return false;
        }
        return this.sessionImpl.equals(((CameraSessionConfig) obj).sessionImpl);
    }

    @Override
    public final int hashCode() {
        return this.sessionImpl.hashCode();
    }

    /**
     * Common view over both backings. getSessionObject yields the platform SessionConfiguration on
     * the modern path and null on the legacy one.
     */
    public interface SessionConfigImpl {
        DiscoverableFragment getInputConfiguration();

        Executor getExecutor();

        List<OutputConfigurationWrapper> getOutputConfigurations();

        Object getSessionObject();

        int getSessionType();

        CameraCaptureSession.StateCallback getStateCallback();

        void setInputConfiguration(DiscoverableFragment inputConfig);

        void setSessionParameters(CaptureRequest captureRequest);
    }
}
