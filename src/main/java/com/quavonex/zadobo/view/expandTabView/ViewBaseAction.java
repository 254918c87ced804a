/*
 * Contract for popup content views: show, hide, and expose list data.
 */
package com.quavonex.zadobo.view.expandTabView;

import java.util.List;

public interface ViewBaseAction {

	public void show();
	
	public void hide();
	
	public List<?> getData();
}
