/*
 * Pairs a file name with a File object. Both have getters only, so neither is assigned in this
 * class.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.io.File;

public class FileUploadBean extends BaseData {
    private String fileName;
    private File file;

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
