/*
 * Maps a screen size to a vertical spacing number by bucketing DisplayMetrics width first and
 * height second. Any size that falls outside every bucket keeps the default of 4. The method is
 * static and keeps no state.
 */
package com.nordetix.trans_island_android.utils;

import android.util.DisplayMetrics;

public class SCreenResolution {
    /**
     * 获取屏幕适配高度
     * @param dm 当前像素
     * @return 按屏幕宽高得到的垂直间距
     */
    public static int getVerSpacing(DisplayMetrics dm) {
        int height = 4; //高度默认4
        // Width buckets are tried in this order: 480–719, 720–1079, 1080–1280, exactly 320, then
        // above 1180. Widths 1181–1280 match the third bucket first, so the last branch takes only
        // widths above 1280; for example, 1440 gives 115.
        if (dm.widthPixels >= 480 & dm.widthPixels < 720) {
            if (dm.heightPixels > 500 & dm.heightPixels < 780) {
                height = 4;
            } else if (dm.heightPixels >= 780 & dm.heightPixels <= 800) {
                // The offset from 780 picks the value: height 788 gives 5, 794 gives 13 and 800
                // gives 15. A height of exactly 780 has offset 0, matches no branch and keeps 4.
                if (dm.heightPixels - 780 <= 8 & dm.heightPixels - 780 > 0) {
                    height = 5;
                } else if (dm.heightPixels - 780 <= 14 & dm.heightPixels - 780 > 0) {
                    height = 13;
                } else if (dm.heightPixels - 780 > 0 & dm.heightPixels - 780 <= 20) {
                    height = 15;
                }
            } else if (dm.heightPixels <= 854 & dm.heightPixels > 800) {
                // For example, 480x820 has offset 20 and gives 24, while 480x854 has offset 54 and
                // gives 28.
                if ((dm.heightPixels - 800) <= 17 & dm.heightPixels - 800 > 0) {
                    height = 16;
                } else if (dm.heightPixels - 800 <= 37 & dm.heightPixels - 800 > 0) {
                    height = 24;
                } else if (dm.heightPixels - 800 > 0 & dm.heightPixels - 800 <= 54) {
                    height = 28;
                }
            }
        } else if (dm.widthPixels >= 720 & dm.widthPixels < 1080) {
            if (dm.heightPixels > 854 & dm.heightPixels < 1250) {
                height = 20;
            } else if (dm.heightPixels >= 1250 & dm.heightPixels <= 1280) {
                // 720x1280 has offset 30, which falls in 21–30 and gives 56. 720x1250 has offset 0
                // and keeps 4.
                if (dm.heightPixels - 1250 <= 10 & dm.heightPixels - 1250 > 0) {
                    height = 30;
                } else if (dm.heightPixels - 1250 <= 20 & dm.heightPixels - 1250 > 10) {
                    height = 38;
                } else if (dm.heightPixels - 1250 > 20 & dm.heightPixels - 1250 <= 30) {
                    height = 56;
                }
            }

        } else if (dm.widthPixels >= 1080 & dm.widthPixels <= 1280) {
            if (dm.heightPixels > 1280 & dm.heightPixels < 1800) {
                height = 35;
            } else if (dm.heightPixels >= 1800 & dm.heightPixels < 1870) {
                height = 50;
            } else if (dm.heightPixels >= 1860 & dm.heightPixels <= 1920) {
                // 1080x1920 has offset 60 and gives 90; 1080x1880 has offset 20 and gives 50.
                if (dm.heightPixels - 1860 <= 20 & dm.heightPixels - 1860 > 0) {
                    height = 50;
                } else if (dm.heightPixels - 1860 <= 40 & dm.heightPixels - 1860 > 20) {
                    height = 75;
                } else if (dm.heightPixels - 1860 > 40 & dm.heightPixels - 1860 <= 60) {
                    height = 90;
                }
            }
        } else if (dm.widthPixels == 320) {
            height = 1;
        }else if(dm.widthPixels>1180 ){
            height=115;
        }

        return height;
    }
}
