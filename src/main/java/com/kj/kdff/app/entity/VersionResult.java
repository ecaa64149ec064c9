/*
 * Describes an available app update: flags for a forced update and a full install, the version as
 * text and as an int, its creation time, prompt text, download URL and a version name. VersionInt
 * is the only numeric field, so it is the one suited to ordering comparisons. The two flags are
 * Strings in which "1" means yes.
 */
package com.kj.kdff.app.entity;

public class VersionResult {
    private String MustUpdate;// 是否强更,1强更
    private String IsAll;// 是否覆盖安装,1覆盖安装
    private String Version;// 版本号
    /**
     * If no value is ever set, this stays at the int default 0, which compares lower than any
     * positive version number.
     */
    private int VersionInt;// 整型版本号
    private String CreateTime;// 新版创建时间
    private String Content;// 更新提示内容
    private String DownloadUrl;// 补丁文件下载路径
    private String VersionName;

    public int getVersionInt() {
        return VersionInt;
    }

    public void setVersionInt(int versionInt) {
        VersionInt = versionInt;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getMustUpdate() {
        return MustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        MustUpdate = mustUpdate;
    }

    public String getIsAll() {
        return IsAll;
    }

    public void setIsAll(String isAll) {
        IsAll = isAll;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
