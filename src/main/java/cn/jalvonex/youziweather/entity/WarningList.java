package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The answer of android/warning_list_gid: the warnings in force for a city.
 */
public class WarningList implements Serializable {
    private ArrayList<WeatherWarning> warning;

    public ArrayList<WeatherWarning> getWarnings() {
        return warning;
    }

    public boolean isEmpty() {
        return warning == null || warning.isEmpty();
    }

    /**
     * Drops the entries that carry no warning type.
     */
    public void perfectWarning() {
        if (warning == null) return;
        for (Iterator<WeatherWarning> it = warning.iterator(); it.hasNext(); ) {
            WeatherWarning item = it.next();
            if (item == null || item.getSignal_type() == null) it.remove();
        }
    }
}
