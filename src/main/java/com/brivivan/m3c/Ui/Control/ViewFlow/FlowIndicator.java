/*
 * Adds view-flow binding and scroll-offset callbacks to the switch listener.
 */
package com.brivivan.m3c.Ui.Control.ViewFlow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
