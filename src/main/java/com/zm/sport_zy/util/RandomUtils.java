/*
 * Returns a random integer from min to max, both ends included, using a new Random on each call.
 */
package com.zm.sport_zy.util;

import java.util.Random;

/**
 * @fileName: RandomUtils
 * @note: 产生随机数的工具类
 */
public class RandomUtils {
    public static int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max -min+1) + min;
    }
}
