package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The air quality of one forecast day; the app reads none of its values.
 */
public class AqiDaily implements Serializable {
}
