package cn.jalvonex.basiclibrary.helper.courier;

import android.os.Bundle;

/**
 * <p>
 * This interface let EasyCourier take a handleCourier method to handle BroadCast from other module or
 * component. It should be implemented and resister to the EasyCourier singleton,
 * such as
 *
 *     // store person'name as a person flag
 *     private String personName;
 *
 *     // used to recive message update personName
 *     private ICourier courier = new ICourier() {
 *             @Override
 *             public void handleCourier(Bundle args) {
 *                 personName = EasyCourier.getString(args);
 *             }
 *     };
 *
 *     // resister courier to Class that send broadcast modify person'name
 *     EasyCourier.get().registerCourier(SendMsgActivity.class, courier);
 *
 *     // unregister when don't need listen update from SendMsgActivity.class
 *     EasyCourier.get().unregisterCourier(SendMsgActivity.class);
 *
 * </p>
 */

public interface ICourier {

    /**
     * Called on the main thread with the Bundle given to post, which may be null.
     */
    void handleCourier(Bundle args);

}
