/*
 * One-argument callback. Kind 0 applies a scroll delta to a ScrollOffsetState and returns the
 * amount consumed. Other kinds resolve a typeface for a text style through the captured
 * FontResolver.
 */
package app.platform.helpers;

import fonts.FontFamilyRef;
import fonts.FontResolver;
import fonts.TypefaceRequest;
import functions.Mapper;
import ranges.RangeUtils;
import runtime.MutableFloatValue;

public final class ScrollLambda implements Mapper {
    public final int kind;
    public final Object target;

    public ScrollLambda(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                float delta = ((Float) obj).floatValue();
                ScrollOffsetState scrollState = (ScrollOffsetState) this.target;
                // The stored remainder joins the delta, and the total is clamped to 0..max.
                // Example: offset 10, remainder 0.3, delta 2.4 and max 100 give a total of 12.7,
                // so the offset moves by 3 to 13, the remainder becomes -0.3, and 2.4 is returned.
                float total = delta + scrollState.offset.getFloatValue() + scrollState.remainder;
                float coerced = RangeUtils.coerceIn(total, 0.0f, scrollState.maxOffset.getFloatValue());
                boolean z = total == coerced;
                MutableFloatValue offset = scrollState.offset;
                float f = coerced - offset.getFloatValue();
                int iRound = Math.round(f);
                offset.setFloatValue(offset.getFloatValue() + ((float) iRound));
                // Keep the fractional part so that sub-pixel deltas add up over calls.
                scrollState.remainder = f - iRound;
                // When the total was clamped, only the distance actually moved is reported: offset
                // 98, remainder 0, delta 5 and max 100 return 2.
                if (!z) {
                    delta = f;
                }
                return Float.valueOf(delta);
            default:
                TypefaceRequest contentTextStyle = (TypefaceRequest) obj;
                FontFamilyRef fontFamily = contentTextStyle.fontFamily;
                return ((FontResolver) this.target).resolve(new TypefaceRequest(null, fontFamily, contentTextStyle.weight, contentTextStyle.style, contentTextStyle.synthesis)).getValue();
        }
    }
}
