/*
 * The playback binder of MusicService, written as the plain Java that Android's aidl tool
 * generates for:
 *
 * package lib.player.aidl;
 * interface MediaService {
 *     int getCurrentPosition();
 *     void seekTo(int position);
 *     boolean isPlaying();
 *     int getDuration();
 *     int getAudioSessionId();
 *     void setEffectLevel(float effect);
 * }
 */
package lib.player.aidl;

/**
 * The interface a client calls. Each method may throw RemoteException when the call crosses
 * processes and the service side dies.
 */
public interface MediaService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements lib.player.aidl.MediaService {
        /**
         * Written first into every request and checked by enforceInterface on arrival, so client
         * and service must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "lib.player.aidl.MediaService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an lib.player.aidl.MediaService interface,
         * generating a proxy if needed.
         */
        public static lib.player.aidl.MediaService asInterface(android.os.IBinder obj) {
            // No binder, no interface.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the service's own process the binder is the Stub itself, so calls go straight to
            // it without parcels.
            if (((iin != null) && (iin instanceof lib.player.aidl.MediaService))) {
                return ((lib.player.aidl.MediaService) iin);
            }
            // Otherwise each call is packed into a Parcel and sent through the Proxy.
            return new lib.player.aidl.MediaService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The framework's query for the interface name, answered with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    // Throws if the parcel's token is not this descriptor, before any argument is
                    // read.
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentPosition();
                    // The no-exception marker goes before the result because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Arguments are read in the order the Proxy wrote them.
                    _arg0 = data.readInt();
                    this.seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 or 0, and the Proxy turns any nonzero value
                    // back into true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(descriptor);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    data.enforceInterface(descriptor);
                    int _result = this.getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setEffectLevel: {
                    data.enforceInterface(descriptor);
                    float _arg0;
                    _arg0 = data.readFloat();
                    this.setEffectLevel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The client side used when the binder lives in another process. It forwards each call as
         * one transaction and unpacks the reply.
         */
        private static class Proxy implements lib.player.aidl.MediaService {
            /**
             * The remote binder that every transaction goes to.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getCurrentPosition() throws android.os.RemoteException {
                // Both parcels come from the shared pool and go back in finally, even when the
                // call throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make the call synchronous, so it blocks until the service has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    // Rethrows here any exception the service recorded in place of the
                    // no-exception marker.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void seekTo(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the order the Stub reads them.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAudioSessionId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAudioSessionId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEffectLevel(float effect) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(effect);
                    // Also a blocking call, so the client waits until the service's setEffectLevel
                    // has returned.
                    mRemote.transact(Stub.TRANSACTION_setEffectLevel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in the order of the interface's methods. Stub
         * and Proxy share these constants, so each code reaches the same method on both sides.
         */
        static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAudioSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setEffectLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    public int getCurrentPosition() throws android.os.RemoteException;

    public void seekTo(int position) throws android.os.RemoteException;

    public boolean isPlaying() throws android.os.RemoteException;

    public int getDuration() throws android.os.RemoteException;

    public int getAudioSessionId() throws android.os.RemoteException;

    public void setEffectLevel(float effect) throws android.os.RemoteException;
}
