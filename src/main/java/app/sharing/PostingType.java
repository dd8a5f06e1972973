package app.sharing;

/**
 * 投稿の種類を分類する。
 * 
 * 投稿に用いる背景画像やテキストの切り替えに使用される。
 */
public enum PostingType {
	/** 共有 */
	NORMAL("share"),
	/** ランクアップ */
	RANKED_UP("rankup"),
	/** ボーナス機能獲得  */
	GOT_BONUS_FUNCTION("bonus");
	
	/**
	 * Embedded in asset names, for example "share" in a_partyking_post_background_share_….
	 * Changing a value breaks every asset lookup for that type.
	 */
	private final String value;
	
	PostingType(final String value) {
		this.value = value;
	}
	
	/**
	 * 現在の値を返す。
	 * 
	 * @return 現在の値
	 */
	public String getValue() {
		return value;
	}
}
