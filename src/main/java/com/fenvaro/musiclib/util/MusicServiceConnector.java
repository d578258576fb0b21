/*
 * Starts and binds the music playback service for a screen, and shares the resulting service
 * interface through a static field. bindService registers a proxy connection keyed by a fresh
 * wrapper context and returns a token for it. unbindService needs that same token back to find and
 * release the binding. The proxy fills the static interface when the system connects and clears it
 * on disconnect.
 */
package com.fenvaro.musiclib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.MediaStore.Audio;
import android.util.Log;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.service.MusicService;

import java.util.HashMap;

import lib.player.aidl.MediaService;

/**
 * @Function  封装了处理Play musicService 的connect
 */
public class MusicServiceConnector {
    public static MediaService musicService = null;

    private static HashMap<Context, ServiceConnectionProxy> tokenConnections = new HashMap<>();

    public static ServiceToken bindService(Activity context, ServiceConnection callback){
        ServiceToken serviceToken=null;
        try{
            // A screen embedded in a parent activity binds through that parent instead.
            Activity realActivity = context.getParent();
            if(realActivity==null){
                realActivity=context;
            }
            ContextWrapper contextWrapper=new ContextWrapper(realActivity);
            // The service is started before binding, and the bind below passes flags 0 rather than
            // auto-create. So this start is what creates the service, and the service can keep
            // running after the bindings are gone.
            contextWrapper.startService(new Intent(contextWrapper,MusicService.class));
            ServiceConnectionProxy serviceConnectionProxy=new ServiceConnectionProxy(callback);
            if(contextWrapper.bindService(new Intent().setClass(contextWrapper,MusicService.class),serviceConnectionProxy,0)){
                // Each call makes a new wrapper, and the map compares wrappers by identity, so
                // every successful bind gets its own entry, even for the same screen.
                tokenConnections.put(contextWrapper,serviceConnectionProxy);
                serviceToken=new ServiceToken(contextWrapper);
            }
        }catch (Exception e){
            serviceToken=null;
        }
        return serviceToken;
    }

    /**
     * @function 解除服务绑定
     *
     * */
    public static void unbindService(ServiceToken serviceToken) {
        if (serviceToken == null) {
            Log.e("MusicUtils", "Trying to unbind with null token");
            return;
        }
        ContextWrapper contextWrapper=serviceToken.contextWrapper;
        ServiceConnectionProxy serviceConnectionProxy=tokenConnections.remove(contextWrapper);
        if (serviceConnectionProxy == null) {
            Log.e("MusicUtils", "Trying to unbind for unknown Context");
            return;
        }
        contextWrapper.unbindService(serviceConnectionProxy);
        // Only releasing the last remaining binding clears the shared interface.
        if(tokenConnections.isEmpty()){
            musicService=null;
        }

    }

    /**
     * Wraps the caller's service connection and keeps the bound service interface
     */
    private static class ServiceConnectionProxy implements ServiceConnection {
        ServiceConnection delegate;

        ServiceConnectionProxy(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = MediaService.Stub.asInterface(service);
            if (null != delegate) {
                delegate.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (null != delegate) {
                delegate.onServiceDisconnected(name);
            }
            musicService = null;
        }
    }

    public static class ServiceToken {
        ContextWrapper contextWrapper;

        ServiceToken(ContextWrapper context) {
            contextWrapper = context;
        }
    }


    public static String buildDurationFilter(boolean isFilterInAnd) {
        // Scales filterDuration by 1000 to compare it with DURATION, which MediaStore stores in
        // milliseconds. For example, a setting of 30 with isFilterInAnd true gives " AND duration
        // >= 30000".
        long minDuration = CooApplication.getInstance().filterDuration * 1000;
        return isFilterInAnd? (" AND " + Audio.Media.DURATION + " >= " + minDuration):(Audio.Media.DURATION + " >= " + minDuration);
    }
}
