/*
 * Carries one public boolean, isFloatOn, and has no behaviour.
 */
package com.dorvatia.fullscreencall.floatcall;

public class FloatCfgRes {
	public boolean isFloatOn;
}
