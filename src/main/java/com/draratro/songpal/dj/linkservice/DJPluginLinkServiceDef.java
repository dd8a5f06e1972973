/*
 * Holds integer and string constants for the link service: a protocol type, the status types that
 * can be asked for, the values each status type reports, the command categories, and three string
 * keys for status notifications. Values repeat across groups, so 0x00 means connected for bind
 * status but stop for accept status. A value can be read only together with the type it belongs
 * to.
 */
package com.draratro.songpal.dj.linkservice;

public class DJPluginLinkServiceDef {

	/**
	 * 使用するリンクプロトコル定義
	 */
	public static final int				PROTOCOL_TYPE_DJ							= 0x00;


	/**
	 * 取得するステータスタイプ
	 */
	public static final int				STATUS_TYPE_ALL								= 0x00;
	public static final int				STATUS_TYPE_BIND							= 0x01;
	public static final int				STATUS_TYPE_LINK_CONNECT					= 0x02;
	public static final int				STATUS_TYPE_ACCEPT							= 0x03;
	public static final int				STATUS_TYPE_DEVICE_CONNECT					= 0x04;
	public static final int				STATUS_TYPE_LINE_CONNECT					= 0x05;

	/**
	 * LinkServiceとのバインド状況
	 */
	public static final int				BIND_STATUS_CONNECTED						= 0x00;
	public static final int				BIND_STATUS_CONNECTING						= 0x01;
	public static final int				BIND_STATUS_DISCONNECTED					= 0x02;

	/**
	 * LinkServiceとの接続状況
	 */
	public static final int				CONNECT_STATUS_CONNECTED					= 0x00;
	/**
	 * There is no 0x01 here. Disconnected uses 0x02, the same value as in the bind and device
	 * groups.
	 */
	public static final int				CONNECT_STATUS_DISCONNECTED					= 0x02;

	/**
	 * LinkService公開状況
	 */
	public static final int				ACCEPT_STATUS_STOP							= 0x00;
	public static final int				ACCEPT_STATUS_START							= 0x01;
	public static final int				ACCEPT_STATUS_ERROR							= 0x02;

	/**
	 * クライアント接続状況
	 */
	public static final int				CLIENTCONNECT_STATUS_STOP					= 0x00;
	public static final int				CLIENTCONNECT_STATUS_START					= 0x01;
	public static final int				CLIENTCONNECT_STATUS_ERROR					= 0x02;

	/**
	 * Deviceとの接続状況
	 */
	public static final int				CONNECT_DEVICE_STATUS_CONNECTED				= 0x00;
	public static final int				CONNECT_DEVICE_STATUS_CONNECTING			= 0x01;
	public static final int				CONNECT_DEVICE_STATUS_DISCONNECTED			= 0x02;

	/**
	 * SPP接続状況
	 */
	public static final int				SPP_CONNECT_STATUS_CONNECTED				= 0x00;
	/**
	 * Same gap as the link connection status: only 0x00 and 0x02 are defined.
	 */
	public static final int				SPP_CONNECT_STATUS_DISCONNECTED				= 0x02;


	/**
	 * DSappliのコマンド種別
	 */
	public static final int				COMMAND_CATEGORY_TANDEM_CONNECT				= 0x00;
	public static final int				COMMAND_CATEGORY_TANDEM_COMMON				= 0x01;
	public static final int				COMMAND_CATEGORY_TANDEM_DJCTRL				= 0x02;
	public static final int				COMMAND_CATEGORY_TANDEM_LIGHT				= 0x03;
	public static final int				COMMAND_CATEGORY_TANDEM_MIC					= 0x04;
	/**
	 * The category numbers 0x00 to 0x05 are not the payload command byte values that
	 * DJCommandFrame maps.
	 */
	public static final int				COMMAND_CATEGORY_KARAOKE					= 0x05;

	/**
	 * ステータス情報通知するためのキー
	 */
	public static final String			RECEIVE_STATUS_TYPE_KEY						= "receive_status_type_key";
	public static final String			RECEIVE_STATUS_VALUE_KEY					= "receive_status_key";
	public static final String			RECEIVE_STATUS_DEVICE_KEY					= "receive_status_device_key";


}
