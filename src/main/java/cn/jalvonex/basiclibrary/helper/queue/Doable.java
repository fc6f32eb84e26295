/*
 * Callback that takes a TQueue together with a handshake Bundle.
 */
package cn.jalvonex.basiclibrary.helper.queue;

import android.os.Bundle;

public interface Doable {

    void doing(TQueue queue, Bundle handshake);
}
