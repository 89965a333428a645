// Stand-in for the Talterel ad SDK's network listener (no registry here serves that SDK).
package net.talterel.sdk.listener;

public interface AdcNetworkNotifyListener {
	void onAdcRequestNotReachableStatusError();
}
