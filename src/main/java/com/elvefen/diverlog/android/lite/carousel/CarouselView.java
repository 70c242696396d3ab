package com.elvefen.diverlog.android.lite.carousel;

/**
 * Type of the tablet dive-computer screen's coverFlow field, which is declared but never set or
 * used: the five computers are shown by a ViewPager with ShowDcDeviceAdaper instead.
 */
public class CarouselView {
}
