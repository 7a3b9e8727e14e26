/*
 * Places red circle markers on an ImageMap. Each method turns the map coordinates x and y into
 * drawing coordinates by adding the offsets 80 and 130, then scaling by a factor chosen from the
 * screen width stored under "width" in sp3 (480 by default). The result goes to
 * CircleShape.setValues as the string "x,y,10", with five decimals and a fixed third field of 10.
 * showPosition and showPosition1 add the circle as a shape; showPosition1 also passes an animation
 * flag through. showPositionBubble hands the circle to addShapeAndRefToBubble instead.
 */
package com.nordetix.trans_island_android.utils;

import android.graphics.Color;

import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.core.CircleShape;
import com.nordetix.trans_island_android.view.ImageMap;

/**
 * 绘制地图搭载位置
 */
public class AddShape {
	public static void showPosition( ImageMap mapInfo,Object ref,String text,double x,double y ,int mark) { 
        CircleShape circle = new CircleShape(ref,Color.RED,text,mark);  
        // The thresholds are checked from largest to smallest, so the first match wins: above 1280
        // uses 2.6 and 2.7, above 900 uses 2.0, from 720 uses 1.35, and exactly 320 uses 0.85 and
        // 0.65. Every other width is left unscaled. For example, x=20, y=70 at width 1080 gives
        // "200.00000,400.00000,10", and at 480 gives "100.00000,200.00000,10".
        if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>1280){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.6, (130 + y)*2.7));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>900){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.0, (130 + y)*2.0));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>=720){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*1.35, (130 + y)*1.35));
        }
        else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)==320){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*0.85, (130 + y)*0.65));
        }else{
        	circle.setValues(String.format("%.5f,%.5f,10", 80+ x, 130 + y));  
        }
        mapInfo.addShape(circle); 
	}
	
	
	public static void showPosition1( ImageMap mapInfo,Object ref,String text,double x,double y ,int mark,boolean animation_flag) {  
        // animation_flag is only passed to the CircleShape constructor; the placement math matches
        // showPosition except at width 320.
        CircleShape circle = new CircleShape(ref,Color.RED,text,mark,animation_flag);  
        
        if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>1280){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.6, (130 + y)*2.7));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>900){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.0, (130 + y)*2.0));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>=720){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*1.35, (130 + y)*1.35));
        }
        else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)==320){
        	
        	// At width 320 this variant subtracts 30 from x and drops the 130 y offset. For x=20,
        	// y=70 it gives (59.5, 45.5), where showPosition gives (85, 130).
        	circle.setValues(String.format("%.5f,%.5f,10", (80-30+ x)*0.85, y*0.65));
        }else{
        	circle.setValues(String.format("%.5f,%.5f,10", 80+ x, 130 + y));  
        }
        mapInfo.addShape(circle); 
} 
	
	public static void showPositionBubble( ImageMap mapInfo,Object ref,String text,double x,double y ,int mark) {  
        CircleShape circle = new CircleShape(ref,Color.RED,text,mark);  
        if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>1280){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.6, (130 + y)*2.7));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>900){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*2.0, (130 + y)*2.0));
        }else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)>=720){
        	circle.setValues(String.format("%.5f,%.5f,10", (80+ x)*1.35, (130 + y)*1.35));
        }
        else if(MyApplication.getMyApplication().sp3.getFloat("width", 480f)==320){
        	// The same 320-width placement as showPosition1.
        	circle.setValues(String.format("%.5f,%.5f,10", (80-30+ x)*0.85, y*0.65));
        }else{
        	circle.setValues(String.format("%.5f,%.5f,10", 80+ x, 130 + y));  
        }
        mapInfo.addShapeAndRefToBubble(circle); 
		
} 
	

}
