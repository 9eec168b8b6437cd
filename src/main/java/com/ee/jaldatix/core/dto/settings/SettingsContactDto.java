package com.ee.jaldatix.core.dto.settings;

/**
 * A text page of the store (contact, labels) as HTML.
 */
public class SettingsContactDto {
    public String contactOutput;
}
