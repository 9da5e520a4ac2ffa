/*
 * The host activity must implement this, because ReportMainFragment casts its activity to it on
 * every tab switch.
 */
package com.ralnevex.sbwh.report;

import java.util.Map;

/**
 * The report screen's host: keeps which menu and which user type (0 everyone, 1 the member's own)
 * the tab on screen shows.
 */
public interface MenuStateHolder {

	void setCurrentState(int menuID, int userType);

	Map getStateMap();
}
