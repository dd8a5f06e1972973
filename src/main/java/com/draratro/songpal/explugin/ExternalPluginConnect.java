/*
 * Shared constants for an intent handshake that connects to an external plugin. A request carries
 * the plugin package name, the plugin type code and optional extension data. The response carries
 * the package name and type back, along with one of the result codes defined at the end.
 */
package com.draratro.songpal.explugin;

/**
 * 外部プラグインコネクト
 */
public class ExternalPluginConnect {
    /**
     * 外部プラグイン接続要求を表すアクション名
     */
    public static final String ACTION_CONNECT_REQUEST =
            "com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_CONNECT_REQUEST";

    /**
     * 外部プラグイン接続結果を表すアクション名
     */
    public static final String ACTION_CONNECT_RESPONSE =
            "com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_CONNECT_RESPONSE";

    /**
     * 接続するパッケージ名
     * ACTION_CONNECT_REQUEST,ACTION_CONNECT_RESPONSE で利用
     */
    public static final String EXTRA_NAME_CONNECT_PLUGIN_PACKAGENAME =
            "com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_PACKAGENAME";

    /**
     * 接続する機能を表すコードが入っている
     * ACTION_CONNECT_REQUEST,ACTION_CONNECT_RESPONSE で利用
     */
    public static final String EXTRA_NAME_CONNECT_PLUGIN_TYPE =
            "com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_TYPE";

    /**
     * 接続結果が入ってる
     * ACTION_CONNECT_RESPONSE で利用
     */
    public static final String EXTRA_NAME_CONNECT_PLUGIN_RESULT =
            "com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_RESULT";

    /**
     * プラグインごとの機能に応じた拡張データ
     * ACTION_CONNECT_REQUEST で利用
     */
    public static final String EXTRA_NAME_CONNECT_PLUGIN_EXTENTION_DATA =
            "com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_EXTENTION_DATA";

    /**
     * プラグイン機能定義
     * CONNECT_PLUGIN_TYPE_DJ:DJコントローラプラグイン
     */
    public static final int CONNECT_PLUGIN_TYPE_DJ = 0;

    /**
     * 外部プラグイン接続結果の定義
     * CONNECT_RESULT_TYPE_REQUEST_SUCCESS:リクエスト成功
     * CONNECT_RESULT_TYPE_REQUEST_FAILD:リクエスト失敗
     * CONNECT_RESULT_TYPE_NOT_SUPPORTED:機能対応していない
     *
     */
    public static final int CONNECT_RESULT_TYPE_REQUEST_SUCCESS = 0;
    /**
     * Means the request itself failed, as opposed to NOT_SUPPORTED below, which means the target
     * does not support the requested function.
     */
    public static final int CONNECT_RESULT_TYPE_REQUEST_FAILD = 1;
    /**
     * Codes 0 to 2 are the only result values defined here; CONNECT_PLUGIN_TYPE_DJ is also 0 but
     * belongs to the type extra, not the result extra.
     */
    public static final int CONNECT_RESULT_TYPE_NOT_SUPPORTED = 2;
}
