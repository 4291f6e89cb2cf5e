package com.zx.datamodels.utils;

public class VersionUtils {

	public static int getIntVersion(String version) {
		// Each later part is worth a hundredth of the one before, so parts up to 99 keep their
		// order, e.g. "2.2.1" gives 2000000+20000+100 = 2020100 and "1.10" stays below "2.0". An
		// int holds four such parts; a fifth part and later ones are ignored.
		String[] numbers = version.split("\\.");
		int unit = 1000000;
		int versionNum = 0;
		for (String number : numbers) {
			versionNum += Integer.parseInt(number)*unit;
			unit = unit/100;
		}
		
		return versionNum;
	}

}
