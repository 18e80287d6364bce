/*
 * Spawns tabs on a timer. A worker thread posts a message, sleeps for a delay that shrinks as the
 * score grows, and repeats until it is interrupted. The handler, bound to the thread that built
 * this object, either adds a tab or ends the round once count_of_adds equals max_count.
 */
package com.ixnetix.close2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class Game_Process {
	private Game_Activity activity;
	private int Time_Pause = 3000;
	Thread thread;   //this thread return signal about creating new tab
	private double count;                //from activity.score
	boolean stop = true;
	private int seed = 12333;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage( Message msg ) {
			if( activity.getCount_of_adds() == activity.max_count ) {
				activity.game_over();
			} else {
				add();
				activity.setCount_of_adds( activity.getCount_of_adds() + 1 );
			}
		}
	};

	public void start( Game_Activity ac ) {
		this.activity = ac;
		// A new thread starts only when none exists or the last one was stopped, so repeated start
		// calls don't double the spawn rate.
		if( thread == null || stop ) {
			stop = false;
			thread = new Thread( new Runnable() {
				@Override
				public void run() {
					while( true ) {
						handler.sendMessage( new Message() );
						try {
							count = activity.score;
							// Score 0 waits 2000 ms, score 12 waits 1000 ms and score 96 waits 400
							// ms.
							Thread.sleep( (int) ( 4000.0 / Math.sqrt( count + 4 ) ) );
						} catch( InterruptedException e ) {
							return;
						}
					}
				}
			} );
			thread.start();
		}
	}

	private void add() {//create little ad
		new Ad_x_test(activity).add();
	}
}
