/*
 * Binds a remote IBinder to the IWearableListener descriptor through zza, using a package-private
 * constructor.
 */
package wearable;

import android.os.IBinder;

import com.google.android.gms.internal.wearable.zza;

public final class WearableListenerStub extends zza implements WearableListener {
    WearableListenerStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableListener");
    }
}
