package com.kj.kdff.app.entity;

/**
 * One card application record: its type name, status code and last update time.
 */
public class CardRecord {

    private String TypeName;
    private String Status;
    private String UpdateTime;

    public String getTypeName() {
        return TypeName;
    }

    public String getStatus() {
        return Status;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }
}
