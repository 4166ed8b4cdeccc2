/*
 * Six public text fields, all null until set, with no methods or defaults beyond null.
 */
package com.welvelia.business.objects;

public class CStoreFormConfig {

	public String noStoreSelectedText = null;
	public String changeStoreButtonText = null;
	public String selectStoreButtonText = null;
	public String findNearbyLabelText = null;
	public String findByCityStateLabelText = null;
	public String findByPostalCodeLabelText = null;

}
