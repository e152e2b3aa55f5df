/*
 * Four constants whose getName equals their declared name; for example, kktc gives "kktc".
 */
package com.fendavik.patientclient.constant;

/**
 * Checkup-service entries; getName is the config keyword (KKTJConfig.keyword) of each entry's page.
 */
public enum KKTJConstant {
	kktc, order, kktcyy, physical;

	public String getName() {
		return name();
	}
}
