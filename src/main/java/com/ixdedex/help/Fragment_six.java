/*
 * One page in a chain of pages: after inflating its layout it starts a repeating arrow animation.
 * The finish icon closes the hosting activity, and the next area passes a new Fragment_seven to
 * Helpone.changeFragment.
 */
package com.ixdedex.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdedex.ixdedex.R;

public class Fragment_six extends Fragment{
	ImageView iv_jiantou,iv_finsh;
	LinearLayout ll;
    /**
     * Kept public and empty because fragments are recreated by the framework through this
     * constructor.
     */
    public Fragment_six(){
         
    } 
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState)  {
		View v = inflater.inflate(R.layout.fragment_six, container,false);
		iv_jiantou = (ImageView)v.findViewById(R.id.help_jiantou);
		// Over 600 ms the arrow shifts from 10 px right to 30 px left with an overshoot, then
		// plays back in reverse, with no end to the repeats.
		TranslateAnimation animation = new TranslateAnimation(10.0f, -30.0f, 0.0f, 0.0f);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(600);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_jiantou.startAnimation(animation);
		iv_finsh = (ImageView)v.findViewById(R.id.finsh_iv);
		iv_finsh.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Finishing the activity exits the chain from this page as well.
				getActivity().finish();
			}
		});
		ll = (LinearLayout)v.findViewById(R.id.fragment6_next);
		ll.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Each tap constructs a new Fragment_seven for Helpone.changeFragment.
				Helpone.changeFragment(new Fragment_seven(), false);
			}
		});
        return  v;
	}

}
