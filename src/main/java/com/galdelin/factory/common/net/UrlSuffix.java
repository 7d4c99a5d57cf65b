/*
 * Collects relative endpoint paths as string constants. None of them begins with "/", and the base
 * addresses in UrlHelper end with one, so joining a base and a suffix gives exactly one separator.
 * The first segment of most paths names the backend service (mes-basis, saas-aba-base, mes-file,
 * mes-service-assets) that the request goes to.
 */
package com.galdelin.factory.common.net;

/**
 * 接口后缀
 */

public class UrlSuffix {
    //登录
    public final static String LOGIN = "mes-basis/api/auth/userLogin";
    /**
     * Both SMS paths sit under the same mes-basis auth route as the password login. The code from
     * SMS_CODE is what SMS_LOGIN is sent with.
     */
    public final static String SMS_LOGIN = "mes-basis/api/auth/codeLogin";
    public final static String SMS_CODE = "mes-basis/api/auth/send/verifyCode";
    /**
     * Unlike most paths here, LOGOUT (like APP_UPDATE) has no service segment, so it resolves
     * directly under whichever base address it is joined to.
     */
    public final static String LOGOUT = "auth/logout";
    //忘记密码/修改密码
    public final static String FORGET_PWD = "saas-aba-base/api/user/update-pwd";
    // 验证码
    public final static String SEND_CODE = "saas-aba-base/api/verification/send-code";
    //图形验证码
    public final static String PICTURE_CODE = "mes-basis/api/auth/getCaptcha";

    //设备上传图片
    public final static String BASE_UPLOAD = "mes-file/api/fmFile/upload-file";
    //移动端更新
    public final static String APP_UPDATE = "app/appUpdate/isUpdate";

    //获取租户信息
    public final static String GET_USER_ENTERPRISE = "saas-aba-base/api/tenants/user-tenants";

    //获取登录用户信息
    public final static String LOGIN_USER_INFO = "saas-aba-base/api/user-infos";
    //获取设备列表
    public final static String DEVICE_LIST = "saas-aba-base/api/device-infos/device-list";
    //校验被租赁人信息
    public final static String VALIDLESSEE_LOGIN = "mes-service-assets/api/invitation/validLessee";
}
