/*
 * Carries a single extend flag fixed at construction; toString renders it as extend=true or
 * extend=false.
 */
package com.pribevel.sdk.events;

public class FabExtendShrinkEvent {
    private boolean extend;

    public FabExtendShrinkEvent(boolean extend) {
        this.extend = extend;
    }

    public boolean isExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "FabExtendShrinkEvent{" +
                "extend=" + extend +
                '}';
    }
}
