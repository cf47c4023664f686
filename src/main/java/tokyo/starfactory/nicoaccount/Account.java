/*
 * Keeps one static session with a credentials API service: create builds the service for an
 * Activity, start connects and asks for stored credentials, save stores a new credential, and stop
 * and destroy disconnect and release it. Both requests are asynchronous, and their listeners only
 * set static flags and fields, so callers poll isRequest, isSave and isCredentials and then read
 * the mail address and password. Call create before start or save, because while the service is
 * null those calls do nothing.
 */
package tokyo.starfactory.nicoaccount;

import android.app.Activity;
import android.util.Log;

import jp.co.lanvavex.credentialsapiclient.CredentialsApiService;
import jp.co.lanvavex.credentialsapiclient.DefaultCredentialsApiService;

public class Account {
    // Activityハンドル
    private static Activity activity                                = null;

    /**
     * Null before create and after destroy, and start, stop and save check for that.
     */
    private static CredentialsApiService credentialsApiService      = null;
    /**
     * False from start until the request listener fires, then true on success or failure, so it
     * means the request finished, not that it succeeded.
     */
    private static boolean requestFlag                              = false; // リクエスト応答フラグ
    /**
     * Works like requestFlag, but for save.
     */
    private static boolean saveFlag                                 = false; // セーブ応答フラグ
    /**
     * Shared by request and save, so it shows the result of whichever listener ran last.
     */
    private static boolean credentialsFlag                          = false; // 認証情報フラグ

    /**
     * Set only on a successful request and never cleared by start, failure or destroy, so it can
     * still hold an earlier value; check isCredentials first.
     */
    private static String mailAddress;
    private static String password;

    /// =========================================================
    /// 生成
    /// =========================================================
    public static void create(Activity ac) {
        Log.d("nicoaccount", "---- Account create ----");
        activity            = ac;

        credentialsApiService  = new DefaultCredentialsApiService(activity);

        requestFlag = false;
        saveFlag = false;
        credentialsFlag = false;
    }

    /// =========================================================
    /// 破棄
    /// =========================================================
    public static void destroy() {
        Log.d("nicoaccount", "---- Account destroy ----");
        // 停止
        stop();

        requestFlag = false;
        saveFlag = false;
        credentialsFlag = false;

        credentialsApiService  = null;

        activity                = null;
    }

    /// =========================================================
    /// リクエスト応答確認
    /// =========================================================
    public static boolean isRequest() {
        return requestFlag;
    }

    /// =========================================================
    /// セーブ応答確認
    /// =========================================================
    public static boolean isSave() {
        return saveFlag;
    }

    /// =========================================================
    /// Credentials確認
    /// =========================================================
    public static boolean isCredentials() {
        return credentialsFlag;
    }

    /// =========================================================
    /// 認証情報のメールアドレス
    /// =========================================================
    public static String getMailAddress() {
        return mailAddress;
    }

    /// =========================================================
    /// 認証情報のパスワード
    /// =========================================================
    public static String getPassword() {
        return password;
    }

    /// =========================================================
    /// 開始
    /// =========================================================
    public static void start() {
        Log.d("nicoaccount", "---- Account start ----");
        if (credentialsApiService != null) {
            // Clearing both flags before connecting means a poller sees false until this request's
            // listener runs.
            requestFlag = false;   // リクエストフラグオフ
            credentialsFlag = false;   // credentialsフラグオフ
            credentialsApiService.connect(); // サービス接続
            credentialsApiService.requestCredentials(new CredentialsApiService.RequestCredentialsListener() {  // リクエスト
                @Override
                public void onSuccess(final CredentialsApiService.MailAddressOrPhoneNumberCredential credential) {
                    Log.d("credentialsApiService.requestCredentials", "onSuccess");

                    requestFlag = true; // リクエストフラグオン
                    credentialsFlag = true;    // credentialsフラグオン
                    // Stores whatever the accessor returns for the mail address or phone number.
                    mailAddress = credential.getMailAddressOrPhoneNumber();
                    password = credential.getPassword();
                }

                @Override
                public void onFailed() {
                    Log.d("credentialsApiService.requestCredentials", "onFailed");

                    // Failure still raises requestFlag so a poller stops waiting, while the
                    // cleared credentialsFlag tells it nothing was read.
                    requestFlag = true; // リクエストフラグオン
                    credentialsFlag = false;   // credentialsフラグオフ
                }
            });
        }
    }

    /// =========================================================
    /// 停止
    /// =========================================================
    public static void stop() {
        Log.d("nicoaccount", "---- Account stop ----");
        if (credentialsApiService != null) {
            credentialsApiService.disconnect(); // サービス切断
        }
    }

    /// =========================================================
    /// 保存
    /// =========================================================
    public static void save(String id , String pass) {
        // An empty id or password skips the save and leaves every flag unchanged, so isSave stays
        // as it was; a null argument throws NullPointerException here.
        if ( (!id.isEmpty()) && (!pass.isEmpty()) ) {
            if (credentialsApiService != null) {
                // Cleared before the save so a poller sees false until this save's listener runs.
                saveFlag = false;   // セーブフラグオフ
                credentialsFlag = false;   // credentialsフラグオフ
                CredentialsApiService.MailAddressOrPhoneNumberCredential credential = new CredentialsApiService.MailAddressOrPhoneNumberCredential(id, pass);
                credentialsApiService.saveCredential(credential, new CredentialsApiService.SaveCredentialsListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("credentialsApiService.saveCredential", "onSuccess");

                        saveFlag = true; // セーブフラグオン
                        // A successful save sets credentialsFlag but does not copy id or pass into
                        // mailAddress or password.
                        credentialsFlag = true;    // credentialsフラグオン
                    }

                    @Override
                    public void onFailed() {
                        Log.d("credentialsApiService.saveCredential", "onFailed");

                        // Failure still raises saveFlag so a poller stops waiting.
                        saveFlag = true; // セーブフラグオン
                        credentialsFlag = false;   // credentialsフラグオフ
                    }
                });
            }
        }
    }
}
