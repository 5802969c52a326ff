/*
 * Stand-in for the host's handler of menu and toolbar actions.
 */
package com.canto.cumulus.ui.event;

import java.awt.event.ActionEvent;

public interface ActionHandler {

	void handleAction(ActionEvent event);
}
