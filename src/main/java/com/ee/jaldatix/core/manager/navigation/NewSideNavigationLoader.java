package com.ee.jaldatix.core.manager.navigation;

/**
 * Loader of the expandable side menu (CoreConstant.NewNavigationController); the NavController
 * builds the expandable adapter from the same menu list.
 */
public class NewSideNavigationLoader extends SideNavigationLoader {
}
