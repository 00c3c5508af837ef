// Stand-in for Glide's Transition (see com.bumptech.glide.Glide): none is ever run.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
