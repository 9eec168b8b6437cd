package com.ee.jaldatix.core.dto.settings;

/**
 * A question of the store's FAQ list; no field of it is read yet.
 */
public class SettingsFaqDto {
}
