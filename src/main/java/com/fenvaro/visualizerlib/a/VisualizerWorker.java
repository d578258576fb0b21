/*
 * Drives audio capture for a renderer from a Timer that calls onTick. A tick sets up an Android
 * Visualizer on the configured audio session when needed, copies its waveform into a reused
 * 1024-byte buffer and passes it to the controller's processFrame. The first successful setup also
 * calls the controller's load. pause, resume and stop only change flags that onTick acts on. Once
 * running is false, a tick releases the timer, controller and Visualizer and posts this object to
 * MainHandler, whose run reports to the StateListener and drops references.
 */
package com.fenvaro.visualizerlib.a;

import android.media.audiofx.Visualizer;
import android.os.Build;

import com.fenvaro.visualizerlib.interfaces.Listeners;
import com.fenvaro.visualizerlib.interfaces.VisualizerController;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.fenvaro.visualizerlib.common.Timer;
import com.fenvaro.visualizerlib.utils.DebugLog;

public final class VisualizerWorker implements Listeners, Runnable, Timer.TickListener {
   private StateListener listener;
   private Timer workerThread;
   public Visualizer visualizer;
   private byte[] waveform;
   private VisualizerController provider;
   private int audioSession;
   /**
    * These flags are volatile because pause, resume, stop and setCaptureEnabled write them while
    * onTick reads them, and the timer may call onTick from another thread.
    */
   private volatile boolean paused;
   private volatile boolean running;
   private volatile boolean loaded;
   private volatile boolean hasError;
   private volatile boolean needsReinit;
   private volatile boolean captureEnabled;
   /**
    * Set once provider.load has been called; it decides whether a later setup failure pauses the
    * worker or ends it.
    */
   private boolean loadStarted;

   public VisualizerWorker(VisualizerController renderer, StateListener stateListener) {
      provider = renderer;
      listener = stateListener;
      // -1 means no session yet, so no real session matches it on the first setup.
      audioSession = -1;
      running = true;
      needsReinit = true;
      captureEnabled = true;
      // Its length equals the capture size set in initVisualizer, so getWaveForm fills the whole
      // buffer.
      waveform = new byte[1024];
      workerThread = new Timer(this, "Visualizer Thread", false, false, true);
      workerThread.start(50);
   }

   private boolean initVisualizer() {
      try {
         int session = VisualizerConfig.getInstance().getAudioSessionId();
         // A negative session counts as success but creates nothing, so visualizer stays null and
         // onTick calls setup again on later ticks.
         if (session < 0) {
            return true;
         }

         if (visualizer != null) {
            // If the session is unchanged, the existing Visualizer is re-enabled and kept; if that
            // throws, the code falls through and replaces it.
            if (audioSession == session) {
               try {
                  visualizer.setEnabled(true);
                  return true;
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            // If release throws, the reference is dropped anyway, and a new Visualizer is created
            // right below in either case.
            try {
               visualizer.release();
            } catch (Throwable e) {
               visualizer = null;
               e.printStackTrace();
            }
         }

         visualizer = new Visualizer(session);
         audioSession = session;
      } catch (Throwable e) {
         hasError = true;
         visualizer = null;
         audioSession = -1;
         return false;
      }

      try {
         // The capture size can be changed only while capture is disabled, hence the order
         // disable, resize, re-enable.
         visualizer.setEnabled(false);
         visualizer.setCaptureSize(1024);
         visualizer.setEnabled(true);
      } catch (Throwable e) {
         hasError = true;
         visualizer.release();
         visualizer = null;
         audioSession = -1;
      }

      if (visualizer != null && provider != null) {
         // Below API 16, or when provider is null, the method returns false even with a working
         // Visualizer, and onTick treats that as a setup failure.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
               // The second call overrides the first, so SCALING_MODE_NORMALIZED is the mode left
               // in effect.
               visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
               visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
            } catch (Throwable e) {
               e.printStackTrace();
            }

            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * captureEnabled changes only if setEnabled does not throw, since the assignment comes after
    * the call.
    */
   public void setCaptureEnabled(boolean enabled) {
      try {
         if (visualizer != null) {
            visualizer.setEnabled(enabled);
         }

         captureEnabled = enabled;
      } catch (Exception ignored) {
      }

   }

   public void pause() {
      paused = true;
   }

   /**
    * needsReinit makes the next tick call initVisualizer, which re-enables the Visualizer on the
    * same session or replaces it if the session changed.
    */
   public void resume() {
      if (workerThread != null) {
         needsReinit = true;
         paused = false;
         workerThread.resume();
      }
   }

   /**
    * Runs on the main thread after teardown. A hasError still set fires onShown first, onHidden
    * always follows, and the listener is then dropped so a second run reports nothing.
    */
   @Override
   public void run() {
      if (hasError) {
         hasError = false;
         if (listener != null) {
            listener.onShown();
         }
      }

      if (listener != null) {
         listener.onHidden();
         listener = null;
      }

      waveform = null;
      workerThread = null;
      provider = null;
   }

   /**
    * stop itself does not release the Visualizer or the provider; onTick's teardown branch does
    * that once running is false.
    */
   public void stop() {
      if (workerThread != null) {
         running = false;
         if (provider != null) {
            provider.cancelLoading();
         }

         paused = false;
         workerThread.dispose();
         workerThread = null;
      }
   }

   @Override
   public void onTick(Timer sender, Object arg) {
      if (running) {
         // A pause disables capture and pauses the timer; resume restarts it.
         if (paused) {
            try {
               if (visualizer != null) {
                  visualizer.setEnabled(false);
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }

            sender.pause();
            return;
         }

         if (needsReinit || visualizer == null) {
            needsReinit = false;
            if (!initVisualizer()) {
               // After a load has started, a setup failure pauses the worker so that resume can
               // retry. Before any load, it clears running instead, and the teardown below runs on
               // this same tick.
               if (loadStarted) {
                  hasError = false;
                  paused = true;
                  sender.pause();
               } else {
                  running = false;
               }
            } else if (!loaded && running && provider != null) {
               loadStarted = true;
               provider.load();
               loaded = true;
            }
         }

         if (provider != null) {
            try {
               if (captureEnabled) {
                  // Capture is turned back on if something disabled it, and then the waveform is
                  // copied into the reused buffer.
                  if (!visualizer.getEnabled()) {
                     visualizer.setEnabled(true);
                  }

                  visualizer.getWaveForm(waveform);
               } else {
                  if (visualizer.getEnabled()) {
                     visualizer.setEnabled(false);
                  }

                  sender.dispose();
                  if (provider != null) {
                     provider.release();
                  }
               }
            } catch (Throwable e) {
               // A capture failure is only logged, and processFrame still runs with whatever the
               // buffer last held.
               DebugLog.log("", "Error##"+e.getMessage());
            }


            provider.processFrame(captureEnabled, waveform);
         }
      }

      // Disabling and releasing are each wrapped separately, so a failure in one step does not
      // skip the next, and visualizer ends up null either way.
      if (!running) {
         sender.dispose();
         if (provider != null) {
            provider.release();
         }

         if (visualizer != null) {
            try {
               visualizer.setEnabled(false);
            } catch (Throwable e) {
               e.printStackTrace();
            }

            try {
               visualizer.release();
            } catch (Throwable e) {
               e.printStackTrace();
            }

            visualizer = null;
         }

         // Final cleanup runs on the main thread
         MainHandler.runOnMainThread(this);
         System.gc();
      }

   }
}
