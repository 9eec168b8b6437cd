package com.jaldatix.storyboardKIWI.model;

/**
 * Reply of the account calls: the reader's {status, output} with accessors.
 */
public class ResultModel extends nl.jaldatix.dto.ResultModel {

    public boolean isStatus() {
        return status;
    }

    public String getOutput() {
        return output;
    }
}
