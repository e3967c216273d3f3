/*
 * Registers a broadcast receiver through the Context.registerReceiver overload that takes export
 * flags, which exists from API 33. InstallCallback uses it only on that level and later, and falls
 * back to LegacyReceiverRegistry below it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/** Registro de receivers desde API 33, con los flags de exportación. */
public final class ReceiverRegistry {

    private ReceiverRegistry() {}

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                          String permission, Handler handler, int flags) {
        return context.registerReceiver(receiver, filter, permission, handler, flags);
    }
}
