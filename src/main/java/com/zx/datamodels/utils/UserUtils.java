/*
 * Maps user credit to levels on a scale where each threshold is the sum of the two before it, and
 * checks a user's comma-separated function codes for roles.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.user.bean.entity.User;

public class UserUtils {
	// each level's credit is the sum of the two previous levels' credits
	private final static int[] LEVEL_SEED = new int[] { 50, 100 };

	/**
	 * Level 1 needs 50 and level 2 needs 100, then 150, 250 and 400; levels 0 and below also
	 * return 50.
	 */
	public static int getLevelCredit(int level) {
		int seedA = LEVEL_SEED[0];
		int seedB = LEVEL_SEED[1];
		for (int i = 1; i < level; i++) {
			int size = seedB;
			seedB = seedA + seedB;
			seedA = size;
		}
		return seedA;
	}

	public static int getLevel(int credit) {
		int level = 1;
		int seedA = LEVEL_SEED[0];
		int seedB = LEVEL_SEED[1];
		// Returns the first level whose threshold exceeds the credit: 0 gives 1, 50 gives 2 and
		// 120 gives 3.
		while (credit>=seedA) {
			int size = seedB;
			seedB = seedA + seedB;
			seedA = size;
			level++;
		}
		return level;
	}

	public static boolean isAdmin(User user) {
		return containFunction(user, "1001");
	}

	public static boolean isJJS(User user) {
		return containFunction(user, "1010");
	}

	public static boolean containFunction(User user, String function) {
		// A null user gives false; codes are trimmed before the exact match, so " 1001" counts as
		// 1001.
		if (user != null) {
			String functions[] = user.getUserFunction().split(",");
			for (String f : functions) {
				if (f != null && f.trim().equals(function)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void main(String[] args) {
		for (int i = 1; i < 10; i++) {
			int credit = getLevelCredit(i);
			System.out.println("level: " + i + " credit: " + credit);
		}
		int[] testData = new int[] { 50, 70, 100, 120, 1700, 1701, 1699, 2751,
				1, 0 };
		for (int i = 0; i < testData.length; i++) {
			int level = getLevel(testData[i]);
			System.out.println("credit: " + testData[i] + " level: " + level);
		}

	}

	
	public static String convertImage(String avatar) {
		return null;
	}

}
