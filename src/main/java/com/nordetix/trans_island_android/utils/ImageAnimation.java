/*
 * Builds a pulsing bubble marker for one map location and starts its parts one after another.
 * getImageAnimation inflates the bubble layout, fills the caller's image2 and set arrays with four
 * ring views and five scale-and-fade animation sets, and starts set[0] on the centre image
 * straight away. The Handler from getHandler starts rings 1 to 4 as messages 1 to 4 arrive.
 * locationDiQu and locationDiQu1 replace the shape and bubble for one place, queue the staggered
 * messages, install the bubble view with a click handler, and show the bubble at the place's
 * coordinates.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.core.Bubble;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.ui.NearbyList;
import com.nordetix.trans_island_android.ui.UpAndDown;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.ZDBaseData;

public class ImageAnimation {

	/**
	 * Both arrays are read only when a message is handled, so they must be the same arrays that
	 * getImageAnimation later fills; image2 needs at least four slots and set at least five. A
	 * message with what N from 1 to 4 starts set[N] on image2[N-1] and then makes that view
	 * visible; any other value falls through to the default handling only.
	 */
	public static Handler getHandler(final ImageView image2[], final AnimationSet set[]) {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == 1) {
					image2[0].startAnimation(set[1]);
					image2[0].setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {
					image2[1].startAnimation(set[2]);
					image2[1].setVisibility(View.VISIBLE);
				} else if (msg.what == 3) {
					image2[2].startAnimation(set[3]);
					image2[2].setVisibility(View.VISIBLE);
				} else if (msg.what == 4) {
					image2[3].startAnimation(set[4]);
					image2[3].setVisibility(View.VISIBLE);
				}
				
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Writes into the caller's arrays instead of returning them, which is how the Handler from
	 * getHandler reaches these views and animations. All five sets are built the same way, but
	 * each is a separate instance so each view runs on its own timeline. Only set[0] starts here;
	 * sets 1 to 4 wait for handler messages.
	 */
	public static View getImageAnimation(Context context,ImageView image2[],AnimationSet  set[]) {

		View view = LayoutInflater.from(context).inflate(R.layout.test,
				null);

		ImageView image1 = (ImageView) view.findViewById(R.id.imageView1);

		image2[0] = (ImageView) view.findViewById(R.id.imageView2);
		image2[1] = (ImageView) view.findViewById(R.id.imageView3);
		image2[2] = (ImageView) view.findViewById(R.id.imageView4);
		image2[3] = (ImageView) view.findViewById(R.id.imageView5);

		set[0] = new AnimationSet(true);

		// Grows from nothing to 120% around the view's centre (pivot 0.5 of its own width and
		// height) while the alpha animation below fades it out over the same 1500 ms, so each
		// cycle is an expanding ring that vanishes, repeated without end.
		Animation move = new ScaleAnimation(0, 1.2f, 0, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move.setDuration(1500);
		move.setRepeatCount(Animation.INFINITE);

		Animation aphla = new AlphaAnimation(1, 0);
		aphla.setDuration(1500);
		aphla.setRepeatCount(Animation.INFINITE);

		set[0].addAnimation(move);
		set[0].addAnimation(aphla);
		// Holds back the first cycle by 500 ms after start; with the 300 ms message spacing in
		// locationDiQu, the rings begin at about 500, 800, 1100 and 1400 ms after the messages are
		// queued.
		set[0].setStartOffset(500);

		set[1] = new AnimationSet(true);

		Animation move1 = new ScaleAnimation(0, 1.2f, 0, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move1.setDuration(1500);
		move1.setRepeatCount(Animation.INFINITE);

		Animation aphla1 = new AlphaAnimation(1, 0);
		aphla1.setDuration(1500);
		aphla1.setRepeatCount(Animation.INFINITE);

		set[1].addAnimation(move1);
		set[1].addAnimation(aphla1);
		set[1].setStartOffset(500);

		set[2] = new AnimationSet(true);

		Animation move2 = new ScaleAnimation(0, 1.2f, 0, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move2.setDuration(1500);
		move2.setRepeatCount(Animation.INFINITE);

		Animation aphla2 = new AlphaAnimation(1, 0);
		aphla2.setDuration(1500);
		aphla2.setRepeatCount(Animation.INFINITE);

		set[2].addAnimation(move2);
		set[2].addAnimation(aphla2);
		set[2].setStartOffset(500);

		set[3] = new AnimationSet(true);

		Animation move3 = new ScaleAnimation(0, 1.2f, 0, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move3.setDuration(1500);
		move3.setRepeatCount(Animation.INFINITE);

		Animation aphla3 = new AlphaAnimation(1, 0);
		aphla3.setDuration(1500);
		aphla3.setRepeatCount(Animation.INFINITE);

		set[3].addAnimation(move3);
		set[3].addAnimation(aphla3);
		set[3].setStartOffset(500);

		set[4] = new AnimationSet(true);

		Animation move4 = new ScaleAnimation(0, 1.2f, 0, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move4.setDuration(1500);
		move4.setRepeatCount(Animation.INFINITE);

		Animation aphla4 = new AlphaAnimation(1, 0);
		aphla4.setDuration(1500);
		aphla4.setRepeatCount(Animation.INFINITE);

		set[4].addAnimation(move4);
		set[4].addAnimation(aphla4);
		set[4].setStartOffset(500);

		image1.startAnimation(set[0]);


		return view;

	}
	
	
	/**
	 * The flag chooses the click action: 2 opens UpAndDown with the shape's tag, and any other
	 * value only redraws the shapes.
	 */
	public static void locationDiQu(final DiquData diqu, final ImageMap map_info,Handler handler,
			final Context context,ImageView image2[],AnimationSet  set[],final int flag) {

		// The mark has to be read before removeShape drops the existing shape for this id; it is
		// then handed to AddShape.showPositionBubble for the new bubble.
		int mark = map_info.getShapeMark(diqu.getDqid() + "");
		map_info.removeShape(diqu.getDqid() + "");
		map_info.removeBubble();
		
		/**
		 * 动画
		 */
		
		handler.sendEmptyMessageDelayed(1, 0);
		// The messages are only queued here, at 300 ms spacing after the delay-0 one. When this
		// runs on the handler's thread they arrive after getImageAnimation below has filled image2
		// and set.
		handler.sendEmptyMessageDelayed(2, 300);
		handler.sendEmptyMessageDelayed(3, 600);
		handler.sendEmptyMessageDelayed(4, 900);
		handler.sendEmptyMessageDelayed(5, 1200);
		
		
		// Each call inflates a new bubble and overwrites the arrays, so the handler always targets
		// the views of the latest bubble.
		map_info.setBubbleView(ImageAnimation.getImageAnimation(context, image2, set), new Bubble.RenderDelegate() {
			
			@Override
			public void onDisplay(final Shape shape, View bubbleView) {
				
				RelativeLayout relat = (RelativeLayout) bubbleView.findViewById(R.id.viewBubble);
				
				relat.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Uses the shape captured in onDisplay; the cast below expects its tag to
						// be a String.
						map_info.redrawShapes(shape.tag);
				
							if (flag != 1) {
								
								if (flag == 2) {
									
									Intent intent = new Intent(context,UpAndDown.class);
									intent.putExtra("tag", (String)shape.tag);
									context.startActivity(intent);
								}
							}
					}
				});
				
			}
		});

		AddShape.showPositionBubble(map_info, diqu.getDqid() + "", diqu.getDqmc(),
				diqu.getX(), diqu.getY(), mark);
	}
	
	/**
	 * Same sequence as locationDiQu, keyed by a stop record; with flag 2 a click opens NearbyList
	 * and passes the shape's text as the address along with its tag.
	 */
	public static void locationDiQu1(final ZDBaseData zdbase, final ImageMap map_info,Handler handler,
			final Context context,ImageView image2[],AnimationSet  set[],final int flag) {

		int mark = map_info.getShapeMark(zdbase.getZdbaseid() + "");
		map_info.removeShape(zdbase.getZdbaseid() + "");
		map_info.removeBubble();
		
		/**
		 * 动画
		 */
		
		handler.sendEmptyMessageDelayed(1, 0);
		handler.sendEmptyMessageDelayed(2, 300);
		handler.sendEmptyMessageDelayed(3, 600);
		handler.sendEmptyMessageDelayed(4, 900);
		handler.sendEmptyMessageDelayed(5, 1200);
		
		
		map_info.setBubbleView(ImageAnimation.getImageAnimation(context, image2, set), new Bubble.RenderDelegate() {
			
			@Override
			public void onDisplay(final Shape shape, View bubbleView) {
				
				RelativeLayout relat = (RelativeLayout) bubbleView.findViewById(R.id.viewBubble);
				
				relat.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						map_info.redrawShapes(shape.tag);
				
							if (flag != 1) {
								
								if (flag == 2) {
									
									Intent intent = new Intent(context,NearbyList.class);
									intent.putExtra("tag", (String)shape.tag);
									intent.putExtra("address", shape.getText());
									context.startActivity(intent);
								}
							}
					}
				});
				
			}
		});

		AddShape.showPositionBubble(map_info, zdbase.getZdbaseid() + "", zdbase.getZdmc(),
				zdbase.getX(), zdbase.getY(), mark);
	}

}
