package com.lorvador.payment.host;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: under Robolectric, android.net.InetAddresses.isNumericAddress reaches a libcore call that has no
 * native side here and calls every host name numeric (so the Aliyun OSS client refuses its https endpoint as
 * an IP). This answers it for literal IPv4 and IPv6 addresses only, as a device does.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

	@Implementation
	protected static boolean isNumericAddress(String address) {
		// A host name has letters and no colon, so it matches neither pattern. An IPv6 literal
		// needs at least one colon.
		return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("\\[?[0-9A-Fa-f:.]*:[0-9A-Fa-f:.%\\w]*\\]?");
	}
}
