/*
 * Acts as a measure-policy lambda. Given a measure scope and constraints, it wraps the captured
 * measure state and the scope in a PlacementScope and lets the captured placement compute the
 * result.
 */
package app.ui;

import functions.Function2;
import geometry.Constraints;
import measure.MeasureScope;

public final class PlacementCallback implements Function2 {
    public final MeasureState measure;
    public final Placement placement;

    public PlacementCallback(MeasureState measure, Placement placement) {
        this.measure = measure;
        this.placement = placement;
    }

    public final Object invoke(Object scopeArg, Object constraintsArg) {
        MeasureScope measureScope = (MeasureScope) scopeArg;
        Constraints constraints = (Constraints) constraintsArg;
        PlacementScope placementScope = new PlacementScope(this.measure, measureScope);
        Placement placement = this.placement;
        // The constraints are passed to place as their packed long value, not as the object.
        long value = constraints.value;
        Object result = placement.place(placementScope, value);
        return result;
    }
}
