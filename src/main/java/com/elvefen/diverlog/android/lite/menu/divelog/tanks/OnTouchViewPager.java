/*
 * ViewPager whose touch paging can be switched off; while disabled it neither intercepts nor
 * handles touches.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnTouchViewPager extends ViewPager {

 /**
  * False by default, so the pager pages normally until disableScroll is called.
  */
 private boolean scrollDisable =false;
 public OnTouchViewPager (Context context, AttributeSet attrs ){
  super (context, attrs);
 }
 
 @Override
 public boolean onInterceptTouchEvent (MotionEvent ev ){
  if (scrollDisable )
   return false ; // Làm mất việc chạm
  return super.onInterceptTouchEvent (ev );
 }
 
 @Override
 public boolean onTouchEvent (MotionEvent ev ){
  // Returning false means the pager ignores the gesture instead of scrolling.
  if (scrollDisable )
   return false ;
  return super.onTouchEvent (ev );
 }
 
 public void disableScroll (){
  scrollDisable =true ;
 }
 
 public void enableScroll (){
  scrollDisable =false ;
 }
}
