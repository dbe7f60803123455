/*
 * Static entry point that ties a game activity to Huawei game services, privacy and real-name
 * verification dialogs, an anti-addiction heartbeat and lifecycle timing reports, keeping all
 * session state in static fields. init must run first with the activity, since nearly every other
 * method reads the stored gameActivity. On first launch, init shows the privacy dialog and records
 * agreement under "isShowPrivacy" in the "data_cache" preferences; it then sets up APIInfo,
 * DeviceInfo and the Huawei client. onResume, onPause, onStop and onDestroy follow the activity
 * lifecycle: onResume resets sdkInitTime, which onStop and onDestroy report as the start of an
 * ACTIVE_TIME span. A passed real-name verification sends an OPEN heartbeat and then starts the
 * repeating heartbeat timer.
 */
package com.valvivio.gsdk;

import a.e.d.a.d;
import a.e.d.a.e;
import a.e.d.a.f;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.HuaweiUpdateCallBack;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.api.StatEventParam;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so only one game activity is served at a time; a later init call
 * replaces the activity for all methods, including callbacks that are still pending.
 */
public class LWSDK{
    ////////////////////////////////////////////////////////////////////////
    //////////////////////华为相关/////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private static BuoyClient buoyClient = null;
    /**
     * Set to true only by onResume's successful player lookup and never reset in this class, so
     * after one success onResume stops asking for the current player.
     */
    private static boolean isGetUserSuccess = false;

    /**
     * Logs only whether an ID token is present, masking its value, then requests the current
     * player. It is called from the silent sign-in success path in onHuaweiLogin.
     */
    private static void dealWithResultOfSignIn(AuthAccount authAccount) {
        Log.i("LWSDK","idToken:" + (authAccount.getIdToken() != null ? "***" : "null"));
        getPlayersClient();
    }

    //获取当前玩家信息
    public static void getPlayersClient() {
        Activity activity = getGameActivity();
        if (activity != null) {
            // The returned result is not observed here, so unlike the lookup in onResume this call
            // never sets isGetUserSuccess.
            Games.getPlayersClient(activity).getCurrentPlayer();
        }
    }

    /**
     * Holds the real-name verification dialog from setRealNameVerifyDialog so the OPEN heartbeat's
     * success path can dismiss it once verification passes; it keeps pointing at the last dialog
     * shown.
     */
    private static AlertDialog dialog = null;
    /**
     * Starts the Huawei app client with the game authorization defaults and an anti-addiction
     * callback. When startup succeeds it shows the floating buoy, checks for updates, reports
     * success to the caller and then starts Umeng. On failure some status codes show a blocking
     * dialog; any other failure is passed to the listener's onFail.
     */
    public static void onHuaweiInit(IAPICallListener listener) {
        //默认配置
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        //初始化并设置防沉迷回调。
        JosAppsClient appsClient = JosApps.getJosAppsClient(getGameActivity());
        // Gives the HMS resource loader the game activity before init runs; like the other calls
        // here, it assumes init has already stored an activity.
        ResourceLoaderUtil.setmContext(getGameActivity());
        // The anti-addiction exit callback ends the whole process rather than just finishing the
        // activity. The stored initTask is replaced on every call, including the retry from the
        // HMS install dialog below.
        initTask = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                //防沉迷要求退出时结束进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }));
        // On success the buoy client is stored so onResume and onPause can show and hide it later.
        // The caller's onSuccess runs before UmengManager.init, which takes the application
        // context of the current activity.
        initTask.a(new e<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //初始化成功
                buoyClient = Games.getBuoyClient(getGameActivity());
                buoyClient.showFloatWindow();
                huaweiCheckUpdate();
                listener.onSuccess(null);
                UmengManager.init(getGameActivity().getApplicationContext());
            }
        });
        // Failure handling branches on the HMS status code. For example, status -10 with an
        // activity set shows the install dialog, while with no activity it falls through to
        // listener.onFail(-10, message). Any exception that is not an ApiException reaches onFail
        // with code -1.
        initTask.a(new d() {

            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    Log.i("LWSDK", "statusCode" + statusCode);
                    // Status 7401 shows a non-cancelable dialog whose only button kills the
                    // process, so the listener is not told of this failure.
                    if ( statusCode == 7401 && getGameActivity() != null ){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getGameActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("未同意隐私协议");
                        builder.setMessage("未同意华为联运隐私协议! 请重启游戏同意!");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else if ( ( statusCode == 907135003 || statusCode == -10 ) && getGameActivity() != null ){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getGameActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("未同意安装 HMS");
                        builder.setMessage("未同意安装 HMS! 请安装 HMS 后才可进入游戏!");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onHuaweiInit(listener);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        listener.onFail(statusCode, e.getMessage());
                    }
                } else {
                    listener.onFail(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Kept static so the callbacks above belong to the most recent init attempt.
     */
    private static f<Void> initTask;

    /**
     * Uses the stored activity both to obtain the client and as the context for the check; the
     * outcome is handled by HuaweiUpdateCallBack.
     */
    public static void huaweiCheckUpdate() {
        JosApps.getAppUpdateClient(gameActivity).checkAppUpdate(gameActivity, new HuaweiUpdateCallBack());
    }

    /**
     * Tries silent sign-in first. On success the account goes to dealWithResultOfSignIn. On an
     * ApiException it starts the interactive sign-in screen, whose result returns to the game
     * activity's onActivityResult with request code 1000. Other failures are dropped.
     */
    public static void onHuaweiLogin() {
        //游戏模式的华为账号授权参数
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        AccountAuthService mAuthService = AccountAuthManager.getService(gameActivity, authParams);
        //静默登录
        f<AuthAccount> authAccountTask = mAuthService.silentSignIn();
        authAccountTask.a(new e<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                dealWithResultOfSignIn(authAccount);
            }
        });
        authAccountTask.a(new d() {
            @Override
            public void onFailure(Exception e) {
                //调用登录
                if (e instanceof ApiException) {
                    Intent signInIntent = mAuthService.getSignInIntent();
                    //引导用户使用华为帐号登录，该登录操作会拉起授权页面。
                    gameActivity.startActivityForResult(signInIntent, 1000);
                }
            }
        });
    }

    /**
     * Shows the buoy again after onPause hid it, and restarts the foreground timer that onStop and
     * onDestroy report as enter_ts.
     */
    public static void onResume() {
        if ( buoyClient != null ){
            buoyClient.showFloatWindow();
        }

        // Seconds, not milliseconds, to match the timestamps put into the stat events.
        sdkInitTime = System.currentTimeMillis() / 1000;

        Log.i("LWSDK","isGetUserSuccess" + isGetUserSuccess);
        // The player lookup is retried on each resume until one succeeds; failures are only
        // logged, and the next resume tries again.
        if ( !isGetUserSuccess && gameActivity != null ){
            f<Player> task = Games.getPlayersClient(gameActivity).getCurrentPlayer();
            task.a( new e<Player>() {
                @Override
                public void onSuccess(Player player) {
                    Log.i("LWSDK", "华为获取信息成功");
                    isGetUserSuccess = true;
                }
            });
            task.a( new d() {
                @Override
                // 获取失败
                public void onFailure(Exception e) {
                    Log.i("LWSDK", "华为获取信息失败1");

                }
            });
        }
    }

    /**
     * Saves the login session before anything else, then sends a CLOSE heartbeat whose result is
     * ignored.
     */
    public static void onPause() {
        APIInfo.saveLoginSession(gameActivity);

        heartBeat("CLOSE", new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        // buoyClient is null until Huawei init succeeds, so an early pause skips this.
        if ( buoyClient != null ){
            buoyClient.hideFloatWindow();
        }
    }

    /**
     * Sends the enter_bg event only when a non-empty token exists; without one the span is logged
     * and dropped. Example: resume at 1000 s and stop at 1600 s give enter_ts 1000 and leave_ts
     * 1600, a 600 s foreground span.
     */
    public static void onStop() {
        if ( APIInfo.getToken() != null && !APIInfo.getToken().isEmpty()){
            StatEventParam param = new StatEventParam();
            param.action = "enter_bg";
            param.timestamp = System.currentTimeMillis() / 1000;
            param.ext = new JSONObject();
            try {
                param.ext.put("enter_ts", sdkInitTime);
                param.ext.put("leave_ts", param.timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BasicAPI.reportEvent(param, "ACTIVE_TIME", new IAPICallListener() {
                @Override
                public void onSuccess(APIResponse response) {
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e("LWSDK", param.action + " report err: " + msg);
                }
            });
        } else {
            Log.e("LWSDK","token 为空，不进行上报");
        }
    }

    /**
     * Cancels the heartbeat timer but leaves the field set; a later circulateHeartBeat cancels it
     * again and then replaces it.
     */
    public static void onDestroy() {
        if ( heartBeatTimer != null ){
            heartBeatTimer.cancel();
        }
        // Unlike onStop, the exit event is sent without checking for a token, using the same
        // enter_ts and leave_ts layout.
        StatEventParam param = new StatEventParam();
        param.action = "exit";
        param.timestamp = System.currentTimeMillis() / 1000;
        param.ext = new JSONObject();
        try {
            param.ext.put("enter_ts", sdkInitTime);
            param.ext.put("leave_ts", param.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BasicAPI.reportEvent(param, "ACTIVE_TIME", new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e("LWSDK", param.action + " report err: " + msg);
            }
        });
    }

    /**
     * Both IP lookups pass the listener straight to BasicAPI, and results come back through it
     * unchanged.
     */
    public static void getClientIp(IAPICallListener listener) {
        BasicAPI.getClientIp(listener);
    }

    public static void getClientIPAndRegion(IAPICallListener listener) {
        BasicAPI.getClientIPAndRegion(listener);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel for non-negative input. Example: 350 dp at density 2.75 gives 962.5 + 0.5 = 963 px.
     */
    public static int dip2px(final Activity activity, final float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    ////////////////////////////////////////////////////////////////////////

    private static Activity gameActivity;

    /**
     * Only stored by setSplashID and returned by getSplashID in this class.
     */
    private static String splashID = "";

    /**
     * Returns null until init has stored an activity.
     */
    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The activity is stored before anything else because showPrivacy and onHuaweiInit read the
     * static field rather than this parameter.
     */
    public static void init(InitParam param, Activity gameActivity, IAPICallListener listener) {
        LWSDK.gameActivity = gameActivity;

        SharedPreferences cache = gameActivity.getSharedPreferences
                ("data_cache", Context.MODE_PRIVATE);
        // The same key is read and written by showPrivacyForUnity, so agreeing in either flow
        // skips the dialog in both.
        boolean isShowPrivacy = cache.getBoolean("isShowPrivacy", false);

        if ( !isShowPrivacy ){
            // Refusing in showPrivacy kills the process, so this listener's onFail is never
            // reached from the dialog; the caller's listener hears only from onHuaweiInit.
            showPrivacy(new IAPICallListener() {
                @Override
                public void onSuccess(APIResponse response) {
                    APIInfo.init(param, gameActivity);
                    DeviceInfo.init(gameActivity);
                    if ( LWSDK.gameActivity != null ){
                        onHuaweiInit(listener);
                    }
                    // The flag is saved only after setup has been started, so if the process dies
                    // before apply finishes, the dialog is shown again on the next launch.
                    SharedPreferences.Editor editor = cache.edit();
                    editor.putBoolean("isShowPrivacy", true);
                    editor.apply();
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        } else {
            // Agreement is already recorded, so setup runs at once with no dialog.
            APIInfo.init(param, gameActivity);
            DeviceInfo.init(gameActivity);
            if ( LWSDK.gameActivity != null ){
                onHuaweiInit(listener);
            }
        }
    }

    /**
     * The host getters pass through to APIInfo, which init sets up with the InitParam.
     */
    public static String getResourceHost() {
        return APIInfo.getResourceHost();
    }

    public static String getDebugHost() {
        return APIInfo.getDebugHost();
    }

    public static String getHost() {
        return APIInfo.getHost();
    }

    public static void login(IAPICallListener l) {
        BasicAPI.login(l);
    }

    public static void checkAndroidUpdate(IAPICallListener l) {
        BasicAPI.checkAndroidUpdate(l);
    }

    public static void verifyApkSign(IAPICallListener l) {
        BasicAPI.verifyApkSign(l);
    }

    public static boolean isDebug() {
        return APIInfo.isDebug();
    }

    /**
     * Only stored and returned in this class; nothing shown here sends it.
     */
    public static void setUid(String uid) {
        LWSDK.uid = uid;
    }

    public static String getUid() {
        return uid;
    }

    /**
     * The archive and stage reports below forward their arguments unchanged to BasicAPI, and the
     * results come back through the listener.
     */
    public static void updateArchiveInfo(JSONObject archiveInfo, int versionCode, boolean isRepair, IAPICallListener l) {
        BasicAPI.updateArchiveInfo(archiveInfo, versionCode, isRepair, l);
    }

    public static void reportEndStage(int levelNo, int taskNo, int levelScore, int costTime, int stageStatus, IAPICallListener l) {
        BasicAPI.reportEndStage(levelNo, taskNo, levelScore, costTime, stageStatus, l);
    }

    public static void reportSkipGuide(int guideNo, IAPICallListener l) {
        BasicAPI.reportSkipGuide(guideNo, l);
    }

    public static void reportUserGuide(int guideNo, IAPICallListener l) {
        BasicAPI.reportUserGuide(guideNo, l);
    }

    /**
     * Single and batch overloads; both forward to BasicAPI without the "ACTIVE_TIME" argument used
     * by onStop and onDestroy.
     */
    public static void reportEvent(StatEventParam p, IAPICallListener l) {
        BasicAPI.reportEvent(p, l);
    }

    public static void reportEvent(StatEventParam[] p, IAPICallListener l) {
        BasicAPI.reportEvent(p, l);
    }

    public static void reportEnterStage(int taskNo, IAPICallListener l) {
        BasicAPI.reportEnterStage(taskNo, l);
    }

    public static void getServeTime(IAPICallListener l) {
        BasicAPI.getServeTime(l);
    }

    /**
     * Read from BasicAPI, not from a field of this class.
     */
    public static int getSkipAd(){
        return BasicAPI.getSkipAd();
    }

    public static void openMarketWithPkgName(String pkgName) {
        // The market URI asks an installed app store to show this package's detail page. If no
        // activity can handle it, nothing opens and the game goes on.
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The empty catch also covers a null game activity, since the call sits inside the
            // try.
            getGameActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the stored uuid with the action and logs then relays both outcomes. Actions in this
     * class: "OPEN" after real-name verification, "HEARTBEAT" from the timer and "CLOSE" from
     * onPause. uuid stays as initialised until setUUid is called.
     */
    public static void heartBeat(String action, IAPICallListener listener) {
        BasicAPI.antiAddictionCheckOnlineTime(uuid, action,new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                Log.i("LWSDK","code:" + response.code + ",d:" + response.data.toString());
                listener.onSuccess(response);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("LWSDK","code:" + code + ",msg:" + msg);
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * Each timer tick sends a HEARTBEAT; the server's answer alone decides whether play must stop.
     * Failures are ignored, so the next tick simply tries again.
     */
    public static void circulateHeartBeat(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                heartBeat("HEARTBEAT", new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        // optInt falls back to 0, so a response without should_stop_playing, or
                        // with any value other than 1, lets play continue.
                        int shouldStopPlaying = response.data.optInt("should_stop_playing", 0);
                        if ( shouldStopPlaying == 1 ){
                            if ( getGameActivity() != null ){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getGameActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle("防沉迷提醒");
                                builder.setMessage("根据我国相关法律法规以及我司青少年保护政策，您当前时间段不可进行游戏，请下线休息");
                                builder.setPositiveButton("下线休息", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the activity is finished here; its onDestroy
                                        // stops the timer.
                                        getGameActivity().finish();
                                    }
                                });
                                // Non-cancelable so back or an outside touch cannot dismiss the
                                // stop notice; the button is the only exit.
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
        };
        // A new call replaces the running heartbeat instead of adding a second one; onDestroy
        // stops it.
        if ( heartBeatTimer != null ){
            heartBeatTimer.cancel();
        }
        heartBeatTimer = new Timer();
        // First run after 5 minutes, then every 5 minutes: 5 * 60 * 1000 = 300000 ms.
        heartBeatTimer.schedule(task, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    /**
     * Holds at most one Timer at a time; it is replaced by circulateHeartBeat and cancelled by
     * onDestroy.
     */
    private static Timer heartBeatTimer = null;

    /**
     * Builds and shows the non-cancelable real-name form and stores it in the dialog field. The
     * exit button kills the process, the underlined privacy link opens a second dialog, and the
     * agree button submits name and ID to the server. Nothing happens if no activity has been set.
     */
    public static void setRealNameVerifyDialog(){
        if ( gameActivity != null ){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            View view = LayoutInflater.from(gameActivity).inflate(R.layout.real_name_verify, null);
            final TextView privacy = view.findViewById(R.id.privacy);
            privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The privacy link opens a separate, cancelable dialog that loads privacyUrl in a
            // WebView sized 350 by 370 dp, leaving the form open underneath.
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    View view = LayoutInflater.from(gameActivity).inflate(R.layout.privacy, null);
                    final WebView privacyHtml = view.findViewById(R.id.privacy_html);
                    privacyHtml.loadUrl(privacyUrl);
                    alertDialog.setView(view);
                    AlertDialog dialog = alertDialog.show();
                    getGameActivity().getResources().getDisplayMetrics();
                    dialog.getWindow().setLayout(dip2px(gameActivity, 350), dip2px(gameActivity, 370));
                }
            });
            final EditText name = view.findViewById(R.id.name);
            final EditText personId = view.findViewById(R.id.personId);
            RelativeLayout exit = view.findViewById(R.id.exit);
            final RelativeLayout notAgreeSubmit = view.findViewById(R.id.not_agree_submit);
            final RelativeLayout agreeSubmit = view.findViewById(R.id.agree_submit);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (  gameActivity != null ){
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            // These builders are made once and reused; each show() creates a fresh dialog from the
            // same builder, so repeated failures stack new dialogs.
            final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            errorDialogBuilder.setTitle("验证错误");
            errorDialogBuilder.setMessage("姓名未输入，身份证输入不符合规范或名字与身份证不符!");
            errorDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog.Builder reportErrorDialogBuilder = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            reportErrorDialogBuilder.setTitle("验证错误");
            reportErrorDialogBuilder.setMessage("网络错误，请重新提交!");
            reportErrorDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            agreeSubmit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Local checks are limited to a null field and a length cap of 30 characters:
                    // an 18-character ID goes to the server, while a 31-character one stops here.
                    // Empty strings also reach the server, which does the actual validation.
                    if ( personId.getText() == null ) {
                        errorDialogBuilder.show();
                    } else {
                        String personIdText = personId.getText().toString();
                        Log.i("LWSDK", "" + personIdText.length());
                        if ( personIdText.length() > 30 ){
                            AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            errorDialogBuilder.setTitle("验证错误");
                            errorDialogBuilder.setMessage("身份证输入长度过长!");
                            errorDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            errorDialogBuilder.show();
                            return;
                        }

                        if ( name.getText() == null ){
                            errorDialogBuilder.show();
                            return;
                        }

                        String nameText = name.getText().toString();
                        Log.i("LWSDK","submit real name verify");
                        // Only a real_name_status of "NOT_VERIFY" counts as rejection. optString
                        // returns an empty string for a missing field, so a success response
                        // without a status takes the verified path.
                        BasicAPI.antiAddictionRealNameVerify(nameText, personIdText, new IAPICallListener() {
                            @Override
                            public void onSuccess(APIResponse response) {
                                Log.i("LWSDK","code:" + response.code + ",d:" + response.data.toString());
                                String status = response.data.optString("real_name_status");
                                if ( status.equals("NOT_VERIFY") ){
                                    errorDialogBuilder.show();
                                } else {
                                    // After verification an OPEN heartbeat decides the next step.
                                    // If should_stop_playing is 1, the form stays open behind the
                                    // stop notice. Otherwise the form is dismissed and the
                                    // 5-minute timer starts. On a failed heartbeat nothing
                                    // happens, so the form stays open and can be submitted again.
                                    heartBeat("OPEN", new IAPICallListener() {
                                        @Override
                                        public void onSuccess(APIResponse response) {
                                            int shouldStopPlaying = response.data.optInt("should_stop_playing", 0);
                                            if ( shouldStopPlaying == 1 ){
                                                if ( getGameActivity() != null ){
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getGameActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                                    builder.setTitle("防沉迷提醒");
                                                    builder.setMessage("根据我国相关法律法规以及我司青少年保护政策，您当前时间段不可进行游戏，请下线休息");
                                                    builder.setPositiveButton("下线休息", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            getGameActivity().finish();
                                                        }
                                                    });
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                }
                                            } else {
                                                // This is the static field set when the form was
                                                // shown, not a local variable.
                                                if ( dialog != null ){
                                                    dialog.dismiss();
                                                }
                                                circulateHeartBeat();
                                            }
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                        }
                                    });
                                }
                            }

                            // A network failure shows the retry notice and leaves the form open
                            // for another submit.
                            @Override
                            public void onFail(int code, String msg) {
                                Log.i("LWSDK","code:" + code + ",msg:" + msg);
                                reportErrorDialogBuilder.show();
                            }
                        });
                    }
                }
            });
            CheckBox agreeCheckbox = view.findViewById(R.id.agree_checkbox);
            // The listener is attached after setChecked, so this initial state does not run it;
            // which submit button shows first depends on the layout until the box is toggled.
            agreeCheckbox.setChecked(true);
            agreeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox only swaps which submit button is visible; only agreeSubmit has
                    // a click handler set in this method.
                    if ( isChecked ){
                        agreeSubmit.setVisibility(View.VISIBLE);
                        notAgreeSubmit.setVisibility(View.GONE);
                    } else {
                        agreeSubmit.setVisibility(View.GONE);
                        notAgreeSubmit.setVisibility(View.VISIBLE);
                    }
                }
            });
            alertDialog.setView(view);
            // Non-cancelable so the form can be left only by exit or by a verified submit.
            alertDialog.setCancelable(false);
            dialog = alertDialog.show();
            getGameActivity().getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(dip2px(gameActivity, 350), dip2px(gameActivity, 370));
        }
    }

    /**
     * The URL is read when each dialog is built, so a change affects only dialogs built
     * afterwards.
     */
    public static void setPrivacyUrl(String privacyUrl) {
        LWSDK.privacyUrl = privacyUrl;
    }

    /**
     * Only stored here and returned by getPrivacyType; no shown code branches on it.
     */
    public static void setPrivacyType(int type) {
        privacyType = type;
    }

    /**
     * Unlike showPrivacy, this method reads and writes the persisted agreement itself. If
     * agreement is already recorded it reports success at once without a dialog; otherwise
     * agreeing dismisses the dialog, calls onSuccess and then saves the flag. Refusing kills the
     * process.
     */
    public static void showPrivacyForUnity(IAPICallListener listener) {
        SharedPreferences cache = gameActivity.getSharedPreferences
                ("data_cache", Context.MODE_PRIVATE);
        boolean isShowPrivacy = cache.getBoolean("isShowPrivacy", false);

        if ( isShowPrivacy ) {
            listener.onSuccess(null);
        } else {
            // Reached only when the flag is false; with no activity, no dialog is shown and the
            // listener is never called.
            if ( gameActivity != null ){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                View view = LayoutInflater.from(gameActivity).inflate(R.layout.privacy_begin_name_verify, null);
                final WebView privacyHtml = view.findViewById(R.id.privacy_html);
                privacyHtml.loadUrl(privacyUrl);
                alertDialog.setView(view);
                alertDialog.setCancelable(false);
                final AlertDialog dialog = alertDialog.show();
                getGameActivity().getResources().getDisplayMetrics();
                // The privacy dialogs are 350 by 330 dp, shorter than the 370 dp real-name form.
                dialog.getWindow().setLayout(dip2px(gameActivity, 350), dip2px(gameActivity, 330));
                RelativeLayout notAgree = view.findViewById(R.id.privacy_no_agree);
                RelativeLayout agree = view.findViewById(R.id.privacy_agree);
                notAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( gameActivity != null ){
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onSuccess(null);
                        SharedPreferences.Editor editor = cache.edit();
                        editor.putBoolean("isShowPrivacy", true);
                        editor.apply();
                    }
                });
            }
        }
    }

    /**
     * With isShowPrivacyBeforePermission true, the default, the privacy step is skipped and the
     * real-name form shows at once. Otherwise the privacy dialog comes first, and agreeing leads
     * to the form. This path neither reads nor writes the persisted agreement flag.
     */
    public static void showPrivacyBeginNameVerify() {
        if ( isShowPrivacyBeforePermission ){
            setRealNameVerifyDialog();
        } else {
            if ( gameActivity != null ){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                View view = LayoutInflater.from(gameActivity).inflate(R.layout.privacy_begin_name_verify, null);
                final WebView privacyHtml = view.findViewById(R.id.privacy_html);
                privacyHtml.loadUrl(privacyUrl);
                alertDialog.setView(view);
                alertDialog.setCancelable(false);
                final AlertDialog dialog = alertDialog.show();
                getGameActivity().getResources().getDisplayMetrics();
                dialog.getWindow().setLayout(dip2px(gameActivity, 350), dip2px(gameActivity, 330));
                RelativeLayout notAgree = view.findViewById(R.id.privacy_no_agree);
                RelativeLayout agree = view.findViewById(R.id.privacy_agree);
                notAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( gameActivity != null ){
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setRealNameVerifyDialog();
                    }
                });
            }
        }
    }

    /**
     * Default is true; it is read only by showPrivacyBeginNameVerify in this class.
     */
    public static boolean getIsShowPrivacyBeforePermission() {
        return isShowPrivacyBeforePermission;
    }

    public static void setIsShowPrivacyBeforePermission(boolean flag) {
        isShowPrivacyBeforePermission = flag;
    }

    /**
     * Shows the privacy dialog without touching the persisted flag; init records agreement in its
     * own callback. With no activity nothing is shown and the listener is never called. Refusing
     * kills the process, and agreeing dismisses the dialog before calling onSuccess.
     */
    public static void showPrivacy(IAPICallListener listener) {
        if ( gameActivity != null ){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            View view = LayoutInflater.from(gameActivity).inflate(R.layout.privacy_begin_name_verify, null);
            final WebView privacyHtml = view.findViewById(R.id.privacy_html);
            privacyHtml.loadUrl(privacyUrl);
            alertDialog.setView(view);
            alertDialog.setCancelable(false);
            final AlertDialog dialog = alertDialog.show();
            getGameActivity().getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(dip2px(gameActivity, 350), dip2px(gameActivity, 330));
            RelativeLayout notAgree = view.findViewById(R.id.privacy_no_agree);
            RelativeLayout agree = view.findViewById(R.id.privacy_agree);
            notAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( gameActivity != null ){
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onSuccess(null);
                }
            });
        }
    }

    public static int getPrivacyType() {
        return privacyType;
    }

    /**
     * Both daily counter calls forward the string key to BasicAPI, and results come back through
     * the listener.
     */
    public static void incrDailyCount(String data, IAPICallListener listener) {
        BasicAPI.incrDailyCount(data, listener);
    }

    public static void getDailyCount(String data, IAPICallListener listener) {
        BasicAPI.getDailyCount(data, listener);
    }

    private static int adDisplayRewardViedoTimes = 0;

    private static int reportRegisterShowAdTimesNeed = 0;

    private static int reportBehaviorShowAdTimesNeed = 0;

    public static void setAdDisplayRewardViedoTimes(int displayRewardViedo) {
        adDisplayRewardViedoTimes = displayRewardViedo;
    }

    public static int getReportRegisterShowAdTimesNeed() {
        return reportRegisterShowAdTimesNeed;
    }

    public static int getReportBehaviorShowAdTimesNeed() {
        return reportBehaviorShowAdTimesNeed;
    }

    /**
     * The channel comes from APIInfo, which is set up in init.
     */
    public static String getChn() {
        return APIInfo.getChn();
    }

    /**
     * Fixed version string returned by getVersion.
     */
    private static String version = "4.7.8";
    /**
     * Starts at class-load time in seconds and is reset by each onResume; onStop and onDestroy
     * report it as enter_ts.
     */
    private static long sdkInitTime = System.currentTimeMillis() / 1000;

    public static String getVersion() {
        return version;
    }

    /**
     * The Umeng ID and channel are only stored and returned here; onHuaweiInit passes
     * UmengManager.init a context, not these values.
     */
    public static String getUmengAppID() {
        return umengAppID;
    }

    public static void setUmengAppID(String idString) {
        umengAppID = idString;
    }

    public static String getUmengChannel() {
        return umengChannel;
    }

    public static void setUmengChannel(String channel) {
        umengChannel = channel;
    }

    /**
     * Default true, so showPrivacyBeginNameVerify goes straight to the real-name form unless this
     * is changed.
     */
    private static boolean isShowPrivacyBeforePermission = true;
    private static int skipAd = 0;
    /**
     * Sent with every heartbeat as the user identifier; set by setUUid.
     */
    private static String uuid = "";
    private static String uid = "";
    private static String privacyUrl = "";
    private static int privacyType = 0;
    private static String umengAppID = "";
    private static String umengChannel = "";
    /**
     * Only stored and returned in this class.
     */
    private static boolean auditStatus = true;


    public static boolean isAuditStatus() {
        return auditStatus;
    }

    public static void setAuditStatus(boolean auditStatus) {
        LWSDK.auditStatus = auditStatus;
    }

    /**
     * Should be set before any heartbeat, since heartBeat reads this field at call time.
     */
    public static void setUUid(String uuid2) {
        uuid = uuid2;
    }

    public static String getUUid() {
        return uuid;
    }

    /**
     * Stored for other code to read through getSplashID; nothing in this class uses it.
     */
    public static void setSplashID(String splashIDString) {
        splashID = splashIDString;
    }

    public static String getSplashID() {
        return splashID;
    }

}
