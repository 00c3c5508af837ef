/*
 * Writes a session configuration into an EncoderContext as three named fields. The performance and
 * crashlytics fields are added as nested values, and the sampling rate is added as a double.
 */
package sessions;

import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.ValueEncoder;

import java.io.IOException;

public final class SessionConfigEncoder implements ValueEncoder {
    /**
     * Stateless shared instance.
     */
    public static final SessionConfigEncoder instance = new SessionConfigEncoder();
    public static final FieldKey performanceKey = FieldKey.of("performance");
    public static final FieldKey crashlyticsKey = FieldKey.of("crashlytics");
    public static final FieldKey samplingRateKey = FieldKey.of("sessionSamplingRate");

    @Override
    public final void encode(Object value, Object target) throws IOException {
        SessionConfig config = (SessionConfig)value;
        EncoderContext context = (EncoderContext)target;
        // The "performance" key is filled from the config's outputConfig field rather than a field
        // of the same name.
        context.add(performanceKey, config.outputConfig);
        context.add(crashlyticsKey, config.crashlytics);
        context.addDouble(samplingRateKey, config.samplingRate);
    }
}
