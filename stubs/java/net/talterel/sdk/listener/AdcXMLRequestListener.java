// Stand-in for the Talterel ad SDK's offer request listener (no registry here serves that SDK).
package net.talterel.sdk.listener;

public interface AdcXMLRequestListener {
	void onAdcXMLRequestSucceful();

	void onAdcXMLRequestTimeout(Exception e);

	void onAdcXMLRequestError(Exception e);
}
