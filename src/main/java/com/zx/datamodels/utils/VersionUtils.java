package com.zx.datamodels.utils;

public class VersionUtils {

	public static int getIntVersion(String version) {
		// Each later part is worth a tenth of the one before, e.g. "2.2.1" gives 2000+200+10 =
		// 2210.
		String[] numbers = version.split("\\.");
		int unit = 1000;
		int versionNum = 0;
		for (String number : numbers) {
			// A part of 10 or more, or a fifth part, collides with other versions, e.g. "1.10"
			// equals "2.0".
			versionNum += Integer.parseInt(number)*unit;
			unit = unit/10;
		}
		
		return versionNum;
	}

}
