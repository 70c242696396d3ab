package com.elvefen.diverlog.android.lite.carousel;

/**
 * The one shared instance of the carousel package, fetched by the dive-computer screens into
 * their m_Inst field when they are created. It carries no state: the screens pick the device
 * with their ViewPager and ShowDcDeviceAdaper.
 */
public class Singleton {

	private static Singleton m_Instance;

	private Singleton() {
	}

	public static synchronized Singleton getInstance() {
		if (m_Instance == null) {
			m_Instance = new Singleton();
		}
		return m_Instance;
	}
}
