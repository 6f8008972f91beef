/*
 * Supplies one of three five-frame lightning sequences at random. getNextImages picks a sequence
 * whose first frame differs from the id passed in, so two plays in a row can avoid repeating the
 * same sequence. The three arrays are static, so every instance and the static helper share them.
 */
package com.solrovik.funnyordieweather.animation;

import com.solrovik.funnyordieweather.R;

import java.util.Random;

public class StormAnimation implements IAnimation {

	private static int [] lightening1 = new int [] {R.drawable.lightening_1,
		R.drawable.lightening_2,
		R.drawable.lightening_3,
		R.drawable.lightening_4,
		R.drawable.lightening_5
	};  

	private static int [] lightening2 = new int [] {R.drawable.lightening_2_1,
		R.drawable.lightening_2_2,
		R.drawable.lightening_2_3,
		R.drawable.lightening_2_4,
		R.drawable.lightening_2_5
	};

	private static int [] lightening3 = new int [] {R.drawable.lightening_3_1,
		R.drawable.lightening_3_2,
		R.drawable.lightening_3_3,
		R.drawable.lightening_3_4,
		R.drawable.lightening_3_5
	};

	@Override
	public int[] getImages() {
		Random rand = new Random();
		// nextInt(3) yields 0, 1 or 2, which pick lightening1, lightening2 and lightening3
		// respectively, each with equal odds.
		int i = rand.nextInt(3);
		if (i==0)
			return lightening1; 
		else if (i==1)
			return lightening2;
		else
			return lightening3;		
	}

	//Helper to get the next animation to ensure they are different consecutively
	// "id" is the first frame of the previous animation
	public static int[] getNextImages(int id) {
		Random rand = new Random();
		int i = rand.nextInt(2);
		// Only first frames are compared. Any id that matches neither lightening1[0] nor
		// lightening2[0], including lightening3[0], takes the last branch. For example, id
		// lightening2[0] with i equal to 1 returns lightening3.
		if (id==lightening1[0])
			if (i==0)
				return lightening2; 
			else
				return lightening3;
		else if (id==lightening2[0])				
			if (i==0)
				return lightening1; 
			else
				return lightening3;
		else
			if (i==0)
				return lightening1; 
			else
				return lightening2;
	}

	@Override
	public int getFTS() {
		// This matches the 50 returned by SplashAnimation.getFTS.
		return 50;
	}
}
