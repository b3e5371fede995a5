/*
 * Carries a single show flag fixed at construction; toString renders it as show=true or
 * show=false.
 */
package com.pribevel.sdk.events;

public class FabShowHideEvent {
    private boolean show;

    public FabShowHideEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "FabShowHideEvent{" +
                "show=" + show +
                '}';
    }
}
