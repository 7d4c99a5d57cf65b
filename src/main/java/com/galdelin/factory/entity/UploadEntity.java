package com.galdelin.factory.entity;

/**
 * Answer of a file upload: where the file is stored, its name and its id.
 */
public class UploadEntity {

    private String cosPath;
    private String fileName;
    private String fileId;

    public String getCosPath() {
        return cosPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileId() {
        return fileId;
    }
}
