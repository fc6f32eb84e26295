/*
 * Keeps a process-wide registry that maps a sender Class to one ICourier, and hands a Bundle to
 * the couriers registered for a list of classes. registerCourier stores its entry later, on an
 * RxJava io thread. The unregister calls change the map at once, on the caller's thread, and every
 * access to the map goes through syncLock. post looks up couriers on an io thread and calls
 * handleCourier on the Android main thread, skipping classes with no courier. The static helpers
 * read one value stored under a single fixed Bundle key and compare it with the three status
 * codes.
 */
package cn.jalvonex.basiclibrary.helper.courier;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressLint("NewApi")
public class EasyCourier {

    /**
     * Status codes matched by isSuccess, isFailure and isUpdate against the int under the fixed
     * key; a missing key reads as 0, which matches none of them.
     */
    public static final int _OK = 1;
    public static final int _NOT_OK = 2;
    public static final int _UPDATE = 3;

    /**
     * volatile lets the unlocked first check in get() see a fully built instance written by
     * another thread.
     */
    private static volatile EasyCourier instance;
    /**
     * Guards every read and write of courierCage, which is a plain HashMap and may be touched from
     * io threads and the caller's thread.
     */
    private Object syncLock = new Object();
    /**
     * One courier per Class key; registering the same class again replaces the earlier courier.
     */
    private Map<Class<?>, ICourier> courierCage;

    private EasyCourier() {
        courierCage = new HashMap<>();
    }

    public static EasyCourier get() {
        if (instance == null) {
            synchronized (EasyCourier.class) {
                if (instance == null) {
                    instance = new EasyCourier();
                }
            }
        }
        return instance;
    }

    /**
     * Returns before the entry is stored: the put runs on an io thread, so a post or unregister
     * issued right after may run first.
     */
    public void registerCourier(final Class<?> clz, final ICourier courier) {
        Logdog.i("EasyCourier-registerCourier",
                "ICourier: " + courier,
                "Class: " + clz);

        Observable.just(clz)
                .filter(new Func1<Class<?>, Boolean>() {
                    @Override
                    public Boolean call(Class<?> currClass) {
                        // A null class or null courier stops the chain here, so nothing is stored
                        // and no error is raised.
                        if (currClass == null || courier == null)
                            return false;
                        else
                            return true;
                    }
                })
                .collect(
                        new Func0<Map<Class<?>, ICourier>>() {
                            @Override
                            public Map<Class<?>, ICourier> call() {
                                Logdog.i("EasyCourier-registerCourier-collect-Func0");
                                synchronized (syncLock) {
                                    if (courierCage == null)
                                        courierCage = new HashMap<Class<?>, ICourier>();
                                }
                                return courierCage;
                            }
                        },
                        new Action2<Map<Class<?>, ICourier>, Class<?>>() {
                            @Override
                            public void call(Map<Class<?>, ICourier> map, Class<?> currClass) {
                                Logdog.i("EasyCourier-registerCourier-collect-Action2");
                                synchronized (syncLock) {
                                    // HashMap.put overwrites, so the newest courier for a class
                                    // wins.
                                    map.put(currClass, courier);
                                }
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * A null class is ignored, and removing a class that was never registered leaves the map
     * unchanged.
     */
    public void unregisterCourier(Class<?> clz) {
        if (clz != null) {
            Logdog.i("EasyCourier-unregisterCourier",
                    "Class: " + clz);

            synchronized (syncLock) {
                try {
                    courierCage.remove(clz);
                } catch (Exception e) {
                    Logdog.w("EasyCourier-unregisterCourier", e);
                }
            }
        }
    }

    /**
     * Clears only what is stored now; a registerCourier still queued on an io thread can add its
     * entry afterwards.
     */
    public void unregisterAllCourier() {
        Logdog.i("EasyCourier-unregisterAllCourier");
        synchronized (syncLock) {
            courierCage.clear();
        }
    }

    /**
     * Returns null for an unregistered class; post filters that null out.
     */
    private ICourier getICourier(Class<?> clz) {
        synchronized (syncLock) {
            ICourier courier = null;
            if (courierCage.containsKey(clz)) {
                courier = courierCage.get(clz);
            }
            return courier;
        }
    }

    /**
     * Each non-null class in list order that has a courier yields one handleCourier(args) call, so
     * a class listed twice notifies its courier twice. Lookups run on an io thread and delivery
     * runs on the main thread.
     */
    void post(final List<Class<?>> clzs, final Bundle args) {
        Observable.just(clzs)
                .filter(new Func1<List<Class<?>>, Boolean>() {
                    @Override
                    public Boolean call(List<Class<?>> classes) {
                        Logdog.i("EasyCourier-Post-filter");
                        // A null or empty list ends the stream here: onCompleted is logged and no
                        // courier is called.
                        return classes != null && !classes.isEmpty();
                    }
                }).flatMap(new Func1<List<Class<?>>, Observable<Class<?>>>() {
            @Override
            public Observable<Class<?>> call(List<Class<?>> classes) {
                Logdog.i("EasyCourier-Post-flatMap");
                return Observable.from(classes);
            }
        }).filter(new Func1<Class<?>, Boolean>() {
            @Override
            public Boolean call(Class<?> clz) {
                Logdog.i("EasyCourier-Post-filter");
                return clz != null;
            }
        }).map(new Func1<Class<?>, ICourier>() {
            @Override
            public ICourier call(Class<?> clz) {
                Logdog.i("EasyCourier-Post-map");
                return getICourier(clz);
            }
        }).filter(new Func1<ICourier, Boolean>() {
            @Override
            public Boolean call(ICourier courier) {
                return courier != null;
            }
        }).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ICourier>() {
                    @Override
                    public void onNext(ICourier courier) {
                        Logdog.i("EasyCourier-Post-onNext", "ICourier: " + courier.toString());
                        // Every courier receives the same Bundle instance.
                        courier.handleCourier(args);
                    }

                    @Override
                    public void onCompleted() {
                        Logdog.i("EasyCourier-Post-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("EasyCourier-Post-onError", args, e);
                    }
                });
    }

    /**
     * The only key the static readers use, so a sender must store its value under this key for the
     * helpers to see it.
     */
    private static final String _KEY = "defaultKey";


    /**
     * True for a null Bundle as well as one with no entries.
     */
    public static boolean isEmpty(Bundle args) {
        return args == null || args.isEmpty();
    }

    public static boolean isSuccess(Bundle args) {
        return equal(args, _OK);
    }

    public static boolean isFailure(Bundle args) {
        return equal(args, _NOT_OK);
    }

    public static boolean isUpdate(Bundle args) {
        return equal(args, _UPDATE);
    }

    public static boolean equal(Bundle args, int value) {
        return getInt(args) == value;
    }

    /**
     * A null Bundle or missing key gives the empty-string fallback from getString, so equal(null,
     * "x") is false rather than throwing.
     */
    public static boolean equal(Bundle args, String value) {
        return getString(args).equals(value);
    }

    /**
     * Falls back to 0 for a null Bundle or a missing key; for example, a Bundle holding 3 under
     * the key makes isUpdate true and isSuccess false.
     */
    public static int getInt(Bundle args) {
        return args != null ? args.getInt(_KEY, 0) : 0;
    }

    public static boolean getBoolean(Bundle args) {
        return args != null ? args.getBoolean(_KEY, false) : false;
    }

    public static String getString(Bundle args) {
        return args != null ? args.getString(_KEY, "") : "";
    }

    /**
     * Returns null both for a null Bundle and for a key with no Serializable value.
     */
    public static Serializable getSerializable(Bundle args) {
        return args != null ? args.getSerializable(_KEY) : null;
    }

}
