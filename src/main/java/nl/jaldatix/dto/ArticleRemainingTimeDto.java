package nl.jaldatix.dto;

import java.io.Serializable;

/**
 * Metered-reading state of the device: articles still free this month and permanently, and the
 * monthly allowance (1000 or more means unlimited).
 */
public class ArticleRemainingTimeDto implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int availableMonth;
    public int availablePermanent;
    public int read;
    public int total;
    public int totalMonth;
}
