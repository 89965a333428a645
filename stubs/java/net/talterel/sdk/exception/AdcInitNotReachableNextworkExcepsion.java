// Stand-in for the Talterel ad SDK's exception (no registry here serves that SDK): no connected
// network when the SDK is set up for an activity.
package net.talterel.sdk.exception;

public class AdcInitNotReachableNextworkExcepsion extends Exception {
	public AdcInitNotReachableNextworkExcepsion(String message) {
		super(message);
	}
}
