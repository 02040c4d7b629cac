package com.my.myads;

import java.util.List;
import java.util.Random;

public class AdStrategy {
	List<Ad> list;
	public AdStrategy(List<Ad> list) {
		super();
		this.list = list;
	}
	
	/**
	 * Weighted pick with x in 1..total. The first ad owns (0, w0] and each later ad the next span
	 * of its weight. Total must be positive, or nextInt throws. Fewer than two ads return 0.
	 */
	public static int getAd(List<Ad> list){
		int p = 0;
		int flag = 0;
		int adsId = 0;
		//Calculate Weights
		for(Ad ad : list)
		{
			p += ad.getWeight();
			
		}
		//Random position
		Random rand = new Random();
		int x = rand.nextInt(p)+1;	// 0< x<= p,  0< x<= totalWeight
		for (int i = 1; i < list.size(); i++) {
			//Calculate the current section
			int a, b;
			if(i == 1){
				a = 0 + list.get(i-1).getWeight();
				b = 0 + list.get(i-1).getWeight() + list.get(i).getWeight();
			}else{
				a = flag;
				b = a + list.get(i).getWeight();
			}
			flag = b;
			if(x > a && x <= b)	// if x belong section (a, b]  
			{
				adsId = list.get(i).getId();
				return adsId;
			}else if(x <= a){
				adsId = list.get(i-1).getId() ;
				return adsId;
			}
		}
		return adsId;
	}
}
