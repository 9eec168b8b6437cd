package com.ee.jaldatix.core.dto.route;

import java.io.Serializable;

/**
 * A route (a type 4 category) with its image.
 */
public class RouteLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String image;
}
