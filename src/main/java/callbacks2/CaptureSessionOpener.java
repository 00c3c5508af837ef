/*
 * Holds three untyped values and reads them according to which of three callback interfaces is
 * invoked, so one object type can act as a consent-success listener, a future converter or a
 * future resolver. As a converter, apply takes the resolved surface list and works under the
 * capture session's lock. It checks the session state, maps deferred surfaces to real ones, builds
 * output configurations, session parameters and an optional input configuration, and hands them to
 * the session opener. As a resolver, attachCompleter schedules a kind-0 DispatchRunnable that
 * binds the renderer and settles the completer.
 */
package callbacks2;

import app.camera.capture.CaptureRequestBuilder;
import app.camera.capture.CaptureSession;
import app.camera.capture.CompositeStateCallback;
import app.camera.capture.FallbackRunnable;
import app.camera.capture.SessionOpener;
import app.camera.capture.StateCallbackWrapper;
import app.camera.capture.SynchronizedSession;

import app.camera.options.Camera2OptionsImpl;

import app.camera.session.CameraSessionConfig;
import app.camera.session.InputConfigWrapper;
import app.camera.session.OutputConfigWrapper;

import app.core.CameraSettings;
import app.core.Logger2;

import app.executor.SerialExecutor;

import app.runtime.Camera2Options;
import app.runtime.RequestConfigurator;

import app.tags.MutableOptionsMap;
import app.tags.OptionsMap;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Build;
import android.util.ArrayMap;
import android.view.Surface;

import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;

import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import app.concurrent.adapter.CallbackToFutureAdapter;

import app.concurrent.futures.Converter;
import app.concurrent.futures.Futures;

import app.concurrent.ListenableFuture;

public final class CaptureSessionOpener implements CallbackToFutureAdapter.Resolver, ConsentInformation.OnConsentInfoUpdateSuccessListener, Converter {
    /**
     * The roles of these fields depend on the entry point: apply reads them as CaptureSession,
     * SessionConfig and CameraDevice, attachCompleter as OutputConfigImpl, CameraSettings and Map,
     * and onConsentInfoUpdateSuccess as a_2, Activity and a_3; mismatched constructor arguments
     * fail with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public CaptureSessionOpener(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // Forwards all three fields, with second cast to Activity and third to a_3, to the static
        // b method of a_2; nothing else happens here.
        com.applovin.impl.privacy.cmp.a_2.a_3 callback = (com.applovin.impl.privacy.cmp.a_2.a_3) this.third;
        com.applovin.impl.privacy.cmp.a_2.b((com.applovin.impl.privacy.cmp.a_2) this.first, (Activity) this.second, callback);
    }

    @Override
    public ListenableFuture apply(Object obj) {
        CaptureSession captureSession = (CaptureSession) this.first;
        SessionConfig sessionConfiguration = (SessionConfig) this.second;
        CameraDevice cameraDevice = (CameraDevice) this.third;
        // The resolved surfaces, expected in the same order as captureSession.deferrableSurfaces.
        List list = (List) obj;
        Object lock;
        lock = captureSession.lock;
        ListenableFuture<Void> future;
        // The state check and every mutation below run while holding the session lock. Failures
        // are returned as already-failed futures rather than thrown.
        synchronized (lock) {
            int ordinal = captureSession.state.ordinal();
            // Ordinals 0, 2 and 7 fail with IllegalStateException. Of the rest, only ordinal 3
            // goes on to open, and any other ordinal, such as 5, yields a CancellationException
            // future without touching the surface map.
            if (ordinal != 0 && ordinal != 7 && ordinal != 2) {
                if (ordinal != 3) {
                    String message = "openCaptureSession() not execute in state: " + captureSession.state;
                    CancellationException exception = new CancellationException(message);
                    future = new Futures.ImmediateFailure<>(exception);
                } else {
                    // Cleared first so mappings from an earlier attempt don't survive; entry i
                    // pairs deferrableSurfaces.get(i) with list.get(i), so the two lists must line
                    // up by index.
                    captureSession.surfaceMap.clear();
                    for (int i = 0; i < list.size(); i++) {
                        captureSession.surfaceMap.put((DeferrableSurface) captureSession.deferrableSurfaces.get(i), (Surface) list.get(i));
                    }
                    captureSession.setState(CaptureSession.State.OPENING);
                    Logger2.debug("CaptureSession", "Opening capture session.");
                    CaptureSession.SessionCallback sessionCallback = captureSession.stateCallback;
                    List<CameraCaptureSession.StateCallback> stateCallbacks = sessionConfiguration.d;
                    // The session's own callback comes first, followed by an adapter over the
                    // callbacks listed in the session config, and both are combined into one
                    // composite.
                    List callbackList = Arrays.asList(new SynchronizedSession.StateCallback[]{sessionCallback, new CompositeStateCallback.Adapter(stateCallbacks)});
                    CompositeStateCallback compositeCallback = new CompositeStateCallback(callbackList);
                    Object defaultOption = Camera2OptionsImpl.DEFAULT_OPTION;
                    CaptureConfig captureConfig = sessionConfiguration.g;
                    OptionsBundle optionsBundle = captureConfig.b;
                    Camera2Options camera2Options = new Camera2OptionsImpl(optionsBundle);
                    Set surfaces = new HashSet<>();
                    MutableOptionsBundle.U();
                    ArrayList captureCallbacks = new ArrayList<>();
                    MutableOptionsMap.create();
                    surfaces.addAll(captureConfig.a);
                    // Working copies of the capture config's surfaces, options, template,
                    // callbacks and flags, reassembled below into a fresh CaptureConfig for the
                    // session-parameter request.
                    MutableOptionsBundle mutableOptions = MutableOptionsBundle.V(captureConfig.b);
                    int templateType = captureConfig.c;
                    captureCallbacks.addAll(captureConfig.e);
                    boolean useRepeatingSurface = captureConfig.f;
                    ArrayMap arrayMap = new ArrayMap<>();
                    OptionsMap optionsMap = captureConfig.g;
                    // Tags are copied key by key into a new ArrayMap, so the rebuilt config does
                    // not share captureConfig.g's map.
                    for (String str : (Set<String>) optionsMap.map.keySet()) {
                        arrayMap.put(str, optionsMap.map.get(str));
                    }
                    OptionsMap mutableOptionsMap = new MutableOptionsMap(arrayMap);
                    boolean postviewEnabled = captureConfig.d;
                    Map multiResolutionConfigs = new HashMap<>();
                    // Multi-resolution wrappers are prebuilt only when the session allows it and
                    // the device runs API 35 or later. On API 34 the map stays empty, so every
                    // output takes the createOutputConfig path.
                    if (captureSession.canUseMultiResolution && Build.VERSION.SDK_INT >= 35) {
                        multiResolutionConfigs = CaptureSession.createMultiResolutionConfigs(CaptureSession.collectMultiResolutionOutputs(sessionConfiguration.a), captureSession.surfaceMap);
                    }
                    ArrayList outputConfigs = new ArrayList<>();
                    androidx.camera.core.impl.c_2 physicalIdOption = Camera2OptionsImpl.PHYSICAL_CAMERA_ID_OPTION;
                    // The physical camera id from the request options, or null when the option is
                    // absent; it is passed to every output created in the loop.
                    String physicalCameraId = camera2Options.config.retrieveOption(physicalIdOption, null);
                    for (SessionConfig.OutputConfig outputConfig : (ArrayList<SessionConfig.OutputConfig>) sessionConfiguration.a) {
                        OutputConfigWrapper outputConfigWrapper;
                        if (captureSession.canUseMultiResolution && Build.VERSION.SDK_INT >= 35) {
                            outputConfigWrapper = (OutputConfigWrapper) multiResolutionConfigs.get(outputConfig);
                        } else {
                            outputConfigWrapper = null;
                        }
                        // Outputs without a prebuilt wrapper get a new one. The stream use case is
                        // set only on these new wrappers, and only when streamUseCaseMap has an
                        // entry for the output's f() key.
                        if (outputConfigWrapper == null) {
                            outputConfigWrapper = captureSession.createOutputConfig(outputConfig, captureSession.surfaceMap, physicalCameraId);
                            if (captureSession.streamUseCaseMap.containsKey(outputConfig.f())) {
                                long streamUseCase = (Long) captureSession.streamUseCaseMap.get(outputConfig.f());
                                outputConfigWrapper.impl.setStreamUseCase(streamUseCase);
                            }
                        }
                        outputConfigs.add(outputConfigWrapper);
                    }
                    ArrayList uniqueOutputConfigs = CaptureSession.getUniqueOutputConfigs(outputConfigs);
                    SessionOpener sessionOpener = captureSession.sessionOpener;
                    int sessionType = sessionConfiguration.h;
                    // The composite callback is stored on the opener before the wrapper is built
                    // and before open is called, so this attempt runs with it in place.
                    sessionOpener.stateCallback = compositeCallback;
                    StateCallbackWrapper callbackWrapper = new StateCallbackWrapper(sessionOpener);
                    SerialExecutor executor = sessionOpener.executor;
                    CameraSessionConfig cameraSessionConfig = new CameraSessionConfig(sessionType, uniqueOutputConfigs, executor, callbackWrapper);
                    // Template type 5 takes an input configuration (reprocessing).
                    if (sessionConfiguration.g.c == 5) {
                        InputConfiguration inputConfiguration = sessionConfiguration.i;
                        // Without an input configuration, a template-5 session is still opened,
                        // just with no input set.
                        if (inputConfiguration != null) {
                            InputConfigWrapper inputConfigWrapper = InputConfigWrapper.wrap(inputConfiguration);
                            cameraSessionConfig.impl.setInputConfiguration(inputConfigWrapper);
                        }
                    }
                    try {
                        Object defaultTemplate = CaptureConfig.i;
                        ArrayList surfaceList = new ArrayList<>(surfaces);
                        OptionsBundle options = OptionsBundle.T(mutableOptions);
                        ArrayList callbackCopy = new ArrayList<>(captureCallbacks);
                        OptionsMap emptyTags = OptionsMap.EMPTY;
                        ArrayMap arrayMap2 = new ArrayMap<>();
                        for (String str2 : (Set<String>) mutableOptionsMap.map.keySet()) {
                            arrayMap2.put(str2, mutableOptionsMap.map.get(str2));
                        }
                        OptionsMap tagBundle = new OptionsMap(arrayMap2);
                        // Builds a request with no target surface, using the device and the
                        // session's template override; it is used only as the session parameters.
                        CaptureRequest request = CaptureRequestBuilder.buildWithoutTarget(new CaptureConfig(surfaceList, options, templateType, postviewEnabled, callbackCopy, useRepeatingSurface,
                                tagBundle, null), cameraDevice, captureSession.templateParamsOverride);
                        // When no request is produced, session parameters stay unset and the
                        // configurator is not invoked.
                        if (request != null) {
                            RequestConfigurator requestConfigurator = captureSession.requestConfigurator;
                            if (requestConfigurator != null) {
                                requestConfigurator.configure();
                            }
                            cameraSessionConfig.impl.setSessionParameters(request);
                        }
                    } catch (CameraAccessException e) {
                        // Returning here leaves the session in the OPENING state set above, and
                        // the opener is never called.
                        return new Futures.ImmediateFailure<>(e);
                    }
                    // The opener's future for the actual open, given the device, the assembled
                    // configuration and the deferred surfaces, becomes the result.
                    future = captureSession.sessionOpener.open(cameraDevice, cameraSessionConfig, captureSession.deferrableSurfaces);
                }
            } else {
                String message = "openCaptureSession() should not be possible in state: " + captureSession.state;
                IllegalStateException exception = new IllegalStateException(message);
                future = new Futures.ImmediateFailure<>(exception);
            }
        }
        return future;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Runs a kind-0 DispatchRunnable through executeSafely, with a FallbackRunnable as the
        // alternative. The runnable binds the renderer and completes or fails the completer. The
        // returned string is a fixed description.
        OutputConfigImpl outputConfigImpl = (OutputConfigImpl) this.first;
        outputConfigImpl.executeSafely(new DispatchRunnable(outputConfigImpl, (CameraSettings) this.second, (Map) this.third, completer, 0), new FallbackRunnable());
        return "Init GlRenderer";
    }
}
