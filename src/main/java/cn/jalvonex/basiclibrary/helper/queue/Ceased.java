/*
 * Callback that takes a Throwable together with a handshake Bundle.
 */
package cn.jalvonex.basiclibrary.helper.queue;

import android.os.Bundle;

public interface Ceased {

    void doing(Throwable throwable, Bundle handshake);
}
