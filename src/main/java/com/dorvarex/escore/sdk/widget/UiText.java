/*
 * Chinese interface strings for login, loading, network, storage, download and app-wall states.
 * They are public static non-final fields, so any code can replace them at runtime, for example to
 * switch language.
 */
package com.dorvarex.escore.sdk.widget;

public final class UiText {
    public static String loginFailed = "SDK登录失败!";
    public static String loading = "加载中...";
    public static String networkTimeout = "网络超时或异常!";
    public static String storageFull = "存储空间已满!";
    public static String preparingDownload = "准备下载, 请稍候...";
    public static String downloading = "正在下载...";
    public static String downloadComplete = "下载完成!";
    public static String incompleteResource = "资源包信息不完整!";
    public static String downloadingCurrent = "正在下载, 当前已下载";
    /**
     * Holds a single space rather than an empty string.
     */
    public static String blank = " ";
    public static String goBack = "返 回";
    public static String nextPage = "下一个>";
    public static String freeDownload = "免费下载";
    /**
     * Holds the same text as freeDownload.
     */
    public static String freeDownloadAlt = "免费下载";
    public static String open = "打开";
    public static String activated = "已激活";
    public static String installNow = "立即下载";
    public static String openNow = "立即打开";
    public static String alreadyActivated = "已经激活";
    public static String securityCertification = "安全认证";
    public static String downloadedAlsoBy = "下载此应用的用户还下载了：";
}
