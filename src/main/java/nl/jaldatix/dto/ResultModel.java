package nl.jaldatix.dto;

/**
 * Reply of the mark-as-read call.
 */
public class ResultModel
{
    public boolean status;
    public String output;
}
