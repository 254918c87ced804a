/*
 * Picks where an eight-slot prize wheel stops: getStopPosition draws a random slot from the group
 * for the prize label, and getRoteCenter turns a slot into the angle at its centre.
 */
package com.quavonex.zadobo.index;

import java.util.Random;

/**
 * 摇奖获取号码
 *
 */
public class CirclePlaceUtil {

	private static int prizeLabel;
	
	private static int[] notPrizeArr ={8};//不中奖的标签位置
	private static int[] haveVoucherArr ={1,3,5,7};//中优惠券的标签位置
	private static int[] haveGoldArr = {2,4,6};//中金币的标签位置

	/**
	 * 中奖标示：1中优惠券 3中金币 其他不中奖
	 * 
	 * @return 随机返回对应的停止标签位置
	 */
	public static int getStopPosition(int prizeLabel) {
		Random r = new Random();
		int index =0;
		// Label 1 stops on one of slots 1, 3, 5 or 7, label 3 on 2, 4 or 6, and any other label
		// always on slot 8.
		switch (prizeLabel) {
		case 1://中优惠券
			index = r.nextInt(4);
			return haveVoucherArr[index];
		case 3://中金币
			index = r.nextInt(3);
			return haveGoldArr[index];
		default://不中奖
			index = r.nextInt(1);
			return notPrizeArr[index];
		}
	}

	/**
	 * @return 返回静止在该标签位置区域中间的转动度数
	 */
	public static float getRoteCenter(int place) {
		float roter = 0;
		// Slot p maps to 45 × p − 22.5, e.g. slot 3 gives 112.5; a slot outside 1–8 returns 0.
		switch (place) {
		case 1:
			roter = 22.5f;
			break;
		case 2:
			roter = 67.5f;

			break;
		case 3:
			roter = 112.5f;
			break;
		case 4:
			roter = 157.5f;
			break;
		case 5:
			roter = 202.5f;

			break;
		case 6:
			roter = 247.5f;
			break;
		case 7:
			roter = 292.5f;
			break;
		case 8:
			roter = 337.5f;
			break;
		}
		return roter;
	}
}
