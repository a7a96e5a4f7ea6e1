package com.brarivo.girlstribe.model;

/**
 * A task of the task centre.
 */
public class TaskData {

    private String code;
    private int status;

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }
}
