package nl.jaldatix.dto;

/**
 * Reply of the ad-view call; its content is not read.
 */
public class AdViewResult
{
}
