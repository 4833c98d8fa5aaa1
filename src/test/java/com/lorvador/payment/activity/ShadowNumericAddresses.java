package com.lorvador.payment.activity;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to "is this text an IP address": under Robolectric the platform's check resolves host names and
 * says yes to every resolvable name, which makes the Aliyun OSS client refuse its https endpoint.
 */
@Implements(InetAddresses.class)
public class ShadowNumericAddresses {

	@Implementation
	protected static boolean isNumericAddress(String address) {
		return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
	}
}
