/*
 * Handles a session error by rebuilding the coordinator's session from its current config and
 * attached spec, then notifying a reset. Nothing happens when the coordinator has no camera.
 */
package app.core;

import androidx.camera.core.impl.u_2;
import androidx.camera.core.impl.w_2;

public final class SessionErrorHandler implements w_2.d_2 {
    public final NodeCoordinator coordinator;

    public SessionErrorHandler(NodeCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final void a(w_2 sessionConfig, w_2.g_2 error) {
        NodeCoordinator coordinator = this.coordinator;
        if (coordinator.getCamera() != null) {
            coordinator.rebuildSession((u_2) coordinator.currentConfig, coordinator.attachedSpec);
            coordinator.notifyReset();
        }
    }
}
