/*
 * Carries the fields that describe one uploaded image, together with a local upload-failure flag,
 * through plain getters and setters that store and return values unchanged.
 */
package com.kw.lib_common.bean.java;

import com.kw.lib_common.bean.BaseBean;

public class UpImageBean extends BaseBean {
    private String libDirectory;
    private String libExtName;
    private String libId;
    private String libLinuxName;
    /**
     * Held as a double, so it reads 0.0 until set.
     */
    private double libSize;
    private String libTitle;
    private String libType;
    private String libUserId;

    private boolean isErro;//图片是否上传失败

    public String getLibDirectory() {
        return libDirectory;
    }

    public String getLibExtName() {
        return libExtName;
    }

    public String getLibId() {
        return libId;
    }

    public String getLibLinuxName() {
        return libLinuxName;
    }

    public double getLibSize() {
        return libSize;
    }

    public String getLibTitle() {
        return libTitle;
    }

    public String getLibType() {
        return libType;
    }

    public String getLibUserId() {
        return libUserId;
    }

    /**
     * Defaults to false, so a bean reads as not failed until setErro(true) is called. The accessor
     * pair is isErro and setErro.
     */
    public boolean isErro() {
        return isErro;
    }

    public void setErro(boolean erro) {
        isErro = erro;
    }

    public void setLibDirectory(String libDirectory) {
        this.libDirectory = libDirectory;
    }

    public void setLibExtName(String libExtName) {
        this.libExtName = libExtName;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setLibLinuxName(String libLinuxName) {
        this.libLinuxName = libLinuxName;
    }

    public void setLibSize(double libSize) {
        this.libSize = libSize;
    }

    public void setLibTitle(String libTitle) {
        this.libTitle = libTitle;
    }

    public void setLibType(String libType) {
        this.libType = libType;
    }

    public void setLibUserId(String libUserId) {
        this.libUserId = libUserId;
    }
}
