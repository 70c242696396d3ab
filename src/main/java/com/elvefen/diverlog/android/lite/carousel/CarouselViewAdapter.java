package com.elvefen.diverlog.android.lite.carousel;

/**
 * Type of the dive-computer screens' m_carouselAdapter field, which stays null and is never used:
 * the five computers are shown by a ViewPager with ShowDcDeviceAdaper instead.
 */
public class CarouselViewAdapter {
}
