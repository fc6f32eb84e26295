/*
 * Builds ready-to-start Intents for common system actions: web search, browser, map, dialer and
 * calls, SMS and MMS, installing and uninstalling packages, the camera, and viewing files by MIME
 * type. Nothing is started here; each method returns an Intent for the caller to pass to
 * startActivity. Most builders wrap construction in a try block that logs a failure and then
 * returns whatever Intent was built so far, null or partly set, so callers should check it. Each
 * String-path overload wraps the path in a File and hands it to the File overload. All file
 * viewers but the HTML one pair Uri.fromFile with one of the MIME constants below.
 */
package cn.jalvonex.basiclibrary.helper.system;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.io.File;

/**
 * 描述：Intent管理器<br/>
 */


public class IntentHelper {

    /*移动(ANDROID)*/
    public static final String ANDROID_MMS_SMS = "vnd.android-dir/mms-sms";         /* 短信类型      */

    /**
     * MIME types set as the Intent type; the wildcard forms let any image, audio or video viewer
     * match.
     */
    public static final String DATA_TYPE_IMAGE = "image/*";
    public static final String DATA_TYPE_AUDIO = "audio/*";
    public static final String DATA_TYPE_VIDEO = "video/*";
    public static final String DATA_TYPE_TEXT_PLAIN = "text/plain";                 /* 文本文档      */
    public static final String DATA_TYPE_TEXT_HTML = "text/html";                   /* HTML文档      */
    public static final String DATA_TYPE_PDF = "application/pdf";                   /* PDF文档       */
    public static final String DATA_TYPE_X_CHM = "application/x-chm";              /* Microsoft CHM文档         */
    public static final String DATA_TYPE_MS_WORD = "application/msword";                   /* Microsoft Word文档     */
    public static final String DATA_TYPE_MS_EXCEL = "application/vnd.ms-excel";             /* Microsoft Excel文档    */
    public static final String DATA_TYPE_MS_PPT = "application/vnd.ms-powerpoint";         /* Microsoft PPT文档      */

    /**
     * The same type string that APKHelper.installAPK uses, shared by both APK builders below.
     */
    public static final String DATA_TYPE_APK = "application/vnd.android.package-archive";   /* APK安装包      */

    /**
     * 网络搜索
     *
     * @param query web query
     */
    public static Intent getWebSearchIntent(String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);  // 网络搜索
        // A null or empty query is sent as an empty string, so the extra is always present.
        intent.putExtra(SearchManager.QUERY, TextUtils.isEmpty(query) ? "" : query);
        return intent;
    }

    /**
     * 打开浏览器
     *
     * @param url url
     */
    public static Intent getOpenBrowserIntent(String url) {
        Intent intent = null;
        try {
            // A null or empty url becomes an empty Uri rather than a null Intent.
            Uri uri = Uri.parse(TextUtils.isEmpty(url) ? "" : url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenBrowserIntent", e);
        }
        return intent;
    }

    /**
     * 打开地图-根据经纬度
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static Intent getOpenMapIntent(String longitude, String latitude) {
        Intent intent = null;
        try {
            // A geo URI takes latitude first. A null value is concatenated as the text "null".
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
            // Example: longitude "116.4" and latitude "39.9" give "geo:39.9,116.4".
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenMapIntent", e);
        }
        return intent;
    }

    /**
     * 打开电话拨号器界面，但是不会立刻就拨号出去
     *
     * @param phone 电话号码
     */
    public static Intent getOpenPhoneDialerIntent(String phone) {
        Intent intent = null;
        try {
            // ACTION_DIAL only fills the number into the dialer, and the user still presses call.
            // An empty phone gives "tel:".
            Uri uri = Uri.parse("tel:" + (TextUtils.isEmpty(phone) ? "" : phone));
            intent = new Intent(Intent.ACTION_DIAL, uri);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenPhoneDialerIntent", e);
        }
        return intent;
    }

    /**
     * 拨打电话, 这里需要添加一个权限 <uses-permission android:name="android.permission.CALL_PHONE">
     *
     * @param phone 电话号码
     */
    public static Intent getCallPhoneIntent(String phone) {
        Intent intent = null;
        try {
            // 封装一个拨打电话的intent，并且将电话号码包装成一个Uri对象传入
            Uri uri = Uri.parse("tel:" + (TextUtils.isEmpty(phone) ? "" : phone)); //封装电话号码
            // ACTION_CALL places the call at once, unlike the dialer Intent above.
            intent = new Intent(Intent.ACTION_CALL, uri);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getCallPhoneIntent", e);
        }
        return intent;
    }


    /**
     * 发送短信, 这里使用系统自带短信App
     *
     * @param content 短信内容
     */
    public static Intent getSendSMSIntent(String content) {
        /*方式1: 指定类型类调用系统 App*/
        content = TextUtils.isEmpty(content) ? "" : content;
        // No recipient is set. The messaging app is matched by the type set below and opens with
        // the body filled in.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", content);
        intent.setType(ANDROID_MMS_SMS);
        return intent;
    }

    /**
     * 发送短信, 这里使用系统自带短信App
     *
     * @param phone   电话号码
     * @param content 短信内容
     */
    public static Intent getSendSMSIntent(String phone, String content) {
        Intent intent = null;
        try {
            phone = TextUtils.isEmpty(phone) ? "" : phone;
            // Example: phone "10086" gives "smsto:10086"; SENDTO with this scheme opens a
            // conversation with that number, and an empty phone gives "smsto:".
            Uri uri = Uri.parse("smsto:" + phone);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            content = TextUtils.isEmpty(content) ? "" : content;
            intent.putExtra("sms_body", content);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getSendSMSIntent", e);
        }
        return intent;
    }

    /**
     * 发送彩信(即带有多媒体信息数据的短信)
     *
     * @param path    图片路径
     * @param content 短信内容
     */
    public static Intent getSendMultiMediaSMSIntent(String path, String content) {

        Intent intent = null;
        try {
            path = TextUtils.isEmpty(path) ? "" : path;
            Uri uri = Uri.parse("file:///" + path); // 路径
            intent = new Intent(Intent.ACTION_SEND);
            content = TextUtils.isEmpty(content) ? "" : content;
            intent.putExtra("sms_body", content);  // 内容
            intent.putExtra(Intent.EXTRA_STREAM, uri);  // 路径
            // The type is fixed to PNG whatever the file holds, so apps that accept an image share
            // are the ones offered.
            intent.setType("image/png"); //MIME类型
        } catch (Exception e) {
            Logdog.e("IntentHelper-getSendMultiMediaSMSIntent", e);
        }
        return intent;
    }

    /**
     * 安装 APK
     */
    public static Intent getInstallAPKIntent(String apkFilePath) {
        // A null path throws NullPointerException from the File constructor, outside any catch;
        // the same holds for every String overload below.
        return getInstallAPKIntent(new File(apkFilePath));
    }

    /**
     * 安装 APK
     *
     * @param apkFile
     * @return
     */
    public static Intent getInstallAPKIntent(File apkFile) {
        /* 方式1: 使用 setDataAndType 方法指定Uri和MIME类型*/
        Intent intent = null;
        try {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Hands over a plain file Uri, unlike APKHelper.installAPK, which goes through
            // FileProvider. A null file makes fromFile throw after the Intent exists, so the
            // caller gets an Intent with flags and action but no data.
            Uri data = Uri.fromFile(apkFile);
            intent.setDataAndType(data, DATA_TYPE_APK);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getInstallAPKIntent", e);
        }
        return intent;
    }

    /**
     * 安装 APK
     *
     * @param appPackage 包名参数，替换成了包名就可以了
     */
    public static Intent getInstallAPKIntentByPackage(String appPackage) {
        /*方式2: 使用 intent-filter 规则*/
        Intent intent = null;
        try {
            appPackage = TextUtils.isEmpty(appPackage) ? "" : appPackage;
            // The store's page for the package, where it can be installed: "com.a" gives
            // "market://details?id=com.a".
            Uri uriData = Uri.parse("market://details?id=" + appPackage);
            intent = new Intent(Intent.ACTION_VIEW, uriData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
        } catch (Exception e) {
            Logdog.e("IntentHelper-getInstallAPKIntent", e);
        }
        return intent;
    }

    /**
     * 卸载 APK(For start with Intent object from a non-Activity context)
     *
     * @param appPackage 包名
     */
    public static Intent getUninstallAPKIntent(String appPackage) {
        Intent intent = null;
        try {
            appPackage = TextUtils.isEmpty(appPackage) ? "" : appPackage;
            // fromParts puts the package in the scheme-specific part: "com.a" gives
            // "package:com.a", the same data that APKHelper.uninstallAPK builds, and an empty name
            // gives "package:".
            Uri uriData = Uri.fromParts("package", appPackage, null);
            intent = new Intent(Intent.ACTION_DELETE, uriData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getUninstallAPKIntent", e);
        }
        return intent;
    }

    /**
     * 打开系统相机
     */
    public static Intent getOpenCaremaIntent() {

        String action = MediaStore.ACTION_IMAGE_CAPTURE;   /* 打开系统相机调用*/
        Intent intent = new Intent();
        intent.setAction(action);
        // The Intent carries no extras, so any output location is for the caller to add before
        // starting it.
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * 打开图片
     */
    public static Intent getOpenImageIntent(String filePath) {
        return getOpenImageIntent(new File(filePath));
    }

    public static Intent getOpenImageIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The Intent is assigned before the Uri is built, so a null file still returns a
            // non-null Intent that has flags and category but no data or type; every file viewer
            // below behaves the same way.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context

            Uri uri = Uri.fromFile(file);
            // The wildcard type lets any installed image viewer take the file.
            intent.setDataAndType(uri, DATA_TYPE_IMAGE);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenImageIntent", e);
        }
        return intent;
    }

    /**
     * 打开音频    最常见的ACTION_VIEW，用于显示用户的某些东西
     *
     * @param filePath fillPath
     */
    public static Intent getOpenAudioIntent(String filePath) {
        return getOpenAudioIntent(new File(filePath));
    }

    public static Intent getOpenAudioIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // Unlike the image, PDF and office viewers, the audio and video builders add CLEAR_TOP
            // instead of NEW_TASK, so starting them needs an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The "oneshot" and "configchange" extras are plain key-value pairs set to 0; only a
            // receiving player that reads those keys uses them.
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_AUDIO);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenAudioIntent", e);
        }
        return intent;
    }

    /**
     * 打开视频
     */
    public static Intent getOpenVideoIntent(String filePath) {
        return getOpenVideoIntent(new File(filePath));
    }

    public static Intent getOpenVideoIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // Built the same way as the audio Intent; only the MIME type differs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_VIDEO);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenVideoIntent", e);
        }
        return intent;
    }

    /**
     * 打开网页
     */
    public static Intent getOpenHtmlIntent(String filePath) {
        return getOpenHtmlIntent(new File(filePath));
    }

    public static Intent getOpenHtmlIntent(File file) {

        Intent intent = null;
        try {

            Uri uri = Uri.parse(file.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(file.toString()).build();
            intent = new Intent(Intent.ACTION_VIEW);
            // No NEW_TASK flag is added here, so this needs an Activity context.
            intent.setDataAndType(uri, DATA_TYPE_TEXT_HTML);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenHtmlIntent", e);
        }
        return intent;

    }

    /**
     * 打开 PDF
     */
    public static Intent getOpenPDFIntent(String filePath) {
        return getOpenPDFIntent(new File(filePath));
    }

    public static Intent getOpenPDFIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // CATEGORY_DEFAULT is the category that startActivity adds to implicit Intents, so it
            // does not narrow the match.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_PDF);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenPDFIntent", e);
        }
        return intent;
    }

    /**
     * 打开文本文件
     */
    public static Intent getOpenTextIntent(String filePath) {
        return getOpenTextIntent(new File(filePath));
    }

    public static Intent getOpenTextIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            // Same shape as the PDF builder; only the MIME type differs, and the same holds for
            // the CHM, Word, Excel and PPT builders below.
            intent.setDataAndType(uri, DATA_TYPE_TEXT_PLAIN);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenTextIntent", e);
        }
        return intent;
    }

    /**
     * 打开 Chm
     */
    public static Intent getOpenCHMIntent(String filePath) {
        return getOpenCHMIntent(new File(filePath));
    }

    public static Intent getOpenCHMIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_X_CHM);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenCHMIntent", e);
        }
        return intent;
    }

    /**
     * 打开 Word
     */
    public static Intent getOpenWordIntent(String filePath) {
        return getOpenWordIntent(new File(filePath));
    }

    public static Intent getOpenWordIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_MS_WORD);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenWordIntent", e);
        }
        return intent;
    }

    /**
     * 打开 Excel
     */
    public static Intent getOpenExcelIntent(String filePath) {
        return getOpenExcelIntent(new File(filePath));
    }

    public static Intent getOpenExcelIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, DATA_TYPE_MS_EXCEL);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenExcelIntent", e);
        }
        return intent;
    }

    /**
     * 打开 PPT
     */
    public static Intent getOpenPPTIntent(String filePath) {
        return getOpenPPTIntent(new File(filePath));
    }

    public static Intent getOpenPPTIntent(File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // For start with Intent object from a non-Activity context
            Uri uri = Uri.fromFile(file);
            // The PowerPoint type matches only viewers that declare it; with none installed,
            // startActivity throws ActivityNotFoundException at the caller.
            intent.setDataAndType(uri, DATA_TYPE_MS_PPT);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenPPTIntent", e);
        }
        return intent;
    }

    /**
     * 打开 APK 文件
     */
    public static Intent getOpenAPKIntent(String filePath) {
        return getOpenAPKIntent(new File(filePath));
    }

    public static Intent getOpenAPKIntent(File apkFile) {
        /* 方式1: 使用 setDataAndType 方法指定Uri和MIME类型*/
        Intent intent = null;
        try {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Builds the same Intent as getInstallAPKIntent(File); only the log tag differs.
            Uri data = Uri.fromFile(apkFile);
            intent.setDataAndType(data, DATA_TYPE_APK);
        } catch (Exception e) {
            Logdog.e("IntentHelper-getOpenAPKIntent", e);
        }
        return intent;
    }

}
