/*
 * Runs work on the main looper through one lazily created handler. Static helpers queue messages
 * whose obj is a Handler.Callback. dispatchMessage later does one of three things: it shows a
 * toast for what 1280, runs a posted Runnable, or passes the message to its Callback.
 */
package com.fenvaro.visualizerlib.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.fenvaro.visualizerlib.ui.ToastUtils;

public final class MainHandler extends Handler {
   /**
    * Created by the first getInstance call. runOnMainThread, sendCallbackWithArgs,
    * sendCallbackAtTime and cancelMessages use it without a null check, so getInstance must run
    * before them. sendCallback alone silently skips when it is missing.
    */
   private static MainHandler instance;
   private static Thread mainThread;

   private MainHandler() {
      super(Looper.getMainLooper());
   }

   public static MainHandler getInstance() {
      if (instance == null) {
         instance = new MainHandler();
         mainThread = Looper.getMainLooper().getThread();
      }

      return instance;
   }

   public static void runOnMainThread(Runnable runnable) {
      instance.post(runnable);
   }

   public static void sendCallback(Callback callback, int id) {
      if (instance != null) {
         // Timing at the current uptime queues the message behind any already due, so it runs on
         // the next pass of the main loop.
         instance.sendMessageAtTime(Message.obtain(instance, id, callback), SystemClock.uptimeMillis());
      }
   }

   public static void sendCallbackWithArgs(Callback callback, int id, int arg1, int arg2) {
      instance.sendMessageAtTime(Message.obtain(instance, id, arg1, arg2, callback), SystemClock.uptimeMillis());
   }

   /**
    * time is on the SystemClock.uptimeMillis base that sendMessageAtTime uses, so uptimeMillis() +
    * 500 delivers about half a second later.
    */
   public static void sendCallbackAtTime(Callback callback, int id, int arg1, int arg2, long time) {
      instance.sendMessageAtTime(Message.obtain(instance, id, arg1, arg2, callback), time);
   }

   /**
    * Removes only pending messages whose what equals id and whose obj is this same callback
    * object.
    */
   public static void cancelMessages(Callback callback, int id) {
      instance.removeMessages(id, callback);
   }

   @Override
   public void dispatchMessage(Message msg) {
      // Message 1280 carries an error, a text or (in arg1) a resource to show
      if (msg.what == 1280) {
         // A toast that throws is printed instead of propagating, so the main loop keeps running.
         try {
            if (msg.obj != null) {
               if (msg.obj instanceof Throwable) {
                  ToastUtils.showError((Throwable)msg.obj);
               } else {
                  ToastUtils.showMessage(msg.obj.toString());
               }
            } else {
               ToastUtils.showMessage(msg.arg1);
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      } else {
         Runnable runnable = msg.getCallback();
         if (runnable != null) {
            runnable.run();
            msg.obj = null;
         } else {
            Callback callback = (Callback)msg.obj;
            // obj is cleared before handleMessage, so the callback sees msg.obj as null.
            msg.obj = null;
            callback.handleMessage(msg);
         }
      }

   }
}
