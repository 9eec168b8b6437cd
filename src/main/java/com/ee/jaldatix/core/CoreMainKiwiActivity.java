package com.ee.jaldatix.core;

/**
 * Core base of the KIWI app's main activities.
 */
public class CoreMainKiwiActivity extends CoreChildActivity {
}
