/*
 * Callback that receives a send's start time, reason and success string, exposes metrics and can
 * reset itself.
 */
package app.storage;

import app.metrics.Metrics;
import app.metrics.SendResult;

public interface EventCallback
{

    public Metrics getMetrics();

    public void onSendResult( long startTime, SendResult.Reason result, String success);

    public void reset();


}
