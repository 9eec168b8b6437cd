package com.ee.jaldatix.core.dto.favourite;

/**
 * A favourite of the user on the server; no field of it is read yet.
 */
public class FavoriteDto {
}
