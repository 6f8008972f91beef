/*
 * Supplies the intro animation as one of two drawable frame sequences, rain or sun, picked at
 * random on every getImages call. getFTS always returns 50. Each sequence holds 72 frames,
 * numbered 00000 to 00071 and stored in ascending order. Callers get a reference to the instance's
 * array itself, so they see the same array object each time the same sequence is picked.
 */
package com.solrovik.funnyordieweather.animation;

import com.solrovik.funnyordieweather.R;

import java.util.Random;

/**
 * Both arrays are instance fields, unlike StormAnimation's static ones, so every SplashAnimation
 * object allocates its own pair of 72-entry arrays.
 */
public class SplashAnimation  implements IAnimation {

    /**
     * Rain frames are stored in ascending order, so each array index equals the frame number.
     * Index 10 holds frame 00010, and the last index, 71, holds frame 00071.
     */
    private int[] rain = {R.drawable.fod_introanimation_rain_00000,
            R.drawable.fod_introanimation_rain_00001,
            R.drawable.fod_introanimation_rain_00002,
            R.drawable.fod_introanimation_rain_00003,
            R.drawable.fod_introanimation_rain_00004,
            R.drawable.fod_introanimation_rain_00005,
            R.drawable.fod_introanimation_rain_00006,
            R.drawable.fod_introanimation_rain_00007,
            R.drawable.fod_introanimation_rain_00008,
            R.drawable.fod_introanimation_rain_00009,
            R.drawable.fod_introanimation_rain_00010,
            R.drawable.fod_introanimation_rain_00011,
            R.drawable.fod_introanimation_rain_00012,
            R.drawable.fod_introanimation_rain_00013,
            R.drawable.fod_introanimation_rain_00014,
            R.drawable.fod_introanimation_rain_00015,
            R.drawable.fod_introanimation_rain_00016,
            R.drawable.fod_introanimation_rain_00017,
            R.drawable.fod_introanimation_rain_00018,
            R.drawable.fod_introanimation_rain_00019,
            R.drawable.fod_introanimation_rain_00020,
            R.drawable.fod_introanimation_rain_00021,
            R.drawable.fod_introanimation_rain_00022,
            R.drawable.fod_introanimation_rain_00023,
            R.drawable.fod_introanimation_rain_00024,
            R.drawable.fod_introanimation_rain_00025,
            R.drawable.fod_introanimation_rain_00026,
            R.drawable.fod_introanimation_rain_00027,
            R.drawable.fod_introanimation_rain_00028,
            R.drawable.fod_introanimation_rain_00029,
            R.drawable.fod_introanimation_rain_00030,
            R.drawable.fod_introanimation_rain_00031,
            R.drawable.fod_introanimation_rain_00032,
            R.drawable.fod_introanimation_rain_00033,
            R.drawable.fod_introanimation_rain_00034,
            R.drawable.fod_introanimation_rain_00035,
            R.drawable.fod_introanimation_rain_00036,
            R.drawable.fod_introanimation_rain_00037,
            R.drawable.fod_introanimation_rain_00038,
            R.drawable.fod_introanimation_rain_00039,
            R.drawable.fod_introanimation_rain_00040,
            R.drawable.fod_introanimation_rain_00041,
            R.drawable.fod_introanimation_rain_00042,
            R.drawable.fod_introanimation_rain_00043,
            R.drawable.fod_introanimation_rain_00044,
            R.drawable.fod_introanimation_rain_00045,
            R.drawable.fod_introanimation_rain_00046,
            R.drawable.fod_introanimation_rain_00047,
            R.drawable.fod_introanimation_rain_00048,
            R.drawable.fod_introanimation_rain_00049,
            R.drawable.fod_introanimation_rain_00050,
            R.drawable.fod_introanimation_rain_00051,
            R.drawable.fod_introanimation_rain_00052,
            R.drawable.fod_introanimation_rain_00053,
            R.drawable.fod_introanimation_rain_00054,
            R.drawable.fod_introanimation_rain_00055,
            R.drawable.fod_introanimation_rain_00056,
            R.drawable.fod_introanimation_rain_00057,
            R.drawable.fod_introanimation_rain_00058,
            R.drawable.fod_introanimation_rain_00059,
            R.drawable.fod_introanimation_rain_00060,
            R.drawable.fod_introanimation_rain_00061,
            R.drawable.fod_introanimation_rain_00062,
            R.drawable.fod_introanimation_rain_00063,
            R.drawable.fod_introanimation_rain_00064,
            R.drawable.fod_introanimation_rain_00065,
            R.drawable.fod_introanimation_rain_00066,
            R.drawable.fod_introanimation_rain_00067,
            R.drawable.fod_introanimation_rain_00068,
            R.drawable.fod_introanimation_rain_00069,
            R.drawable.fod_introanimation_rain_00070,
            R.drawable.fod_introanimation_rain_00071
    };

    /**
     * Sun frames use the same 72-entry layout as rain, so whichever sequence getImages picks, the
     * caller receives an array of the same length.
     */
    private int [] sun =   {R.drawable.fod_introanimation_sun_00000,
            R.drawable.fod_introanimation_sun_00001,
            R.drawable.fod_introanimation_sun_00002,
            R.drawable.fod_introanimation_sun_00003,
            R.drawable.fod_introanimation_sun_00004,
            R.drawable.fod_introanimation_sun_00005,
            R.drawable.fod_introanimation_sun_00006,
            R.drawable.fod_introanimation_sun_00007,
            R.drawable.fod_introanimation_sun_00008,
            R.drawable.fod_introanimation_sun_00009,
            R.drawable.fod_introanimation_sun_00010,
            R.drawable.fod_introanimation_sun_00011,
            R.drawable.fod_introanimation_sun_00012,
            R.drawable.fod_introanimation_sun_00013,
            R.drawable.fod_introanimation_sun_00014,
            R.drawable.fod_introanimation_sun_00015,
            R.drawable.fod_introanimation_sun_00016,
            R.drawable.fod_introanimation_sun_00017,
            R.drawable.fod_introanimation_sun_00018,
            R.drawable.fod_introanimation_sun_00019,
            R.drawable.fod_introanimation_sun_00020,
            R.drawable.fod_introanimation_sun_00021,
            R.drawable.fod_introanimation_sun_00022,
            R.drawable.fod_introanimation_sun_00023,
            R.drawable.fod_introanimation_sun_00024,
            R.drawable.fod_introanimation_sun_00025,
            R.drawable.fod_introanimation_sun_00026,
            R.drawable.fod_introanimation_sun_00027,
            R.drawable.fod_introanimation_sun_00028,
            R.drawable.fod_introanimation_sun_00029,
            R.drawable.fod_introanimation_sun_00030,
            R.drawable.fod_introanimation_sun_00031,
            R.drawable.fod_introanimation_sun_00032,
            R.drawable.fod_introanimation_sun_00033,
            R.drawable.fod_introanimation_sun_00034,
            R.drawable.fod_introanimation_sun_00035,
            R.drawable.fod_introanimation_sun_00036,
            R.drawable.fod_introanimation_sun_00037,
            R.drawable.fod_introanimation_sun_00038,
            R.drawable.fod_introanimation_sun_00039,
            R.drawable.fod_introanimation_sun_00040,
            R.drawable.fod_introanimation_sun_00041,
            R.drawable.fod_introanimation_sun_00042,
            R.drawable.fod_introanimation_sun_00043,
            R.drawable.fod_introanimation_sun_00044,
            R.drawable.fod_introanimation_sun_00045,
            R.drawable.fod_introanimation_sun_00046,
            R.drawable.fod_introanimation_sun_00047,
            R.drawable.fod_introanimation_sun_00048,
            R.drawable.fod_introanimation_sun_00049,
            R.drawable.fod_introanimation_sun_00050,
            R.drawable.fod_introanimation_sun_00051,
            R.drawable.fod_introanimation_sun_00052,
            R.drawable.fod_introanimation_sun_00053,
            R.drawable.fod_introanimation_sun_00054,
            R.drawable.fod_introanimation_sun_00055,
            R.drawable.fod_introanimation_sun_00056,
            R.drawable.fod_introanimation_sun_00057,
            R.drawable.fod_introanimation_sun_00058,
            R.drawable.fod_introanimation_sun_00059,
            R.drawable.fod_introanimation_sun_00060,
            R.drawable.fod_introanimation_sun_00061,
            R.drawable.fod_introanimation_sun_00062,
            R.drawable.fod_introanimation_sun_00063,
            R.drawable.fod_introanimation_sun_00064,
            R.drawable.fod_introanimation_sun_00065,
            R.drawable.fod_introanimation_sun_00066,
            R.drawable.fod_introanimation_sun_00067,
            R.drawable.fod_introanimation_sun_00068,
            R.drawable.fod_introanimation_sun_00069,
            R.drawable.fod_introanimation_sun_00070,
            R.drawable.fod_introanimation_sun_00071
    };

    @Override
    public int[] getImages() {
        // A new Random is made on each call, so the pick does not depend on any earlier pick made
        // by this instance.
        Random rand = new Random();
        // nextInt(2) returns only 0 or 1. Each value maps to one case below, so rain and sun have
        // equal odds on every call.
        int i = rand.nextInt(2);
        switch (i) {
            case 0:
                // 0 picks the rain frames.
                return rain;
            case 1:
                // 1 picks the sun frames.
                return sun;
        }
        // This line cannot be reached for the values nextInt(2) returns. It is there because the
        // switch has no default, and the method must return on every path.
        return null;
    }

    @Override
    public int getFTS() {
        // This is the same constant 50 that StormAnimation.getFTS returns, so the intro and storm
        // animations report equal values through IAnimation.
        return 50;
    }



}
